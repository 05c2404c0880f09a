/*
 * Loads native ads from ObteniaAdSdk for the mediation layer. load first clears the list of
 * wrappers, then checks the context, service config and placement id, failing with codes -1, -3 or
 * -4. On a pool thread it creates a NativeAd, wraps it in an ObteniaExpressNativeAd together with
 * this loader, registers the wrapper's listener and starts the load; this class itself makes no
 * load-success call. mNativeAdList is guarded by locking on the list, and onDestroy destroys each
 * wrapper it holds.
 */
package com.obtenia.adapter.gromore;

import android.content.Context;

import com.obtenia.sdk.natives.NativeAd;
import com.obtenia.sdk.tools.CachedThreadPool;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

import java.util.ArrayList;
import java.util.Map;

import app.log.Logger;

/**
 * Native adapter. Each load wraps one NativeAd in a ObteniaExpressNativeAd and keeps the wrapper in
 * mNativeAdList.
 */
public class ObteniaCustomNativeLoader extends MediationCustomNativeLoader {

    private final String TAG = ObteniaCustomNativeLoader.class.getSimpleName();

    /**
     * Read and written under its own monitor in load and onDestroy. getNativeAdList returns this
     * live list, not a copy.
     */
    private final ArrayList<MediationCustomNativeAd> mNativeAdList = new ArrayList<>();

    /**
     * Each load's pool task overwrites this field, so it holds only the most recent NativeAd.
     */
    private NativeAd mNativeAd;

    /**
     * 接收竞价结果
     *
     * @param isBidWin   当前广告是否竞价成功
     * @param winPrice   竞胜价格
     * @param loseReason 竞败原因码
     */
    @Override
    public void receiveBidResult(boolean isBidWin, double winPrice, int loseReason, Map<String, Object> extraInfo) {
        super.receiveBidResult(isBidWin, winPrice, loseReason, extraInfo);
        Logger.d(TAG, "receiveBidResult: win = " + isBidWin +
                ", winnerPrice = " + winPrice +
                ", loseReason = " + loseReason +
                ", extra = " + extraInfo);
    }

    /**
     * 接入 client bidding 的广告位返回 true
     */
    public boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    /**
     * 接入 server bidding 的广告位返回 true，client bidding 的广告位返回 false
     */
    public boolean isServerBidding() {
        return getBiddingType() == 2;
    }

    /**
     * 返回已创建的原生广告列表
     */
    public ArrayList<MediationCustomNativeAd> getNativeAdList() {
        return mNativeAdList;
    }

    /**
     * 广告加载的入口
     *
     * @param context       上下文
     * @param adSlot        广告的请求信息，adn不处理
     * @param serviceConfig 广告位配置
     */
    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig) {
        // The list is cleared before validation, so even a load that fails leaves it empty.
        synchronized (mNativeAdList) {
            mNativeAdList.clear();
        }
        if (context == null) {
            Logger.e(TAG, "load: error = context is null.");
            callLoadFail(-1, "context is null.");
            return;
        }
        if (serviceConfig == null) {
            Logger.e(TAG, "load: error = serviceConfig is null.");
            callLoadFail(-3, "serviceConfig is null.");
            return;
        }
        String adName = serviceConfig.getADNNetworkName();
        String placementId = serviceConfig.getADNNetworkSlotId();
        int adStyleType = serviceConfig.getAdStyleType();
        String customAdapterJson = serviceConfig.getCustomAdapterJson();
        Logger.d(TAG, "load: adnNetworkName = " + adName +
                ", placementId = " + placementId +
                ", adStyleType = " + adStyleType +
                ", customAdapterJson = " + customAdapterJson);
        if (placementId == null || placementId.isEmpty()) {
            callLoadFail(-4, "placementId is unavailable.");
            return;
        }
        CachedThreadPool.getInstance().execute(() -> {
            mNativeAd = new NativeAd(context, placementId);
            ObteniaExpressNativeAd customNativeAd = new ObteniaExpressNativeAd(mNativeAd, this);
            synchronized (mNativeAdList) {
                mNativeAdList.add(customNativeAd);
            }
            // The listener is attached before loadAd is called, so the wrapper is registered when
            // the load begins.
            customNativeAd.setAdListener();
            mNativeAd.loadAd();
        });
    }

    /**
     * 释放原生广告资源
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ArrayList<MediationCustomNativeAd> nativeAds;
        synchronized (mNativeAdList) {
            // onDestroy works on a snapshot, so each wrapper's onDestroy runs without holding the
            // list's monitor. Null entries are skipped.
            nativeAds = new ArrayList<>(mNativeAdList);
        }
        if (nativeAds.isEmpty()) return;
        for (MediationCustomNativeAd customNativeAd : nativeAds) {
            if (customNativeAd == null) continue;
            customNativeAd.onDestroy();
        }
    }

    /**
     * 暂停时调用
     */
    @Override
    public void onPause() {
        Logger.i(TAG, "onPause");
    }

    /**
     * resume回调调用
     */
    @Override
    public void onResume() {
        Logger.i(TAG, "onResume");
    }
}
