/*
 * Measures and clears the app's internal and external cache directories, and formats sizes and
 * counts for display. getCacheSize sums both directory trees recursively and formats the total
 * with formatSize. clearCache empties both trees but keeps the two cache directories themselves. A
 * missing or null directory counts as zero bytes and is skipped when clearing.
 */
package app.main.cache;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小与清理；文件大小和数量的显示格式
 */
public final class Log2 {

    private Log2() {
    }

    public static String getCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        // getExternalCacheDir can return null when external storage is unavailable, and
        // getFolderSize counts that as zero.
        size += getFolderSize(context.getExternalCacheDir());
        return formatSize(size);
    }

    public static void clearCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    /**
     * 例如 0K、12.5KB、3.21MB
     */
    public static String formatSize(long bytes) {
        // For example, 12800 bytes gives 12.5 KB with the MB value below 1, so the result is
        // "12.50KB"; anything under 1024 bytes is "0K".
        double kb = bytes / 1024.0;
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            // BigDecimal with HALF_UP gives two fixed decimals, and toPlainString avoids
            // scientific notation.
            return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }

    /**
     * 数量显示，例如 999、1.2万
     */
    public static String formatNumber(float count) {
        if (count < 10000) {
            // Below ten thousand the value is truncated, not rounded, so 9999.9 shows as "9999".
            return String.valueOf((long) count);
        }
        if (count < 100000000) {
            // For example, 12345 becomes 1.2345 and is rounded to one decimal as "1.2万".
            return new BigDecimal(count / 10000).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "万";
        }
        return new BigDecimal(count / 100000000).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "亿";
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error, which is counted as an empty folder.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        // Subdirectories are emptied first because File.delete fails on a non-empty directory.
        for (File child : children) {
            if (child.isDirectory()) {
                deleteDir(child);
            }
            child.delete();
        }
    }
}
