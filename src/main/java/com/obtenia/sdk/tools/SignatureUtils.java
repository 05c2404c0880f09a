/*
 * Computes hex digests of package signing certificates with MessageDigest and caches the formatted
 * strings by package, algorithm and output format. getMd5Signature and getSha1Signature go through
 * getSignatureString, which takes the first entry returned by getSignatures. getSignatures answers
 * from the static map when it can; otherwise it hashes every certificate through digestSignature
 * and stores the resulting list. The map is process-wide and nothing shown removes entries, so a
 * package keeps its first non-empty result for the life of the process.
 */
package com.obtenia.sdk.tools;

import android.content.Context;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

import app.log.Logger;
import app.support.common.CollectionUtils;

/**
 * 获取签名
 *
 */
public class SignatureUtils {
    private static final String TAG = "u";
    private static final String MD5 = "MD5";
    private static final String SHA1 = "SHA1";
    private static final String SHA256 = "SHA256";
    /**
     * Keyed as "package::type::distinct", for example "com.example::SHA1::true". Empty lists are
     * stored but treated as misses by the lookup.
     */
    private static final HashMap<String, ArrayList<String>> mSignMap = new HashMap<>();

    /**
     * 获取签名
     *
     * @param context     上下文
     * @param signatures  签名
     * @param packageName 包名
     * @param sign_type   签名类型
     * @param distinct    是否使用冒号分隔的大写格式
     * @return sign 签名列表
     */
    public static ArrayList<String> getSignatures(Context context, Signature[] signatures, String packageName, String sign_type, boolean distinct) {

        // Any missing input returns a fresh empty list, and nothing is cached for that call.
        if (context == null || signatures == null || signatures.length == 0
                || StringUtils.isEmpty(sign_type) || StringUtils.isEmpty(packageName)) {
            return new ArrayList<>();
        }

        String cacheKey = packageName + "::" + sign_type + "::" + distinct;
        ArrayList<String> cache = mSignMap.get(cacheKey);
        if (ObjectUtils.isNotEmpty(cache)) {
            return cache;
        }
        // 定义签名集合
        ArrayList<String> signList = new ArrayList<>();

        try {
            for (Signature sign : signatures) {
                String str = "";
                // The switch is case-sensitive. An unrecognised type such as "sha1" leaves str
                // empty, so the list gets one "" per certificate instead of being empty.
                switch (sign_type) {
                    case MD5:
                        str = digestSignature(sign, MD5, distinct);
                        break;
                    case SHA1:
                        str = digestSignature(sign, SHA1, distinct);
                        break;
                    case SHA256:
                        str = digestSignature(sign, SHA256, distinct);
                        break;
                }

                signList.add(str);
            }
        } catch (Exception e) {
            Logger.error(TAG, "getSigns: error = " + e.getMessage());
        }

        // 缓存
        mSignMap.put(cacheKey, signList);
        return signList;
    }

    /**
     * 获取签名哈希，sha1
     *
     * @param context     上下文
     * @param signatures  签名
     * @param packageName 包名
     * @param distinct    是否使用冒号分隔的大写格式
     * @return sign SHA1 签名
     */
    public static String getSha1Signature(Context context, Signature[] signatures, String packageName, boolean distinct) {
        return getSignatureString(context, signatures, packageName, SHA1, distinct);
    }

    /**
     * 获取签名
     *
     * @param context     上下文
     * @param signatures  签名
     * @param packageName 包名
     * @param sign_type   签名类型
     * @param distinct    是否使用冒号分隔的大写格式
     * @return 第一个签名，没有则为空字符串
     */
    public static String getSignatureString(Context context, Signature[] signatures,
                                            String packageName, String sign_type, boolean distinct) {

        ArrayList<String> list;
        list = getSignatures(context, signatures, packageName, sign_type, distinct);

        // Only the first certificate's digest is returned; for a package with several signers the
        // others are computed and cached but unused.
        if (CollectionUtils.isNotEmpty(list)) { // 默认取第一个
            String str = list.get(0);
            Logger.debug(TAG, "getString：packageName = " + packageName
                    + ", type = " + sign_type + ", signature = " + str);
            return str;
        }
        return "";
    }

    /**
     * 获取签名哈希
     *
     * @param context     上下文
     * @param signatures  签名
     * @param packageName 包名
     * @return sign
     */
    public static String getMd5Signature(Context context, Signature[] signatures, String packageName, boolean distinct) {

        return getSignatureString(context, signatures, packageName, MD5, distinct);
    }

    /**
     * 签名执行哈希
     *
     * @param sign        签名
     * @param sign_type   签名类型
     * @param onlysubject 是否使用冒号分隔的大写格式
     * @return str
     */
    public static String digestSignature(Signature sign, String sign_type, boolean onlysubject) {

        byte[] signaturebyte = sign.toByteArray();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(sign_type);

            byte[] digest = messageDigest.digest(signaturebyte);

            StringBuilder signatureStringBuffer = new StringBuilder();
            String sigStr;
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xFF removes sign extension, and OR-ing 0x100 forces three hex
                // digits, so substring(1, 3) yields a zero-padded pair. Byte 0x0A gives "10a",
                // then "0a"; byte -1 gives "1ff", then "ff".
                sigStr = Integer.toHexString(0xFF & digest[i] | 0x100).substring(1, 3);
                // true produces "AB:CD:EF" with no trailing colon; false produces "abcdef".
                if (onlysubject) {
                    signatureStringBuffer.append(sigStr.toUpperCase());
                    if (i < digest.length - 1) {
                        signatureStringBuffer.append(":");
                    }
                } else {
                    signatureStringBuffer.append(sigStr.toLowerCase());
                }
            }
            return signatureStringBuffer.toString();

        } catch (Exception e) {
            Logger.error(TAG, "getSignatureByteStrWithColon: error = " + e.getMessage());
        }
        // An unknown algorithm name or any other failure returns "", and getSignatures stores that
        // as an ordinary element.
        return "";
    }
}
