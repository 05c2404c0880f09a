package com.obtenia.sdk.natives;

import android.view.View;

import com.obtenia.sdk.base.BaseAdListener;
import com.obtenia.sdk.http.common.AdError;

/**
 * 原生广告回调
 */
public interface NativeAdListener extends BaseAdListener {

    /**
     * 广告渲染成功
     */
    void onAdRendered(View view, int width, int height);

    /**
     * 广告渲染失败
     */
    void onAdRenderError(AdError error);
}
