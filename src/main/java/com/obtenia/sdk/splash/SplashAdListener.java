package com.obtenia.sdk.splash;

import com.obtenia.sdk.base.BaseAdListener;

/**
 * 开屏广告回调
 */
public interface SplashAdListener extends BaseAdListener {
}
