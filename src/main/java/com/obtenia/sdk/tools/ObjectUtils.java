/*
 * Static null and emptiness checks, plus a strict dotted-quad IPv4 check built on them.
 */
package com.obtenia.sdk.tools;

import java.util.Collection;

/**
 * 对象判空工具类
 */
public final class ObjectUtils {

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }

    public static boolean nonNull(Object object) {
        return object != null;
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    /**
     * 是否为合法的 IPv4 地址，如 192.168.1.1
     */
    public static boolean isValidIpv4(String ip) {
        if (isEmpty(ip)) {
            return false;
        }
        // The -1 limit keeps trailing empty parts, so "1.2.3." yields four parts and is rejected
        // by the empty-part check.
        String[] parts = ip.trim().split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            // At most three digits keeps parseInt within range; leading zeros such as "010" still
            // pass.
            if (part.isEmpty() || part.length() > 3) {
                return false;
            }
            for (int i = 0; i < part.length(); i++) {
                if (!Character.isDigit(part.charAt(i))) {
                    return false;
                }
            }
            if (Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }
}
