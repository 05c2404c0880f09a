/*
 * Hosts a full-screen rewarded ad in its own activity. start turns the seat bid into a JSON extra
 * and parks the listeners in static fields, which initData reads back after initView has found the
 * container and close views. The web bridge's show, reward and close callbacks drive the flow.
 * Once the ad is shown, a follow-up page loads and the close button fades in. Closing before the
 * reward asks the user to confirm. onDestroy clears the static listeners and releases the render
 * manager.
 */
package com.obtenia.sdk.rewarded;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sytenia.base.BaseDialog;
import com.sytenia.iconelf.R;
import com.obtenia.sdk.base.AppActivity;
import com.obtenia.sdk.base.AdShowListener;
import com.obtenia.sdk.base.BaseAdListener;
import com.obtenia.sdk.download.AdDownloadListener;
import com.obtenia.sdk.http.common.AdFormatEnum;
import com.obtenia.sdk.http.entity.AdBid;
import com.obtenia.sdk.http.entity.AdData;
import com.obtenia.sdk.http.entity.AdMaterial;
import com.obtenia.sdk.http.entity.AdWebBridge;
import com.obtenia.sdk.http.entity.SeatBid;
import com.obtenia.sdk.tools.AdViewRenderManager;
import com.obtenia.sdk.tools.AnimationUtils2;
import com.obtenia.sdk.tools.ContextHelper;
import com.obtenia.sdk.tools.FileSizeUtils2;
import app.log.Logger;
import com.obtenia.sdk.tools.Md5FileNames;
import com.obtenia.sdk.tools.ObjectUtils;
import com.obtenia.sdk.tools.StorageUtils;
import com.obtenia.sdk.tools.StringUtils;
import com.obtenia.widget.view.BrowserView;
import com.google.gson.Gson;

import app.ui.select.ProtocolDialog.ProtocolDialogBuilder;
import app.ui.select.ProtocolDialog.ProtocolDialogListener;

import java.io.File;

public final class RewardedActivity extends AppActivity {

    public static final String TAG = RewardedActivity.class.getSimpleName();

    public static final String SEAT_BID_JSON = "seat_bid_json";
    /**
     * Static because the listeners cannot travel in the intent: start sets them before the
     * activity exists, and onDestroy clears them.
     */
    private static BaseAdListener mBaseAdListener;
    private static AdDownloadListener mAdDownloadListener;

    private final AdViewRenderManager mAdViewRenderManager = new AdViewRenderManager();
    private ViewGroup mContainerView;
    private View mCloseView;

    /**
     * Set only by the bridge's onAdRewarded callback; exit reads it to decide whether closing
     * needs confirmation.
     */
    private boolean mRewarded;


    /**
     * Once the reward is earned, the activity closes at once. Otherwise a non-cancelable dialog
     * appears: confirm does nothing further and leaves the ad running, while cancel closes it.
     */
    public void exit() {
        if (mRewarded) {
            callAdClose();
        } else {
            new ProtocolDialogBuilder(this)
                    .setTitle(R.string.obtenia_reminder)
                    .setMessage(R.string.obtenia_reward_unavailable_on_exit)
                    .setConfirm(R.string.obtenia_continue_watching)
                    .setCancel(R.string.obtenia_ad_action_exit)
                    .setCancelable(false)
                    .setListener(new ProtocolDialogListener() {

                        @Override
                        public void onConfirm(BaseDialog dialog) {
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                            callAdClose();
                        }
                    })
                    .show();
        }
    }

    /**
     * onAdClosed is posted rather than called, so the listener runs after this call returns, with
     * finish already requested.
     */
    private void callAdClose() {
        Logger.log(TAG, "callAdClose");
        finish();
        if (ObjectUtils.isNotNull(mBaseAdListener)) {
            post(mBaseAdListener::onAdClosed);
        }
    }

