/*
 * Signs a request by joining REQUEST_KEY_START, sid, app, channel, version, REQUEST_KEY_END, os,
 * the timestamp and optional data in that order, then hashing the text with MD5. The digest is
 * returned as lowercase hex. Any change to the order or the markers changes every signature.
 */
package app.net.core;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class RequestSigner {
    private static final char[] HEX = {
        '0', '1', '2', '3', '4', '5',
        '6', '7', '8', '9', 'a', 'b',
        'c', 'd', 'e', 'f'
    };
    private static final String REQUEST_KEY_START = "REQUEST_KEY_START_PLACEHOLDER";
    private static final String REQUEST_KEY_END = "REQUEST_KEY_END_PLACEHOLDER";

    public static final String OS = "Android";

    public static String sign(String sid, String app, String channel, String version, String os, String ts, String data) {
        StringBuilder sb = new StringBuilder();
        sb.append(REQUEST_KEY_START).append(sid).append(app).append(channel).append(version).append(REQUEST_KEY_END).append(os).append(ts);
        // TextUtils.isEmpty treats null and "" alike, so empty data adds nothing, while a null sid
        // or other field is appended as the text "null".
        if (!TextUtils.isEmpty(data)) {
            sb.append(data);
        }
        return md5(sb.toString());
    }

    public static String md5(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] bs = digest.digest(input.getBytes());
            StringBuilder sb = new StringBuilder();

            for(byte b : bs) {
                // Each byte gives two hex digits, high nibble first; the & 0xf masks sign bits, so
                // byte -1 gives "ff", and MD5's 16 bytes give 32 characters.
                sb.append(HEX[(b >>> 4) & 0xf]);
                sb.append(HEX[b & 0xf]);
            }

            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Without MD5 support the signature is an empty string rather than an exception.
            return "";
        }
    }
}
