/*
 * Bridges the mediation SDK's custom rewarded-video loader to the Obtenia RewardedAd. load
 * validates the server config, then on a CachedThreadPool thread builds a listener and a new
 * RewardedAd under the loader's lock. The listener turns each Obtenia event into the matching
 * call* method of the base class, so load results, shows, clicks, rewards, skips and closes reach
 * mediation. mRewardedAd, mDestroyed and mRewarded are shared between the pool thread, the SDK
 * callbacks and the caller's thread. onDestroy and load coordinate through the same lock, and
 * showAd only plays an ad after a load has made it ready.
 */
package com.obtenia.adapter.gromore;

import android.app.Activity;
import android.content.Context;

import com.obtenia.sdk.http.common.AdError;
import com.obtenia.sdk.rewarded.RewardedAd;
import com.obtenia.sdk.rewarded.RewardedAdListener;
import com.obtenia.sdk.tools.CachedThreadPool;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward.MediationCustomRewardVideoLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.log.Logger;

/**
 * 激励视频加载器.
 */
public class ObteniaCustomRewardedLoader extends MediationCustomRewardVideoLoader {

    private final String TAG = ObteniaCustomRewardedLoader.class.getSimpleName();

    /**
     * The current ad: it is replaced on each load and nulled by onDestroy, and isReadyCondition
     * and showAd treat null as not ready.
     */
    private RewardedAd mRewardedAd;

    /**
     * Set once by onDestroy and never cleared; load checks it under the lock so that a task
     * running after destruction creates no ad.
     */
    private boolean mDestroyed;

    /**
     * Set by onAdRewarded and cleared by onAdClosed, so that a close can tell whether the reward
     * was granted during that show.
     */
    private boolean mRewarded;

    /*
     *返回: 是否启用客户端竞价功能
     */
    public boolean isClientBidding() {
        // Bidding type 1 is the same value onAdLoaded checks before it passes the ecpm price to
        // callLoadSuccess.
        return getBiddingType() == 1;
    }

    /**
     * 判断是否有广告
     *
     * @return 是否有广告.
     */
    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        Logger.e(TAG, "isReadyCondition");

        // The readiness check runs on a pool thread so the caller waits no longer than the timeout
        // below; a null ad counts as not ready.
        Callable<MediationConstant.AdIsReadyStatus> task = () -> {
            if (nonNull(mRewardedAd) && mRewardedAd.isReady()) {
                return MediationConstant.AdIsReadyStatus.AD_IS_READY;
            }
            return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        };
        Future<MediationConstant.AdIsReadyStatus> future = CachedThreadPool.getInstance().submit(task);
        try {
            // If the check takes longer than 1000 ms, get throws TimeoutException, and the catch
            // turns it into AD_IS_NOT_READY, just as it does for an interruption or an exception
            // inside the task.
            MediationConstant.AdIsReadyStatus result = future.get(1000L, TimeUnit.MILLISECONDS);
            Logger.d(TAG, "isReadyCondition: result = " + result);
            if (result == null) {
                result = MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
            }
            return result;
        } catch (Exception e) {
            Logger.e(TAG, "isReadyCondition: error = " + e.getMessage());
            e.printStackTrace();
        }
        return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    /*
     * 返回: 是否启用服务端竞价功能
     */
    public boolean isServerBidding() {
        // Bidding type 2 gets no special handling in this class, so a server-bidding load reports
        // success without a price.
        return getBiddingType() == 2;
    }