    public static void start(Context context, SeatBid seatBid, BaseAdListener listener, AdDownloadListener adDownloadListener) {
        // The seat bid travels as a Gson JSON string extra, which initData parses back with the
        // same library.
        String seatBidJson = new Gson().toJson(seatBid);
        Intent intent = new Intent(context, RewardedActivity.class)
                .putExtra(SEAT_BID_JSON, seatBidJson);
        mBaseAdListener = listener;
        mAdDownloadListener = adDownloadListener;
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.obtenia_rewarded_activity;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String seatBidJson = intent.getStringExtra(SEAT_BID_JSON);
        SeatBid seatBid = new Gson().fromJson(seatBidJson, SeatBid.class);
        // Renders with the listeners stored by start. If rendering yields null, the activity
        // closes immediately and still reports onAdClosed.
        BrowserView adView = mAdViewRenderManager.renderAdView(getContext(), seatBid, AdFormatEnum.REWARDED.getValue(), mBaseAdListener, mAdDownloadListener);
        if (adView == null) {
            callAdClose();
            return;
        }

        AdWebBridge webBridge = mAdViewRenderManager.getWebBridge();
        if (ObjectUtils.isNotNull(webBridge)) {
            webBridge.setActivity(this);
            // Bridge events are routed here: shown loads the follow-up page, rewarded records the
            // reward, and closed goes through exit.
            webBridge.setInternalAdListener(new AdShowListener() {

                @Override
                public void onAdShown(AdBid adBid) {
                    // A missing bid, data or material ends the callback early, so no follow-up
                    // page loads and the close view is not faded in.
                    if (ObjectUtils.isNull(adBid)) {
                        return;
                    }
                    AdData adData = adBid.getAdData();
                    if (ObjectUtils.isNull(adData)) {
                        return;
                    }
                    AdMaterial adMaterial = adData.getAdMaterial();
                    if (ObjectUtils.isNull(adMaterial)) {
                        return;
                    }
                    String afterHtml = adMaterial.getAfterHtml();
                    // When the material has no follow-up page, a fixed template page is loaded
                    // instead.
                    if (StringUtils.isEmpty((CharSequence) afterHtml)) {
                        adView.loadUrl("https://cdn.adhost.example/sdk/template/ad_13.html");
                    } else {
                        // Prefer the locally cached copy of the page when it exists
                        String fileName = Md5FileNames.getCacheFileName(afterHtml);
                        File file = new File(StorageUtils.APP_INTERNAL_STORAGE_DIR, fileName);
                        if (FileSizeUtils2.isValidFile(file)) {
                            afterHtml = ContextHelper.getUriForFile(file).toString();
                        }
                        Logger.log(TAG, "initData onAdPlayedCompleted: finalAfterHtml = " + afterHtml);
                        adView.loadUrl(afterHtml);
                    }
                    // The close view fades in over 1000 ms after a further 1000 ms delay, so it
                    // appears about two seconds after the ad is shown.
                    postDelayed(() -> AnimationUtils2.fadeInView(mCloseView, 1000, null), 1000);

                }

                @Override
                public void onAdRewarded() {
                    mRewarded = true;
                }

                @Override
                public void onAdClosed() {
                    exit();
                }
            });
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            adView.attachActivity(this);
        }
        // Clearing the container first keeps a single ad view in it if initData runs again.
        if (mContainerView.getChildCount() > 0) {
            mContainerView.removeAllViews();
        }
        mContainerView.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The close button goes through the bridge's close action rather than calling exit itself.
        mCloseView.setOnClickListener(v -> {
            if (webBridge != null) webBridge.onJsAdClosedAction();
        });
    }

    @Override
    public void initView() {
        // initData adds to the container and wires the close view, so both must be found before it
        // runs.
        mContainerView = findViewById(R.id.container);
        mCloseView = findViewById(R.id.close);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static listeners drops references to the caller's objects once the ad
        // activity is gone.
        mBaseAdListener = null;
        mAdDownloadListener = null;
        mAdViewRenderManager.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Ignore the back key
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the event, so back cannot bypass exit and its reward check.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are forwarded to the bridge so ad tracking follows the activity's
        // visibility; nothing is sent when there is no bridge.
        if (ObjectUtils.isNotNull(mAdViewRenderManager) && ObjectUtils.isNotNull(mAdViewRenderManager.getWebBridge())) {
            mAdViewRenderManager.getWebBridge().trackPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ObjectUtils.isNotNull(mAdViewRenderManager) && ObjectUtils.isNotNull(mAdViewRenderManager.getWebBridge())) {
            mAdViewRenderManager.getWebBridge().trackResume();
        }
    }
}
