/*
 * Converts Han characters to uppercase toneless pinyin one char at a time. Any character without a
 * conversion is appended unchanged.
 */
package app.core.common;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（大写、无声调），非汉字原样保留
 */
public final class PinyinUtils {

    /**
     * One shared format, configured once in the static block and used on every call.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    private PinyinUtils() {
    }

    public static String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyins = null;
            // Only chars in the basic CJK range U+4E00 to U+9FA5 are looked up. Everything else
            // skips the library.
            if (Character.toString(c).matches("[\\u4E00-\\u9FA5]")) {
                try {
                    // Characters with several readings return several entries.
                    pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                } catch (BadHanyuPinyinOutputFormatCombination ignored) {
                    // 转换失败时保留原字符
                }
            }
            if (pinyins != null && pinyins.length > 0) {
                // The first reading is used. For example, "中a" gives "ZHONGa".
                sb.append(pinyins[0]);
            } else {
                // Reached for non-Han chars, failed conversions, and null or empty lookup results.
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
