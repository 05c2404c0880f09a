/*
 * Returns the lowercase hex MD5 digest of a string's UTF-8 bytes, or null for null input or for
 * any failure, which is logged.
 */
package app.support.common;

import app.log.Logger;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class Md5Utils {
    private static final String TAG = "s";

    public static String md5(String str) {
        if (str == null) {
            return null;
        }

        final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
                                    '6', '7', '8', '9', 'a', 'b',
                                    'c', 'd', 'e', 'f' };

        try {
            byte[] strTemp = str.getBytes(StandardCharsets.UTF_8);
            MessageDigest mdTemp = MessageDigest.getInstance("md5");
            mdTemp.update(strTemp);

            byte[] md = mdTemp.digest();
            char strResult[] = new char[md.length * 2];
            int k = 0;
            for (byte b : md) {
                // Each byte gives two characters, high nibble first. The mask drops the sign bits
                // that >>> keeps after the byte widens to int, so 0xA3 gives "a" then "3".
                strResult[k++] = HEX_DIGITS[b >>> 4 & 0xf];
                strResult[k++] = HEX_DIGITS[b & 0xf];
            }

            return new String(strResult);
        }
        catch (Throwable e) {
            Logger.error(TAG, e.getMessage());
        }

        return null;
    }

}
