/*
 * Delegates both directions to the default methods of CipherUtils, so requests and responses share
 * one scheme.
 */
package app.support.common;

/**
 * 接口数据编解码：请求参数加密，响应 data 解密（同一套 3DES 方案）
 */
public class ResponseUtils {

    public static String encode(String json) {
        return CipherUtils.encryptDesDefault(json);
    }

    public static String decode(String data) {
        return CipherUtils.decryptDesDefault(data);
    }
}
