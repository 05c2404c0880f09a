/*
 * Base class for GroMore-mediated ad loaders. Subclasses implement release, and the helpers test
 * whether a splash, reward or feed ad carries a mediation manager and log that manager's class and
 * ready state.
 */
package core.common.ads.loader.base;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

import app.log.Logger;

/**
 * GroMore 广告加载器基类
 */
public abstract class BaseAdLoader {

    /**
     * 释放广告与监听
     */
    public abstract void release();

    protected boolean hasMediationManager(CSJSplashAd ad) {
        return ad != null && ad.getMediationManager() != null;
    }

    protected boolean hasMediationManager(TTRewardVideoAd ad) {
        return ad != null && ad.getMediationManager() != null;
    }

    /**
     * 输出聚合广告的状态
     */
    protected void logMediationInfo(String tag, MediationBaseManager manager) {
        if (manager == null) {
            return;
        }
        // Logs only the manager's simple class name and isReady(), under the caller's tag.
        Logger.info(tag, "mediation manager = " + manager.getClass().getSimpleName() + ", ready = " + manager.isReady());
    }

    /**
     * 信息流广告展示时是否需要上报
     */
    protected boolean shouldReportShow(TTFeedAd ad) {
        // True only for a non-null feed ad that has a mediation manager.
        return ad != null && ad.getMediationManager() != null;
    }

    protected void reportShow(String tag, MediationNativeManager manager) {
        // A show report here is just the mediation log line.
        logMediationInfo(tag, manager);
    }
}
