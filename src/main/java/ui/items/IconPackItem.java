/*
 * Holds an icon pack's display name and package name as two independent mutable strings; the
 * constructor sets both, and either setter can later replace one without touching the other.
 */
package ui.items;

public class IconPackItem {

    private String iconPackName;
    private String iconPackPkgName;

    public IconPackItem(String iconPackName, String iconPackPkgName) {
        this.iconPackName = iconPackName;
        this.iconPackPkgName = iconPackPkgName;
    }

    public String getIconPackName() {
        return iconPackName;
    }

    public String getIconPackPkgName() {
        return iconPackPkgName;
    }

    public void setIconPackName(String iconPackName) {
        this.iconPackName = iconPackName;
    }

    public void setIconPackPkgName(String iconPackPkgName) {
        this.iconPackPkgName = iconPackPkgName;
    }
}
