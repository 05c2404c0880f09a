// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad)
// MediationCustomNativeAd: base of one native ad of a custom network. It keeps the details the
// adapter sets; no mediation layer listens in the stand-in, so the call* reports go nowhere.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeAdAppInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;

import java.util.List;
import java.util.Map;

/**
 * The setters only store their values, and this stub has no getters for them, unlike the SDK
 * class, so title, images, price and app info never leave the object. Rendering and view
 * registration do nothing unless a subclass overrides them.
 */
public abstract class MediationCustomNativeAd {

    private String title;
    private String description;
    private String actionText;
    private String source;
    private String imageUrl;
    private List<String> imageList;
    private int imageWidth;
    private int imageHeight;
    private int adImageMode;
    private int interactionType;
    private double starRating;
    private double biddingPrice;
    private boolean expressAd;
    private Map<String, Object> mediaExtraInfo;
    private MediationNativeAdAppInfo nativeAdAppInfo;

    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    public View getExpressView() {
        return null;
    }

    public boolean hasDislike() {
        return false;
    }

    public void render() {
    }

    public void registerView(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews,
                             List<View> directDownloadViews, MediationViewBinder viewBinder) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setAdImageMode(int adImageMode) {
        this.adImageMode = adImageMode;
    }

    public void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    public void setStarRating(double starRating) {
        this.starRating = starRating;
    }

    public void setBiddingPrice(double biddingPrice) {
        this.biddingPrice = biddingPrice;
    }

    public void setExpressAd(boolean expressAd) {
        this.expressAd = expressAd;
    }

    public void setMediaExtraInfo(Map<String, Object> mediaExtraInfo) {
        this.mediaExtraInfo = mediaExtraInfo;
    }

    public void setNativeAdAppInfo(MediationNativeAdAppInfo nativeAdAppInfo) {
        this.nativeAdAppInfo = nativeAdAppInfo;
    }

    public void callAdShow() {
    }

    public void callAdClick() {
    }

    public void callDislikeShow() {
    }

    public void callDislikeCancel() {
    }

    public void callDislikeSelected(int position, String value) {
    }

    public void callRenderSuccess(float width, float height) {
    }

    public void callRenderFail(View view, int code, String msg) {
    }

    public void callVideoStart() {
    }

    public void callVideoPause() {
    }

    public void callVideoResume() {
    }

    public void callVideoCompleted() {
    }

    public void callVideoError(int code, String msg) {
    }

    public void callOnIdle() {
    }

    public void callOnDownloadActive(long totalBytes, long currBytes) {
    }

    public void callOnDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
    }

    public void callOnDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
    }

    public void callOnDownloadFinished(long totalBytes, String fileName, String appName) {
    }

    public void callOnInstalled(String fileName, String appName) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
