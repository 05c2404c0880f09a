/*
 * Inherits all behavior from AppWidgetCommonProvider and adds only a public TAG.
 */
package com.sytenia.widget.provider;

public class AppWidget1X2Provider extends AppWidgetCommonProvider {
    public static final String TAG = AppWidget1X2Provider.class.getSimpleName();
}
