/*
 * encrypt turns a string into Base64 of its UTF-8 bytes and decrypt reverses it, so "{}" becomes
 * "e30=" and back again.
 */
package com.obtenia.sdk.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 广告服务器报文编码：请求 JSON 用 Base64 包装，响应反向解开；不是 Base64 的响应原样返回
 */
public final class SdkCrypto {

    private SdkCrypto() {
    }

    public static String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        // NO_WRAP keeps the output on one line with no line breaks.
        return Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decrypt(String encoded) {
        if (encoded == null) {
            return null;
        }
        String trimmed = encoded.trim();
        if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
            return trimmed;
        }
        try {
            return new String(Base64.decode(trimmed, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // Input that cannot be decoded is returned as given, untrimmed.
            return encoded;
        }
    }
}
