/*
 * Turns any label, including null, into a single-line string of at most 24 characters.
 */
package app.shortcut;

/**
 * 快捷方式名称整理：去掉首尾空白和换行，过长时截断
 */
public class LabelFormatter {

    /** 桌面能完整显示的最大长度 */
    private static final int MAX_LENGTH = 24;

    public static String format(String label) {
        if (label == null) {
            return "";
        }
        // Each run of control whitespace becomes one space before trimming, so "a\r\n\tb" gives "a
        // b".
        String result = label.replaceAll("[\\r\\n\\t]+", " ").trim();
        if (result.length() > MAX_LENGTH) {
            result = result.substring(0, MAX_LENGTH);
        }
        return result;
    }
}
