/*
 * Describes one launchable app shortcut with five text values set through chained setters, each
 * returning the same instance, e.g. new
 * AppShortcut().setAppName(n).setPackageName(p).setActivityName(a). Unset values read back as
 * null.
 */
package ui.items;

public class AppShortcut {

    private String appName;
    private String packageName;
    private String activityName;
    private String iconLabel;
    private String iconUrl;

    public String getActivityName() {
        return activityName;
    }

    public String getAppName() {
        return appName;
    }

    public String getIconLabel() {
        return iconLabel;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public AppShortcut setActivityName(String activityName) {
        this.activityName = activityName;
        return this;
    }

    public AppShortcut setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public AppShortcut setIconLabel(String iconLabel) {
        this.iconLabel = iconLabel;
        return this;
    }

    public AppShortcut setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public AppShortcut setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    /**
     * Alias for setIconLabel: it writes iconLabel and returns this, so getIconLabel reflects
     * whichever of the two setters ran last.
     */
    public AppShortcut setLabel(String label) {
        return setIconLabel(label);
    }
}