    /**
     * 激励视频广告加载
     *
     * @param context       上下文
     * @param adSlot        广告位信息
     * @param serviceConfig 兼容的服务端配置信息
     */
    @Override
    public void load(final Context context, AdSlot adSlot, final MediationCustomServiceConfig serviceConfig) {
        // The checks run in the order context, serviceConfig, placementId. The first failure
        // reports its own negative code (-1, -3 or -4) through callLoadFail and leaves the current
        // ad untouched.
        if (context == null) {
            Logger.e(TAG, "load: error = " + "context is null.");
            callLoadFail(-1, "context is null.");
            return;
        }
        if (serviceConfig == null) {
            Logger.e(TAG, "load: error = " + "serviceConfig is null.");
            callLoadFail(-3, "serviceConfig is null.");
            return;
        }

        String networkName = serviceConfig.getADNNetworkName();
        final String placementId = serviceConfig.getADNNetworkSlotId();
        int adType = serviceConfig.getAdStyleType();
        String customJson = serviceConfig.getCustomAdapterJson();
        Logger.d(TAG, "load: adnNetworkName = " + networkName +
                ", placementId = " + placementId + ", adStyleType = " + adType + ", customAdapterJson = " + customJson);
        // An empty slot id fails the same way as a null one, before any work is queued to the
        // pool.
        if (placementId == null || placementId.isEmpty()) {
            callLoadFail(-4, "placementId is unavailable.");
            return;
        }

        // Everything after validation runs asynchronously, so load returns before the ad request
        // starts and results arrive only through the listener callbacks.
        CachedThreadPool.getInstance().execute(() -> {
            RewardedAdListener adListener = new RewardedAdListener() {
                /**
                 * 广告点击
                 */
                @Override
                public void onAdClicked() {
                    Logger.d(TAG, "onAdClicked");
                    callRewardVideoAdClick();
                }

                /**
                 * 广告关闭
                 */
                @Override
                public void onAdClosed() {
                    Logger.d(TAG, "onAdClosed");
                    // A close that does not follow onAdRewarded is also reported as skipped; every
                    // close is reported as closed. The flag is reset so the next show starts unrewarded.
                    if (!mRewarded) {
                        callRewardVideoSkippedVideo();
                    }
                    callRewardVideoAdClosed();
                    mRewarded = false;
                }

                /**
                 * 广告加载成功回调
                 */
                @Override
                public void onAdLoaded() {
                    // Reads the shared field rather than a captured ad; the local placementId
                    // shadows the outer one and is used only for logging.
                    Integer ecpm = null;
                    String placementId = null;
                    Long expireTimestamp = null;
                    if (mRewardedAd != null) {
                        ecpm = mRewardedAd.getEcpm();
                        placementId = mRewardedAd.getPlacementId();
                        expireTimestamp = mRewardedAd.getExpireTimestamp();
                    }
                    Logger.d(TAG, "onAdLoaded: ecpm = " + ecpm +
                            ", placementId = " + placementId + ", expireTimestamp = " + expireTimestamp);
                    // client bidding
                    if (getBiddingType() == 1 && nonNull(ecpm)) {
                        callLoadSuccess(ecpm.intValue());
                    } else {
                        callLoadSuccess();
                    }
                }

                /**
                 * 广告播放完毕
                 */
                @Override
                public void onAdPlayedCompleted() {
                    Logger.d(TAG, "onAdPlayedCompleted");
                    callRewardVideoComplete();
                }

                /**
                 * 用户满足奖励条件, 可以对用户奖励
                 */
                @Override
                public void onAdRewarded() {
                    Logger.d(TAG, "onAdRewarded");
                    // Set before the reward is reported so that the later onAdClosed does not also
                    // report a skip.
                    mRewarded = true;
                    float amount = 0;
                    String rewardName = "";
                    // The amount and name come from the mediation slot's configured reward;
                    // without a slot or a mediation slot the reward is 0 with an empty name.
                    if (nonNull(adSlot) && nonNull(adSlot.getMediationAdSlot())) {
                        amount = adSlot.getMediationAdSlot().getRewardAmount();
                        rewardName = adSlot.getMediationAdSlot().getRewardName();
                    }
                    final float rewardAmount = amount;
                    final String rewardType = rewardName;
                    // Verification is reported as passed every time, with no custom data; the
                    // amount and name are copied into finals because the anonymous item captures
                    // them.
                    callRewardVideoRewardVerify(new MediationRewardItem() {
                        @Override
                        public float getAmount() {
                            return rewardAmount;
                        }

                        @Override
                        public String getRewardName() {
                            return rewardType;
                        }

                        @Override
                        public Map<String, Object> getCustomData() {
                            return null;
                        }

                        @Override
                        public boolean rewardVerify() {
                            return true;
                        }
                    });
                }

                /**
                 * 广告加载失败回调
                 *
                 * @param adError 错误信息
                 */
                @Override
                public void onAdLoadError(AdError adError) {
                    int code = adError.getErrorCode();
                    String message = adError.getErrorMessage();
                    Logger.e(TAG, "onAdLoadError: errCode = " + code +
                            ", errMsg = " + message + ", placementId = " + placementId);
                    // The SDK's own code and message are forwarded unchanged, and the log shows
                    // the placementId that load requested.
                    callLoadFail(code, message);
                }

                /**
                 * 广告播放失败
                 */
                @Override
                public void onAdPlayError(AdError adError) {
                    int code = adError.getErrorCode();
                    String message = adError.getErrorMessage();
                    Logger.e(TAG, "onAdPlayError: errCode = " + code +
                            ", errMsg = " + message + ", placementId = " + placementId);
                    // A play failure reaches mediation without its code or message, which appear
                    // only in the log.
                    callRewardVideoError();
                }

                /**
                 * 广告展示
                 */
                @Override
                public void onAdShown() {
                    Logger.d(TAG, "onAdShown");
                    callRewardVideoAdShow();
                }
            };

            // Locks the loader instance, the same monitor onDestroy uses, so destruction and ad
            // creation cannot interleave.
            synchronized (ObteniaCustomRewardedLoader.this) {
                if (mDestroyed) {
                    return;
                }
                if (mRewardedAd != null) {
                    // The previous ad's listener is detached before destroy so that none of its
                    // late callbacks reach mediation through this loader.
                    mRewardedAd.setAdListener(null);
                    mRewardedAd.destroy();
                }
                mRewardedAd = new RewardedAd(context, placementId);
                mRewardedAd.setAdListener(adListener);
                mRewardedAd.loadAd();
            }
        });
    }

