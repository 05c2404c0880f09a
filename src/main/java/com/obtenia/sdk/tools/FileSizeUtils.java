/*
 * Formats a byte count as text, stepping units by 1024 and keeping two decimals rounded half up.
 */
package com.obtenia.sdk.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 文件大小工具类
 */
public final class FileSizeUtils {

    /**
     * 将文件大小转换为可读的字符串
     *
     * @param fileSize 字节
     * @return 自动转换大小
     */
    public static String formatFileSize(final double fileSize) {
        // 将字节数转换为KB
        double kbSize = fileSize / 1024.0;
        // Anything under 1024 bytes, e.g. 1000, is reported as "0K".
        if (kbSize < 1) {
            return "0K";
        }
        // 将KB转换为MB
        double mbSize = kbSize / 1024.0;
        if (mbSize < 1) {
            // Going through Double.toString keeps the short decimal form before rounding, e.g.
            // 1536 bytes is 1.5 KB and prints "1.50K".
            BigDecimal bigDecimal = new BigDecimal(Double.toString(kbSize));
            bigDecimal = bigDecimal.setScale(2, RoundingMode.HALF_UP);
            return bigDecimal.toPlainString() + "K";
        }
        // 将MB转换为GB
        double gbSize = mbSize / 1024.0;
        if (gbSize < 1) {
            // E.g. 1572864 bytes is 1.5 MB and prints "1.50M".
            BigDecimal bigDecimal = new BigDecimal(Double.toString(mbSize));
            bigDecimal = bigDecimal.setScale(2, RoundingMode.HALF_UP);
            return bigDecimal.toPlainString() + "M";
        }
        // 将GB转换为TB
        double tbSize = gbSize / 1024.0;
        if (tbSize < 1) {
            BigDecimal bigDecimal = new BigDecimal(Double.toString(gbSize));
            bigDecimal = bigDecimal.setScale(2, RoundingMode.HALF_UP);
            return bigDecimal.toPlainString() + "GB";
        }
        // TB is the largest unit, so larger sizes grow the number, e.g. 2048 TB prints
        // "2048.00TB".
        return new BigDecimal(tbSize).setScale(2, RoundingMode.HALF_UP).toPlainString() + "TB";
    }
}
