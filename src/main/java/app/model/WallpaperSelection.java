/*
 * Carries only the wallpaper type whose selection changed, as a public mutable field.
 */
package app.model;

/**
 * “我的分类”有变化的事件
 */
public class WallpaperSelection {

    public int wallpaperType;

    public WallpaperSelection(int wallpaperType) {
        this.wallpaperType = wallpaperType;
    }
}
