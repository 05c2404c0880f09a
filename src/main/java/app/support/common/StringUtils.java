/*
 * Null-tolerant CharSequence checks for emptiness and equality, plus a file-extension test for
 * video URLs.
 */
package app.support.common;

public class StringUtils {

    public static boolean equals(CharSequence a, CharSequence b) {
        // A null a gives false even when b is also null, so equals(null, null) is false. Otherwise
        // a's own equals decides.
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

    public static boolean isEqual(CharSequence a, CharSequence b) {
        return equals(a, b);
    }

    public static boolean isEquals(CharSequence a, CharSequence b) {
        return equals(a, b);
    }

    /**
     * 是否为动态壁纸（视频地址）；没有地址的广告占位项也算
     */
    public static boolean isDynamic(String url) {
        if (isEmpty(url)) {
            return true;
        }
        // Lowercasing makes the match case-insensitive: "clip.MP4" returns true, while
        // "clip.mp4?x=1" returns false because the suffix check sees "?x=1".
        String lower = url.toLowerCase();
        return lower.endsWith(".mp4") || lower.endsWith(".3gp") || lower.endsWith(".webm") || lower.endsWith(".mkv");
    }

}
