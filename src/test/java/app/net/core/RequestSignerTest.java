/*
 * Checks that RequestSigner.sign returns the MD5 of its arguments joined with no separators in a
 * fixed layout: the first four between two constant key strings, then the last three appended.
 */
package app.net.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;

public class RequestSignerTest {

    /**
     * Lower-case hex MD5 of the text; the %032x width zero-pads digests whose leading bytes are
     * zero, so the result is always 32 characters.
     */
    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes());
        return String.format("%032x", new BigInteger(1, d));
    }

    @Test
    public void signsKeysDeviceAppAndDataInOrder() throws Exception {
        String sign = RequestSigner.sign("sid", "app", "ch", "1.0", "Android", "123", "{\"a\":1}");
        assertEquals(md5("REQUEST_KEY_START_PLACEHOLDERsidappch1.0REQUEST_KEY_END_PLACEHOLDERAndroid123{\"a\":1}"), sign);
        // empty data adds nothing; another timestamp gives another signature
        assertEquals(md5("REQUEST_KEY_START_PLACEHOLDERsidappch1.0REQUEST_KEY_END_PLACEHOLDERAndroid123"),
                RequestSigner.sign("sid", "app", "ch", "1.0", "Android", "123", ""));
        // Only the sixth argument differs between the two calls, 123 versus 124.
        assertNotEquals(sign, RequestSigner.sign("sid", "app", "ch", "1.0", "Android", "124", "{\"a\":1}"));
    }
}
