/*
 * Wraps JCE ciphers and MessageDigest in static helpers. It offers Triple DES in ECB mode and AES
 * in CBC mode, both with PKCS5 padding, plus MD5 hex digests of strings and files. Ciphertext
 * travels as Base64 text: the encrypt methods cipher UTF-8 bytes and then Base64-encode them, and
 * the decrypt methods Base64-decode and then decipher. The DESede pair swallows errors and returns
 * an empty string. The AES pair lets exceptions propagate and returns null for an empty key. Both
 * digest paths end in bytesToHex.
 */
package app.support.common;

import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密解密类：3DES，AES，MD5
 */
public class CipherUtils {

    /**
     * Lowercase hex lookup table, indexed by a nibble value from 0 to 15.
     */
    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    /**
     * Emits two lowercase hex chars per byte, high nibble first, so the output is twice the input
     * length. For example, byte 0xAB (-85) gives "ab": the unsigned shift of the sign-extended
     * int, followed by the 0x0f mask, keeps only bits 4 to 7.
     */
    private static String bytesToHex(byte[] buf) {
        StringBuilder sb = new StringBuilder();
        for (byte b : buf) {
            sb.append(HEX_DIGITS[(b >>> 4) & 0x0f]);
            sb.append(HEX_DIGITS[b & 0x0f]);
        }
        return sb.toString();
    }

    private static final String EMPTY = "";

    //密钥
    private static final String def3DesKey = "YOUR_3DES_KEY_24_BYTES__";
    private static final String DESEDE_ALGORITHM = "DESede";
    private static final String DESEDE_TRANSFORMATION = "DESede/ECB/PKCS5Padding";

    private static final String AES_ALGORITHM = "AES";
    private static final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * 3des解密 用默认密钥  自定义密码
     *
     * @param encryptedStr
     * @return
     */
    public static String decryptDesDefault(String encryptedStr) {
        // Delegates with the class-wide key, so it can only reverse text that was encrypted with
        // that same key, as encryptDesDefault does.
        return decryptDesede(encryptedStr, def3DesKey);
    }

    /**
     * 3des解密 用指定密钥钥  自定义密码
     *
     * @param encryptedStr
     * @param tripleDesKey
     * @return
     */
    public static String decryptDesede(String encryptedStr, String tripleDesKey) {
        String encryptResult = "";
        try {
            if (TextUtils.isEmpty(encryptedStr) || TextUtils.isEmpty(tripleDesKey)) {
                return encryptResult;
            }

            // The key bytes come from the platform default charset. A byte length the DESede
            // provider rejects makes init throw, which lands in the catch and yields "".
            SecretKeySpec key = new SecretKeySpec(tripleDesKey.getBytes(), DESEDE_ALGORITHM);
            Cipher cipher = Cipher.getInstance(DESEDE_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key);
            // Bad Base64, a wrong key and bad padding all end in the catch, so a caller cannot
            // tell an error from an empty plaintext.
            byte[] decryptedByte = cipher.doFinal(Base64.decode(encryptedStr, Base64.DEFAULT));
            encryptResult = new String(decryptedByte);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptResult;
    }

    public static String decryptAes(String encrypt, String key) throws Exception {
        // Only the key is checked here. A null encrypt fails inside Base64.decode and, like every
        // other failure, reaches the caller as an exception.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), AES_ALGORITHM);
        // The key bytes also serve as the IV, and CBC needs an IV of one 16-byte block, so the key
        // must be exactly 16 bytes or init throws.
        IvParameterSpec parameterSpec = new IvParameterSpec(key.getBytes());
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, parameterSpec);
        byte[] decryptedByte = cipher.doFinal(Base64.decode(encrypt, Base64.DEFAULT));
        return new String(decryptedByte);
    }

    /**
     * 3des加密要用默认密钥  自定义密码
     *
     * @param str
     * @return
     */
    public static String encryptDesDefault(String str) {
        return encryptDesede(str, def3DesKey);
    }

    /**
     * 3des加密 用指定密钥钥  自定义密码
     *
     * @param str
     * @param tripleDesKey
     * @return
     */
    public static String encryptDesede(String str, String tripleDesKey) {
        String encryptResult = "";
        try {
            if (TextUtils.isEmpty(str) || TextUtils.isEmpty(tripleDesKey)) {
                return encryptResult;
            }

            SecretKeySpec key = new SecretKeySpec(tripleDesKey.getBytes(), DESEDE_ALGORITHM);
            Cipher cipher = Cipher.getInstance(DESEDE_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encryptedBytes = cipher.doFinal(str.getBytes(StandardCharsets.UTF_8));
            // Base64.DEFAULT wraps long output into lines and ends it with a newline, so callers
            // that compare or embed the text must allow for that.
            encryptResult = new String(Base64.encode(encryptedBytes, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptResult;
    }

    public static String encryptAes(String str, String key) throws Exception {
        // Unlike in decryptAes, an empty plaintext also returns null here instead of being
        // encrypted.
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(key)) {
            return null;
        }
        Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), AES_ALGORITHM);
        IvParameterSpec parameterSpec = new IvParameterSpec(key.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, parameterSpec);
        byte[] encryptedBytes = cipher.doFinal(str.getBytes(StandardCharsets.UTF_8));
        return new String(Base64.encode(encryptedBytes, Base64.DEFAULT));
    }

    /**
     * Returns "" only when the provider does not know the algorithm name. Otherwise it returns the
     * hex digest, which is 32 chars for MD5.
     */
    private static String digest2(byte[] source, String algorithm) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] digested = digest.digest(source);
            return bytesToHex(digested);
        } catch (NoSuchAlgorithmException e) {
            return EMPTY;
        }
    }

    /**
     * md5加密
     *
     * @param file
     * @return
     */
    public static String md5File(final File file) {
        // Null, missing or directory inputs give "" without opening anything.
        if (file == null || !file.exists() || file.isDirectory()) {
            return EMPTY;
        }
        byte[] buffer = new byte[1024];
        MessageDigest md;
        FileInputStream in = null;
        try {
            md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            int len;
            // Reads in 1 KB chunks, so memory use does not grow with file size. Only the len bytes
            // actually read are fed to the digest.
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            byte[] b = md.digest();
            return bytesToHex(b);
        } catch (Exception e) {
            // Any open or read failure also returns "", the same value as for a missing file.
            return EMPTY;
        } finally {
            // Closing runs on every exit path. A close failure is ignored because the result is
            // already decided.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * MD5加密
     *
     * @param text 明文
     * @return 密文
     */
    public static String md5(String text) {
        // Hashes the default-charset bytes of text into 32 lowercase hex chars. A null text throws
        // NullPointerException.
        return digest2(text.getBytes(), "MD5");
    }

}
