/*
 * Creates fixed subdirectories of the app's internal files directory and publishes them in static
 * fields for other classes. init must run before those fields are read; until then they are null.
 */
package app.support.common.file;

import android.content.Context;

import java.io.File;

/**
 * 应用的存储目录（都在 files 目录下，FileProvider 的 files-path 可以访问）
 */
public final class PathConfig {

    /** 生成的图标 */
    public static File ICON_DIR;
    /** 下载的壁纸与视频 */
    public static File DOWNLOAD_DIR;
    /** 小部件图片 */
    public static File dir;
    /** 图片裁剪输出目录，以 "/" 结尾 */
    public static String PATH_PREFIX;

    private PathConfig() {
    }

    public static void init(Context context) {
        File root = context.getApplicationContext().getFilesDir();
        ICON_DIR = mkdirs(new File(root, "icon"));
        DOWNLOAD_DIR = mkdirs(new File(root, "download"));
        dir = mkdirs(new File(root, "widget"));
        // The separator is appended so callers can join a file name directly, e.g. prefix +
        // "crop.jpg".
        PATH_PREFIX = mkdirs(new File(root, "image")).getAbsolutePath() + File.separator;
    }

    /**
     * 缓存目录（优先外部缓存）
     */
    public static File getCacheDir(Context context) {
        File cache = context.getExternalCacheDir();
        // External cache can be null, e.g. when shared storage is unavailable, and then the
        // internal cache is used.
        return cache != null ? cache : context.getCacheDir();
    }

    private static File mkdirs(File file) {
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
}
