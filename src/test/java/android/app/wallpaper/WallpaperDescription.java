package android.app.wallpaper;

/**
 * Placeholder for the host, not the app: Robolectric 4.18.1's WallpaperManager shadow names this API 36 class,
 * which android-all 15 (SDK 35) lacks, so every wallpaper set would throw NoClassDefFoundError without it.
 */
public final class WallpaperDescription {
}
