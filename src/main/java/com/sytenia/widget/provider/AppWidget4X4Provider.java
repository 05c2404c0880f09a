/*
 * Subclass of AppWidgetCommonProvider that adds no members and inherits all behavior.
 */
package com.sytenia.widget.provider;

public class AppWidget4X4Provider extends AppWidgetCommonProvider {

}
