/*
 * Loads one ad for a placement and keeps the resulting bid so that subclasses can show it. loadAd
 * checks the context, app ID and placement ID. requestAd then builds the request and, when the
 * device OAID is missing, may look it up asynchronously before handing the request to fetchAd.
 * fetchAd sends it through AdFetchHelper and, on success, stores the SeatBid and the load time. It
 * posts every listener callback to the main thread through one Handler. The getters read only the
 * first bid and fall back to null, zero or the deeplink action when nothing is loaded, and destroy
 * clears this state and drops pending callbacks.
 */
package com.obtenia.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obtenia.sdk.ObteniaAdSdk;
import com.obtenia.sdk.config.ObteniaAdConfig;
import com.obtenia.sdk.config.ObteniaCustomController;
import com.obtenia.sdk.core.device.oaid.OaidCallback;
import com.obtenia.sdk.core.device.oaid.OaidHelper;
import com.obtenia.sdk.download.AdDownloadListener;
import com.obtenia.sdk.http.AdFetchHelper;
import com.obtenia.sdk.http.AdRequestHelper;
import com.obtenia.sdk.http.common.AdConstants;
import com.obtenia.sdk.http.common.AdError;
import com.obtenia.sdk.http.common.ClickActionEnum;
import com.obtenia.sdk.http.entity.AdAppInfo;
import com.obtenia.sdk.http.entity.AdRequest;
import com.obtenia.sdk.http.entity.AdRequest2;
import com.obtenia.sdk.http.entity.SeatBid;
import com.obtenia.sdk.tools.AdViewRenderManager;
import app.support.common.CollectionUtils;
import app.log.Logger;
import com.obtenia.sdk.tools.Md5FileNames;
import com.obtenia.sdk.tools.ObjectUtils;
import com.obtenia.sdk.tools.SpUtils;
import com.obtenia.sdk.tools.StringUtils;

import java.util.Map;

/**
 * 广告加载基类：校验请求参数、获取 OAID、发送广告请求并在主线程分发回调。
 */

public class AdLoader<T extends BaseAdListener> {

    private static final String TAG = "";

    // 默认优先级
    public static final int DEFAULT_PRIORITY = -1;

    /**
     * 广告宽度
     */
    public static final String AD_WIDTH = "ad_width";
    /**
     * 广告高度
     */
    public static final String AD_HEIGHT = "ad_height";
    /**
     * One helper per loader, so destroy cancels only this loader's outstanding requests.
     */
    private final AdFetchHelper fetchAdHelper = new AdFetchHelper();
    /**
     * Bound to the main looper, so posted load results reach listeners on the UI thread whatever
     * thread AdFetchHelper answers on.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    public final AdViewRenderManager mAdViewRenderManager = new AdViewRenderManager();
    /**
     * 上下文对象
     */
    public Context mContext;
    /**
     * Set to true only after a response that holds at least one bid; requestAd and destroy clear
     * it.
     */
    private boolean isLoaded;
    /**
     * 广告请求参数
     */
    private Integer mWidth;
    private Integer mHeight;
    private Integer mBidFloor;
    /**
     * 广告位 ID 与广告格式
     */
    private final String mPlacementId;
    private final Integer mAdFormat;

    /**
     * 广告加载成功时获取的时间戳，用于计算广告加载成功后到现在为止的时间
     */
    private long loadedTime;

    /**
     * Passed unchanged into the request that AdRequestHelper builds.
     */
    private Map<String, Object> mExt;

    private T mAdListener;
    private AdDownloadListener mAdDownloadListener;
    /**
     * The whole response of the last successful load. It is null before any load, while a new
     * request is in flight, and after destroy.
     */
    private SeatBid mSeatBid;

    public AdLoader(Context context, String placementId, Integer adFormat) {
        mContext = context;
        mPlacementId = placementId;
        mAdFormat = adFormat;
    }

