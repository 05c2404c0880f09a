package app.support.common;

public class StringUtils {

    public static boolean equals(CharSequence a, CharSequence b) {
        return (a != null) && a.equals(b);
    }

    /**
     * 是否为空字符串
     *
     * @param text 字符串
     * @return 是否为空
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * 是否不为空字符串
     *
     * @param text 字符串
     * @return 是否不为空字符串
     */
    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

}
