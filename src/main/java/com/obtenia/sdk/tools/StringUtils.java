package com.obtenia.sdk.tools;

/**
 * 字符串的工具类
 *
 */
public class StringUtils {

    /**
     * 字符串是否为空
     *
     * @param str 字符串
     * @return true:空；false:不为空
     */
    public static boolean isEmpty(CharSequence str) {
        if (str == null) {
            return true;
        }
        // Whitespace counts as content, so " " is not empty.
        return str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * 两个字符串内容是否相同
     *
     * @param a 字符串
     * @param b 字符串
     * @return true:相同；false:不相同或 a 为 null
     */
    public static boolean equalsContent(CharSequence a, CharSequence b) {
        // Relies on a.equals(b), so a String and a StringBuilder holding the same text compare
        // unequal.
        return a != null && a.equals(b);
    }

    /**
     * unicode转中文
     *
     * @param str 字符创
     * @return 结果
     */
    public static String decodeUnicodeEscapes(String str) {
        if (StringUtils.isEmpty(str)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); ) {
            char c = str.charAt(i);
            if (c == '\\' && i + 1 < str.length() && str.charAt(i + 1) == 'u' && i + 6 <= str.length()) {
                String h = str.substring(i + 2, i + 6);
                try {
                    sb.append((char) Integer.parseInt(h, 16));
                    i += 6;
                } catch (NumberFormatException e) {
                    sb.append(c);
                    i++;
                }
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }
}
