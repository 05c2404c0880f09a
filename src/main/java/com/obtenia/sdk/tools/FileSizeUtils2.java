/*
 * Formats byte counts into short human-readable strings and checks that a file is present and
 * non-empty; both helpers are static and independent of each other.
 */
package com.obtenia.sdk.tools;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;

@SuppressWarnings("all")
public class FileSizeUtils2 {
    private static final String TAG = "o";
    public static long size;

    /**
     * 格式化文件大小
     */
    public static String formatFileSize(long fileSize) {
        StringBuilder fileSizeString = new StringBuilder();
        // Each unit is chosen by the largest threshold reached and printed with one decimal, e.g.
        // 1536 bytes gives 1536/1024 = 1.5, so "1.5 KB", and exactly 1048576 gives "1.0 MB".
        NumberFormat formatter = new DecimalFormat("###.0");
        if (fileSize >= 1024 * 1024 * 1024) {
            double value = (double) fileSize / (1024 * 1024 * 1024);
            String formattedValue = formatter.format(value);
            fileSizeString.append(formattedValue).append(" GB");
        } else if (fileSize >= 1024 * 1024) {
            double value = (double) fileSize / (1024 * 1024);
            String formattedValue = formatter.format(value);
            fileSizeString.append(formattedValue).append(" MB");
        } else if (fileSize >= 1024) {
            double value = (double) fileSize / 1024;
            String formattedValue = formatter.format(value);
            fileSizeString.append(formattedValue).append(" KB");
        } else if (fileSize <= 0) {
            fileSizeString.append("0B");
        } else {
            fileSizeString.append((int) fileSize).append(" B");
        }
        return fileSizeString.toString();
    }

    /**
     * 校验文件是否有效
     *
     * @param file 待校验文件
     * @return 校验结果
     */
    public static boolean isValidFile(File file) {
        if (file == null) {
            return false;
        }

        return file.exists() && file.isFile() && file.length() > 0;
    }
}
