/*
 * Decrypts Base64 RSA ciphertext into a string with a Base64 PKCS#8 private key; decrypt applies
 * the class's built-in key to decryptRsa and logs the elapsed time.
 */
package com.obtenia.sdk.tools;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

import app.log.Logger;

@SuppressWarnings("all")
public class RsaHelper {
    public static final String TAG = "m";

    private static final String PRIVATE_KEY_STRING = "YOUR_RSA_PRIVATE_KEY_BASE64";
    private static final String PUBLIC_KEY_STRING = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmFEHNwTpb/M5BVYSZH5gM9tUSws7n1oZMnSnlSWwfluI/XgAekM3abpc8uMgQM/0ksb+3GgQib51X8cuSzygA2o2ypcB6xnGDRBDKzzlNecxY9t16QYt14mbD5474v+R7gFuZQ9kwuiBCUtFqKuHOMrbROPY6idulkSLoRJMRlNzPem2lpuIueo22q/0CW6KmafiquA9Y0Tp4AlTzDj6stgw6o/toYjagzkQrKD4xyx4pcGDPxFbGZYLE7oHTtfEHTMg7wOuc/5kxwQZ79vgcHsIGA2ZJUvSguA4t6QwKkao35/AW9uRKhsX6Q4GRg9Z22fQZlESfBSLhsd5IfgEAQIDAQAB";

    public static String decrypt(String encryptedString) {
        long startTime = System.currentTimeMillis();
        String decryptString = decryptRsa(encryptedString, PRIVATE_KEY_STRING);
        Logger.d(TAG, "decrypt: duration = " + (System.currentTimeMillis() - startTime) + "ms");
        return decryptString;
    }

    public static String decryptRsa(String encryptedString, String privateKeyString) {

        String decryptedString = null;
        try {
            // Both the key and the ciphertext are decoded with NO_WRAP; Base64.decode throws
            // IllegalArgumentException on bad input, which the catch below turns into a null
            // result.
            byte[] privateKeyHex = Base64.decode(privateKeyString, Base64.NO_WRAP);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKeyHex);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
            // PKCS#1 v1.5 padding in ECB mode handles a single block, so the ciphertext must not
            // exceed one key length, e.g. 256 bytes for a 2048-bit key, or doFinal throws.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] encryptedData = Base64.decode(encryptedString, Base64.NO_WRAP);
            byte[] decryptedData = cipher.doFinal(encryptedData);
            // The bytes become a string in the platform default charset, which is UTF-8 on
            // Android.
            decryptedString = new String(decryptedData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return decryptedString;
    }
}
