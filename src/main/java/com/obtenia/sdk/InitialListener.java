/*
 * Callback pair that reports whether SDK initialization succeeded or failed with a message.
 */
package com.obtenia.sdk;

/**
 * SDK 初始化结果回调
 */
public interface InitialListener {

    void onSucceed();

    void onError(String errorMsg);
}