    public AdDownloadListener getAdDownloadListener() {
        Logger.debug(TAG, "getAdDownloadListener: adDownloadListener = " + mAdDownloadListener);
        return mAdDownloadListener;
    }

    /**
     * True only when a load succeeded, the first bid has not expired and the bid list is not
     * empty.
     */
    public boolean canShowAd() {
        return isReady()
                && ObjectUtils.isNotNull(mSeatBid)
                && CollectionUtils.isNotEmpty(mSeatBid.getBids());
    }

    public T getAdListener() {
        return mAdListener;
    }

    /**
     * Removing every pending Handler message means that a result already posted but not yet run
     * never reaches the listener after this call.
     */
    public void destroy() {
        isLoaded = false;
        mSeatBid = null;
        mAdListener = null;
        fetchAdHelper.cancelRequests();
        mAdViewRenderManager.release();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Each check guards the next dereference. Only the first bid is consulted, so app info from
     * later bids is never returned.
     */
    public final AdAppInfo getAdInfo() {
        if (ObjectUtils.isNull(mSeatBid)) {
            return null;
        }

        if (CollectionUtils.isEmpty(mSeatBid.getBids())) {
            return null;
        }

        if (ObjectUtils.isNull(mSeatBid.getBids().get(0))) {
            return null;
        }

        if (ObjectUtils.isNull(mSeatBid.getBids().get(0).getAppInfo())) {
            return null;
        }

        return mSeatBid.getBids().get(0).getAppInfo();
    }

    public Context getContext() {
        return mContext;
    }

    public SeatBid getSeatBid() {
        return mSeatBid;
    }

    public Integer getAdFormat() {
        return mAdFormat;
    }

    public String getAppName() {
        if (getAdInfo() == null) {
            return null;
        }
        return getAdInfo().getAppName();
    }

    public String getAppPackageName() {
        if (getAdInfo() == null) {
            return null;
        }
        return getAdInfo().getPackageName();
    }

    /**
     * Returns 0 rather than null when there is no app info, because the return type is primitive.
     */
    public long getAppPackageSize() {
        if (getAdInfo() == null) {
            return 0;
        }
        return getAdInfo().getPackageSize();
    }

    public String getAppVersionName() {
        if (getAdInfo() == null) {
            return null;
        }
        return getAdInfo().getVersionName();
    }

    public String getDeveloperName() {
        if (getAdInfo() == null) {
            return null;
        }
        return getAdInfo().getDeveloperName();
    }

    /**
     * Uses the same chain of null checks as getAdInfo but returns 0 when anything is missing, so a
     * caller cannot tell a missing bid from a zero price.
     */
    public Integer getEcpm() {
        if (ObjectUtils.isNull(mSeatBid)) {
            return 0;
        }
        if (CollectionUtils.isEmpty(mSeatBid.getBids())) {
            return 0;
        }
        if (ObjectUtils.isNull(mSeatBid.getBids().get(0))) {
            return 0;
        }
        if (ObjectUtils.isNull(mSeatBid.getBids().get(0).getEcpm())) {
            return 0;
        }
        return mSeatBid.getBids().get(0).getEcpm();
    }

    /**
     * isReady treats this value as a lifetime in seconds counted from loadedTime. It is 0 when
     * there is no bid, and that makes isReady false.
     */
    public Long getExpireTimestamp() {
        if (ObjectUtils.isNull(mSeatBid)) {
            return 0L;
        }
        if (CollectionUtils.isEmpty(mSeatBid.getBids())) {
            return 0L;
        }
        if (ObjectUtils.isNull(mSeatBid.getBids().get(0))) {
            return 0L;
        }
        if (ObjectUtils.isNull(mSeatBid.getBids().get(0).getExpireTimestamp())) {
            return 0L;
        }
        return mSeatBid.getBids().get(0).getExpireTimestamp();
    }

    public String getFunctionDescUrl() {
        if (getAdInfo() == null) {
            return null;
        }
        return getAdInfo().getFunctionDescUrl();
    }

    /**
     * Falls back to the deeplink action whenever there is no bid or no interaction type.
     */
    public Integer getInteractionType() {
        if (ObjectUtils.isNull(mSeatBid)) {
            return ClickActionEnum.DEEPLINK.getValue();
        }
        if (CollectionUtils.isEmpty(mSeatBid.getBids())) {
            return ClickActionEnum.DEEPLINK.getValue();
        }
        if (ObjectUtils.isNull(mSeatBid.getBids().get(0))) {
            return ClickActionEnum.DEEPLINK.getValue();
        }
        if (ObjectUtils.isNull(mSeatBid.getBids().get(0).getInteractionType())) {
            return ClickActionEnum.DEEPLINK.getValue();
        }
        return mSeatBid.getBids().get(0).getInteractionType();
    }

    public String getPermissionDescUrl() {
        if (getAdInfo() == null) {
            return null;
        }
        return getAdInfo().getPermissionDescUrl();
    }

    public String getPlacementId() {
        return mPlacementId;
    }

    public String getPrivacyPolicyUrl() {
        if (getAdInfo() == null) {
            return null;
        }
        return getAdInfo().getPrivacyPolicyUrl();
    }

    /**
     * Turns the milliseconds elapsed since the load into whole seconds and requires them to stay
     * below the expire value minus a two-second margin. Example: 30500 ms after loading with an
     * expire value of 60 gives 30 < 58, so the ad is ready; at 58000 ms it gives 58 < 58, so it is
     * not. With no bid the expire value is 0, and 0 < -2 fails.
     */
    public boolean isReady() {
        Long expireTimestamp = getExpireTimestamp();
        if (expireTimestamp == null) {
            return false;
        }
        long currentTimeMillis = System.currentTimeMillis();
        boolean isOk = ((currentTimeMillis - loadedTime) / 1000L) < expireTimestamp - 2;
        return isLoaded && isOk;
    }

    /**
     * checkLoadParams reports the problem to the listener itself, so a true result only stops the
     * load.
     */
    public void loadAd() {
        if (checkLoadParams()) {
            return;
        }
        requestAd();
    }

    /**
     * 发送广告请求
     */
    public final void requestAd() {
        // Clearing these first keeps isReady and canShowAd false for as long as the new request is
        // in flight.
        mSeatBid = null;
        isLoaded = false;

        // Width, height and ext come from setWidthAndHeight and setExt; if those were never
        // called, null is passed for them.
        AdRequest2 requests = AdRequestHelper.buildAdRequest(mContext, mPlacementId, mAdFormat, null, mWidth, mHeight, mExt);
        AdRequest device = requests.getDevice();
        String oaidKey = device.getOaid();
        // When the built request already carries an OAID, it is sent at once without the
        // asynchronous lookup.
        if (StringUtils.isNotEmpty(oaidKey)) {
            fetchAd(requests);
            return;
        }

        Context context = ObteniaAdSdk.getContext();
        // The flag defaults to true, so a lookup is tried on each load until one lookup succeeds
        // and writes false.
        String oaidKeyIsEmptyKey = "oaid_is_empty";
        // 标记 OAID 是否仍需主动获取，获取成功后置为 false
        boolean oaidIsEmpty = SpUtils.getBoolean(context, oaidKeyIsEmptyKey, true);

        // 主动获取
        ObteniaCustomController customController = ObteniaAdSdk.getAdConfig().getCustomController();
        // Needs init to have stored a config; loadAd makes sure of this through checkLoadParams.
        // The lookup runs when the constant forces it, or when no lookup has succeeded yet and the
        // controller allows OAID use. Otherwise the request goes straight to fetchAd, which
        // rejects it while the OAID is still empty.
        if (AdConstants.QUERY_OAID_CONFIG || (oaidIsEmpty && customController.isCanUseOaid())) {
            // Each callback ends in fetchAd, and the return after this call keeps the synchronous
            // path from sending a second request.
            OaidHelper.requestOaid(context, new OaidCallback() {
                @Override
                public void onSuccess(String result) {
                    Logger.debug(TAG, "oaid success: result = " + result);
                    // An empty result leaves the device OAID empty, so fetchAd reports OAID_ERROR.
                    // The flag also stays true, so the next load tries the lookup again.
                    if (StringUtils.isNotEmpty(result)) {
                        // 更新 OAID 字段
                        SpUtils.putString2(context, "oaid", result);
                        device.setOaid(result);
                        // 同时设置 OAID 的 MD5 值
                        String oaidMd5 = Md5FileNames.md5Hex(result);
                        device.setOaidMd5(oaidMd5);
                        // 设置这个值用于标记这次的 oaid 获取成功，所以下次将不再重新获取
                        SpUtils.putBoolean2(context, oaidKeyIsEmptyKey, false);
                    }
                    // 发送广告请求
                    fetchAd(requests);
                }

                @Override
                public void onFailure(Exception error) {
                    Logger.debug(TAG, "oaid failed: error = " + error.getMessage());
                    // The flag is not changed on failure, so the next load repeats the lookup. An
                    // OAID supplied by the controller is used in its place when present.
                    String customOaid = ObteniaAdSdk.getAdConfig().getCustomController().getOaid();
                    if (StringUtils.isNotEmpty(customOaid)) {
                        // 如果有自定义 Oaid 则保存到本地
                        SpUtils.putString2(context, "oaid", customOaid);
                        device.setOaid(customOaid);
                        // 同时设置 OAID 的 MD5 值
                        String oaidMd5 = Md5FileNames.md5Hex(customOaid);
                        device.setOaidMd5(oaidMd5);
                    }
                    // 发送广告请求
                    fetchAd(requests);
                }
            });
            return;
        }

        // 发送广告请求
        fetchAd(requests);
    }

    /**
     * 检查广告请求参数
     *
     * @return 参数有误时返回 true
     */
    public final boolean checkLoadParams() {
        // Checks run in order and stop at the first failure: context, then config and app ID, then
        // placement ID. These errors reach the listener synchronously on the calling thread,
        // unlike load results, which are posted.
        ObteniaAdConfig sdkAdConfig = ObteniaAdSdk.getAdConfig();
        if (mContext == null) {
            if (ObjectUtils.isNotNull(mAdListener)) {
                mAdListener.onAdLoadError(AdError.CONTEXT_ERROR);
            }
            return true;
        }

        if (ObjectUtils.isNull(sdkAdConfig)
                || StringUtils.isEmpty(sdkAdConfig.getAppId())) {
            if (ObjectUtils.isNotNull(mAdListener)) {
                mAdListener.onAdLoadError(AdError.APP_ID_ERROR);
            }
            return true;
        }

        if (StringUtils.isEmpty(mPlacementId)) {
            if (ObjectUtils.isNotNull(mAdListener)) {
                mAdListener.onAdLoadError(AdError.PLACEMENT_ID_ERROR);
            }
            return true;
        }

        return false;
    }

    public void setAdDownloadListener(AdDownloadListener adDownloadListener) {
        Logger.debug(TAG, "setAdDownloadListener: adDownloadListener = " + adDownloadListener);
        mAdDownloadListener = adDownloadListener;
    }

    /**
     * Should be set before loadAd. With no listener, check and load errors are dropped, and a
     * successful load is kept but onAdLoaded is not called.
     */
    public void setAdListener(T listener) {
        mAdListener = listener;
    }

    public void setBidFloor(int bidFloor) {
        mBidFloor = bidFloor;
    }

    public void setExt(Map<String, Object> ext) {
        mExt = ext;
    }

    /**
     * Stored as boxed values and read by requestAd the next time it builds a request.
     */
    public void setWidthAndHeight(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void showAd(Activity from) {
    }

    /**
     * 发送广告请求，并在主线程回调加载结果
     */
    public final void fetchAd(AdRequest2 body) {
        // Catches requests that arrive without an OAID, either because no lookup ran or because
        // the lookup gave nothing. The error is posted so that it arrives on the main thread like
        // other results.
        AdRequest device = body.getDevice();
        String oaidKey = device.getOaid();
        if (StringUtils.isEmpty(oaidKey)) {
            Logger.error(TAG, "request failed: oaid is empty.");
            if (ObjectUtils.nonNull(mAdListener)) {
                mHandler.post(() -> mAdListener.onAdLoadError(AdError.OAID_ERROR));
            }
            return;
        }

        fetchAdHelper.requestAd(body, new AdFetchHelper.ResponseAdListener() {
            @Override
            public void onSuccess(SeatBid response) {
                Integer code = response.getCode();
                String message = response.getMessage();
                // A response counts as loaded only when it holds at least one bid. Otherwise its
                // code and message are turned into an AdError.
                if (CollectionUtils.isNotEmpty(response.getBids())) {
                    Logger.debug(TAG, "request success: bids is available.");
                    // State is written before onAdLoaded is posted, so the listener already sees
                    // isReady as true when it runs.
                    mSeatBid = response; // 记录竞价结果
                    loadedTime = System.currentTimeMillis(); // 广告加载成功的时间戳
                    isLoaded = true;
                    if (ObjectUtils.isNotNull(mAdListener)) {
                        Logger.debug(TAG, "request success: bids is available, ad listener is available.");
                        // The lambda reads mAdListener when it runs on the main thread, not at the
                        // moment it is posted.
                        mHandler.post(() -> mAdListener.onAdLoaded());
                    } else {
                        Logger.debug(TAG, "request success: bids is available, ad listener is null.");
                    }
                } else {
                    Logger.debug(TAG, "request success: bids is empty.");
                    if (ObjectUtils.nonNull(mAdListener)) {
                        mHandler.post(() -> {
                            Logger.debug(TAG, "request success: bids is empty, ad listener is available.");
                            AdError adError = AdError.getAdError(code, message);
                            mAdListener.onAdLoadError(adError);
                        });
                    } else {
                        Logger.debug(TAG, "request success: bids is empty, ad listener is null.");
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Transport errors go through the same AdError mapping as empty responses and are
                // also posted to the main thread.
                Logger.error(TAG, "request failed: errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                if (ObjectUtils.nonNull(mAdListener)) {
                    mHandler.post(() -> {
                        AdError adError = AdError.getAdError(errorCode, errorMsg);
                        mAdListener.onAdLoadError(adError);
                    });
                }
            }
        });
    }

    /**
     * Uses the same main-thread handler as load results, so destroy also cancels anything posted
     * this way.
     */
    public void postRunnable(Runnable runnable) {
        if (runnable == null) {
            Logger.error(TAG, "post: runnable is null.");
            return;
        }
        mHandler.post(runnable);
    }

    /**
     * EventTypeInt 事件类型的整数，表示需要执行的命令
     */
    // 常量用于指示广告已经加载
    public static final int EVENT_TYPE_ON_AD_LOADED = 1;
    // 常量用于指示视频已经缓存
    public static final int EVENT_TYPE_ON_VIDEO_CACHED = 2;
    // 常量用于指示广告展示
    public static final int EVENT_TYPE_ON_AD_SHOW = 3;
    // 常量用于指示广告曝光
    public static final int EVENT_TYPE_ON_AD_EXPOSE = 4;
    // 常量用于指示用户获得奖励
    public static final int EVENT_TYPE_ON_REWARD = 5;
    // 常量用于指示用户点击广告
    public static final int EVENT_TYPE_ON_AD_CLICK = 6;
    // 常量用于指示视频播放完成
    public static final int EVENT_TYPE_ON_VIDEO_COMPLETE = 7;
    // 常量用于指示广告关闭
    public static final int EVENT_TYPE_ON_AD_CLOSE = 8;
    // 常量用于指示发生了错误
    public static final int EVENT_TYPE_ON_ERROR = 9;

}
