/*
 * Mutable event pairing a category name with its wallpaper type; both fields are public and can be
 * set directly.
 */
package app.model;

/**
 * 在“更多分类”中选中了某个分类的事件
 */
public class WallpaperItem {

    public String name;
    public int wallpaperType;

    public WallpaperItem(String name, int wallpaperType) {
        this.name = name;
        this.wallpaperType = wallpaperType;
    }
}
