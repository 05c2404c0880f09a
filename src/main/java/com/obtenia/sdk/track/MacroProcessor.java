/*
 * Replaces double-underscore placeholder tokens in tracking URLs. processMacros finds each token
 * in the URL and first tries a built-in value from MacroType, then a value stored earlier with
 * putMacro. A value that is empty or equals UN_FIND leaves the token in the URL. Stored values
 * persist across calls until clear() is called.
 */
package com.obtenia.sdk.track;

import android.text.TextUtils;

import app.log.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MacroProcessor {
    public final static String GDT_CLICK_ID = "__gdt_click_id__";
    public final static String BID_ID = "__bid_id__";
    public final static String CLICK_PRE = "__clk_pre__";
    public final static String BID_PRICE = "__bid_price__";
    public final static String BID_PRICE_PLAIN = "__bid_price_plain__";
    public final static String DOWN_X = "__down_x__";
    public final static String DOWN_Y = "__down_y__";
    public final static String UP_X = "__up_x__";
    public final static String UP_Y = "__up_y__";
    /**
     * Marker returned by MacroType for tokens it does not know, so replaceMacro skips them.
     */
    public static final String UN_FIND = "un_find";
    public static final String TAG = "b";

    private final Map<String, String> mMacroMap = new HashMap<>();

    public void putMacro(String macro, String value) {
        mMacroMap.put(macro, value);
    }

    public boolean isEmpty() {
        return mMacroMap.isEmpty();
    }

    /**
     * String.replaceAll reads macro as a regex and value as a replacement string. Letters and
     * underscores in the macro are literal, but a '$' or '\' in value is read as a group reference
     * or an escape.
     */
    public final String replaceMacro(String url, String macro, String value) {
        String replaced = url;
        if (!TextUtils.isEmpty(value) && !value.equals(UN_FIND)) {
            replaced = replaced.replaceAll(macro, value);
        }
        return replaced;
    }

    public String processMacros(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String processedUrl = url;
        // Matches "__", then one or more lowercase letters, commas or underscores, then "__". For
        // example, "t=__clk_time__&p=__bid_price__" yields "__clk_time__" and then
        // "__bid_price__"; digits or capitals end a match.
        Pattern pattern = Pattern.compile("__([a-z,_])+__");
        // Matching runs over the original url rather than processedUrl, so earlier replacements
        // never shift or hide later matches.
        Matcher matcher = pattern.matcher(url);
        // Any failure is logged, and the URL is returned with whatever replacements were already
        // made.
        try {
            while (matcher.find()) {
                String key = matcher.group();
                Logger.debug(TAG, "key: " + key);
                String value = MacroType.getMacroValue(key);
                Logger.debug(TAG, "value: " + value);

                // Built-in values are applied first. Once one has replaced the token, the map
                // lookup below finds nothing left to replace, so built-ins take precedence over
                // putMacro values.
                processedUrl = replaceMacro(processedUrl, key, value);
                Logger.debug(TAG, "macroProcess() called with: url = [" + processedUrl + "][" + key + "][" + value + "]");

                value = mMacroMap.get(key);
                Logger.debug(TAG, "macroValue: " + value);
                processedUrl = replaceMacro(processedUrl, key, value);
                Logger.debug(TAG, "macroProcess() called with: url = [" + processedUrl + "][" + key + "][" + value + "]");

            }
        } catch (Throwable e) {
            Logger.error(TAG, "macroProcess: error = " + e.getMessage());
        }
        return processedUrl;
    }

    public void clear() {
        mMacroMap.clear();
    }


    /**
     * Constant names are spelled exactly like the tokens, so valueOf maps a matched key straight
     * to a constant. An unknown key throws, and the catch below turns it into UN_FIND.
     */
    public enum MacroType {
        __clk_time__;

        public static String getMacroValue(String macro) {
            String value;
            try {
                MacroType macroType = MacroType.valueOf(macro);
                switch (macroType) {
                    case __clk_time__:
                        // The click-time token resolves to the current time in epoch milliseconds,
                        // taken when the URL is processed.
                        value = String.valueOf(System.currentTimeMillis());
                        break;
                    default:
                        value = UN_FIND;
                        break;
                }
            } catch (Throwable ignored) {
                value = UN_FIND;
            }
            return value;
        }
    }
}
