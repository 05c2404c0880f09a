/*
 * Holds one widget id, boxed from the int constructor argument, so getAppWidgetId never returns
 * null.
 */
package app.model;

/**
 * 小部件已添加的事件，带上小部件 id
 */
public class AppWidgetIdHolder {

    private final Integer appWidgetId;

    public AppWidgetIdHolder(int appWidgetId) {
        this.appWidgetId = appWidgetId;
    }

    public Integer getAppWidgetId() {
        return appWidgetId;
    }
}