    /**
     * 接入方销毁
     */
    @Override
    public void onDestroy() {
        // The flag is set even when no ad exists, so a load task still queued on the pool stops at
        // its mDestroyed check.
        super.onDestroy();
        synchronized (this) {
            mDestroyed = true;
            if (mRewardedAd == null) {
                Logger.i(TAG, "onDestroy: ad is null.");
                return;
            }
            Logger.i(TAG, "onDestroy");
            mRewardedAd.setAdListener(null);
            mRewardedAd.destroy();
            mRewardedAd = null;
        }
    }

    /**
     * 接入方onPause
     */
    @Override
    public void onPause() {
        // Pause and resume are only logged; the ad itself is not paused or resumed.
        Logger.i(TAG, "onPause");
    }

    /**
     * 接入方onResume
     */
    @Override
    public void onResume() {
        Logger.i(TAG, "onResume");
    }

    /**
     * client bidding 效果回传
     */
    @Override
    public void receiveBidResult(boolean win, double winPrice, int loseReason, Map<String, Object> extra) {
        // Bid results are passed to the base class and logged, and they do not change the held ad.
        super.receiveBidResult(win, winPrice, loseReason, extra);
        Logger.d(TAG, "receiveBidResult: win = " + win + ", winnerPrice = " + winPrice +
                ", loseReason = " + loseReason + ", extra = " + extra);
    }

    /*
     * show
     */
    @Override
    public void showAd(Activity activity) {
        Logger.d(TAG, "showAd: activity = " + activity);
        // A null activity returns silently, without the not-ready log.
        if (activity == null) {
            return;
        }
        // A missing or unready ad is only logged, so this call sends no show, error or close
        // callback to mediation.
        if (mRewardedAd != null && mRewardedAd.isReady()) {
            mRewardedAd.showAd(activity);
        } else {
            Logger.d(TAG, "showAd: ad is not ready.");
        }
    }

    /** ********************************************* 公有方法 ***********************************************/

   /**
     * 判断对象不为空
     *
     * @param object 被判断的对象
     * @return 等于true标识对象不为空, 等于false标识对象为空
     */
    public static boolean nonNull(Object object) {
        return object != null;
    }
}
