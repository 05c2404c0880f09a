package com.obtenia.sdk.tools;

import java.security.MessageDigest;

import app.log.Logger;

public final class Md5FileNames {
    private static final String TAG = "r";

    /**
     * 根据 url 的MD5 串值作为文件名
     *
     * @param resUrl url
     * @return 文件名
     */
    public static String getCacheFileName(String resUrl) {
        if (ObjectUtils.isEmpty(resUrl)) {
            Logger.d(TAG, "getFilenameOfMd5: resUrl is " + resUrl);
            return resUrl;
        }
        String[] extUrl = resUrl.split("\\?");
        extUrl = extUrl[0].substring(extUrl[0].lastIndexOf('/') + 1).split("\\.");
        // With no dot in the last path segment, that whole segment becomes the extension.
        final String ext = extUrl[extUrl.length - 1];
        String fileName = md5Hex(resUrl) + "." + ext;
        Logger.d(TAG, "getFilenameOfMd5: filename is " + fileName);
        return fileName;
    }

    /**
     * 获取字符串的 MD5 值
     *
     * @param toMd5Str 待计算的字符串
     * @return MD5 的 16 进制字符串，失败时为 null
     */
    public static String md5Hex(final String toMd5Str) {
        if (toMd5Str == null) {
            return null;
        }

        char[] cHex = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};

        try {
            byte[] sourceByte = toMd5Str.getBytes("UTF-8");

            MessageDigest md5_MD5_TYPE = MessageDigest.getInstance("md5");
            md5_MD5_TYPE.update(sourceByte);

            //获得密文
            byte[] md = md5_MD5_TYPE.digest();

            //把密文转换成 16 进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (byte b : md) {
                // The byte is sign-extended before >>>, so the 0x0f mask is what keeps the index
                // in the range 0–15.
                str[k++] = cHex[b >>> 4 & 0x0f];
                str[k++] = cHex[b & 0x0f];
            }
            return new String(str);
        } catch (Throwable th) {
            final String errorMessage = th.getMessage();
            Logger.e(TAG, errorMessage);
            return null;
        }
    }
}
