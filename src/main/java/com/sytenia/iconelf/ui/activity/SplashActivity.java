/*
 * Drives the launch screen. On first run it shows a chain of up to three agreement dialogs before
 * anything else; once the user agrees, it loads a mediated splash ad, or without network waits a
 * second and moves on. initData calls requestStartupData, which issues an ad request and a config
 * request, stores the payloads in the MMKV store and copies config values into the static
 * AppSettings and AdSwitches fields. Every exit goes through goHome, reached from the ad
 * callbacks, the countdown, the skip button or onRestart. The stopped and miniProgramOpened flags,
 * together with the loader's click state, keep goHome from firing while the user is away in an ad
 * or mini program.
 */
package com.sytenia.iconelf.ui.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sytenia.ads.pangle.loader.TTMediationSplashAdLoader;
import com.sytenia.base.BaseDialog;
import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.sytenia.iconelf.app.AppApplication;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;

import core.common.ads.api.AdSwitches;
import core.common.ads.api.SplashAdCallback;
import analytics.Analytics;
import app.api.bean.FeatureSwitches;
import com.sytenia.iconelf.http.glide.GlideApp;
import app.ui.select.ProtocolDialog;
import app.support.common.display.DensityUtil;
import app.account.AccountStore;
import app.support.common.ResponseUtils;
import app.core.main.config.AppSettings;
import app.config2.AppConfig;
import app.log.Logger;
import app.net.core.ApiResponse;
import app.net.request.AdRequest;
import app.net.request.ConfigRequest;
import lib.base.util.net.NetworkUtils;
import app.core.main.manager.AppExitHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.BarHide;
import e.m.c.c_2;
import e.m.c.l.a_2;

import okhttp3.Call;

public final class SplashActivity extends AppActivity {

    public static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Intent extra. When true, requestStartupData skips both requests and goHome only finishes
     * instead of starting HomeActivity.
     */
    public static final String BACKGROUND_RETURN = "BACKGROUND_RETURN";

    /**
     * Set only after the mini program launch request has been sent. It stops the countdown's
     * finish from navigating and makes onRestart go home instead.
     */
    private boolean miniProgramOpened;
    /**
     * True between onStop and onStart; onAdFinished reads it to tell whether the user left the app
     * after clicking the ad.
     */
    private boolean stopped;
    /**
     * Mirrors the dialog checkbox; onAgreeProtocol refuses to proceed while it is false.
     */
    private boolean agreeChecked;

    /**
     * One loader per activity; both onAdFinished and onRestart read its isSplashClicked state.
     */
    private final TTMediationSplashAdLoader splashAdLoader = new TTMediationSplashAdLoader();

    public static final String APP_INFO = "appInfo";
    public static final String APP_AD = "appAd";
    public static final String APP_CONFIG = "appConfig";
    /**
     * Store named by APP_INFO; APP_AD and APP_CONFIG are keys inside it, not separate stores.
     */
    private final MMKV appInfoStore = MMKV.mmkvWithID(APP_INFO);

    /**
     * Builds a full-screen image ad inside fl_ad, makes a tap open the mini program, then starts
     * the five-second skip countdown.
     */
    private void showImageAd() {
        final Context context = getContext();
        ImageView adIv = new ImageView(context);
        adIv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideApp.with(context)
                .load("http://img.example/ad/splash.jpg")
                .into(adIv);
        adIv.setOnClickListener(v -> {
            openMiniProgram(context, v);
        });
        ((ViewGroup) findViewById(R.id.fl_ad)).addView(adIv);
        // Glide loads asynchronously, so the countdown starts at once and image loading time
        // counts against the five seconds.
        startSkipCountdown();
    }

    @Override
    @NonNull
    public ImmersionBar createStatusBarConfig() {
        return super.createStatusBarConfig()
                .statusBarDarkFont(false)
                .hideBar(BarHide.FLAG_HIDE_BAR);
    }

    /**
     * Finds each link phrase inside the agreement sentence with indexOf and spans it. Example: in
     * "Read the User Agreement and Privacy Policy", the phrase "User Agreement" starts at 9, so
     * its span covers 9 to 23, end exclusive.
     */
    private SpannableString buildAgreementText() {
        String agreementText = getString(R.string.tips_brief_description_of_agreement);
        String firstText = getString(R.string.mine_user_agreement);
        String secondText = getString(R.string.mine_privacy_policy);

        SpannableString spannableString = new SpannableString(getString(R.string.tips_brief_description_of_agreement));
        // indexOf matches only the first occurrence of the phrase.
        int firstTextStart = agreementText.indexOf(firstText);
        int firstTextEnd = firstTextStart + firstText.length();

        setClickableLink(spannableString,
                AppConfig.getUserAgreementUrl(), R.string.mine_user_agreement,
                firstTextStart, firstTextEnd);

        int secondTextStart = agreementText.indexOf(secondText);
        int secondTextEnd = secondTextStart + secondText.length();
        setClickableLink(spannableString,
                AppConfig.getPrivacyPolicyUrl(), R.string.mine_privacy_policy,
                secondTextStart, secondTextEnd);


        return spannableString;
    }

    /**
     * Offline, no ad is attempted and the app goes home after the one-second delay.
     */
    private void loadSplashOrGoHome() {
        if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
            showSplashAd();
        } else {
            goHomeDelayed();
        }
    }

    /**
     * WebActivity receives the page under the extras "title" and "url".
     */
    private void openWebPage(String url, int titleRes) {
        startActivity(new Intent(this, WebActivity.class).putExtra("title", getString(titleRes)).putExtra("url", url));
    }

    private void showSplashAd() {
        loadSplashAd((ViewGroup) findViewById(R.id.fl_ad));
    }

    /**
     * Reads WX_APPID from the manifest meta-data and creates the API with it. It then sends a
     * launch request for the release build of a fixed mini program user name and path.
     */
    private void openMiniProgram(Context context, final View v) {
        try {
            PackageManager manager = context.getPackageManager();
            ApplicationInfo applicationInfo = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String appId = String.valueOf(applicationInfo.metaData.get("WX_APPID"));
            String userName = "gh_xxxxxxxxxxxx";
            String path = "packages/taro-yum-common/start/index";
            IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), appId);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName;
            req.path = path;
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            api.sendReq(req);
            miniProgramOpened = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void onAgreeCheckChanged(CompoundButton button, boolean checked) {
        this.agreeChecked = checked;
    }

    /**
     * Skipping goes home at once without waiting for the timer.
     */
    private void onSkipClick(final View view) {
        goHome();
    }

    private void loadSplashAd(ViewGroup container) {
        splashAdLoader.loadSplashAd(this, container, new SplashAdCallback() {

            @Override
            public void onAdUnavailable() {
                // Skips navigation once the activity is gone, since the ad SDK may call back late.
                if (isActivityDestroyed()) {
                    return;
                }

                // No ad available, so leave after a one-second pause rather than instantly.
                goHomeDelayed();
            }

            @Override
            public void onAdFinished() {
                // After an ad click the user left the app; onRestart moves on instead
                if ((stopped && splashAdLoader.isSplashClicked()) || isActivityDestroyed()) {
                    return;
                }
                // A normal finish without the user leaving the app goes home immediately.
                goHome();
            }
        });
    }

    /**
     * The dialog is not cancelable and does not auto-dismiss, so each listener must dismiss it
     * itself. This lets onAgreeProtocol keep it open while the box is unticked. A highlight color
     * of 0 removes the tap highlight on links.
     */
    private void showProtocolDialog(int messageRes, int leftRes, ProtocolDialog.ProtocolDialogListener listener) {
        new ProtocolDialog.ProtocolDialogBuilder(getActivity())
                .setTitle(messageRes)
                .setMessage(buildAgreementText())
                .setTextColor(R.id.tv_message_message, Color.parseColor("#333333"))
                .setMovementMethod(R.id.tv_message_message, LinkMovementMethod.getInstance())
                .setHighlightColor(R.id.tv_message_message, 0)
                .setGravity(R.id.tv_message_message, Gravity.START)
                .setConfirm(R.string.tips_agree)
                .setCancel(leftRes)
                .setCancelable(false)
                .setListener(listener)
                .setAutoDismiss(false)
                .setCheckListener(0, (button, checked) ->
                        onAgreeCheckChanged(button, checked)
                )
                .show();

    }

    /**
     * All callers pass true. The order matters: SDKs are initialised only after the box is ticked
     * and the dialog closes. Agreement is then persisted, so later launches skip the dialogs
     * through initView.
     */
    private void onAgreeProtocol(boolean agreed, String eventId, BaseDialog dialog) {
        if (agreeChecked) {
            Logger.verbose(TAG, "已经勾选选框");
            dialog.dismiss();
            Application application = getApplication();
            AppApplication.initSdks(application);
            AccountStore.setAgreed(application, agreed);
            Analytics.onEvent(application, eventId);
            loadSplashOrGoHome();
        } else {
            Logger.verbose(TAG, "没有勾选选框");
            // The dialog stays open so the user can tick the box and confirm again.
            toast(R.string.tips_please_tick_the_box_first);
        }

    }


    @Override
    public int getLayoutId() {
        return R.layout.splash_activity;
    }

    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }

    public void requestStartupData() {
        // A return from the background skips both requests and keeps the values stored earlier.
        if (getIntent().getBooleanExtra(BACKGROUND_RETURN, false)) {
            return;
        }
        // Ad request: a null response or an empty decoded payload leaves the previously stored
        // APP_AD value untouched.
        c_2.h(this).a(new AdRequest()).l(new a_2<ApiResponse<String>>(this) {

            @Override
            public void B0(Call call) {
                super.B0(call);
            }

            @Override
            public void g0(ApiResponse<String> data) {
                if (data == null) {
                    return;
                }
                String splashAdJson = ResponseUtils.decode(data.getData());
                if (TextUtils.isEmpty(splashAdJson)) {
                    return;
                }

                appInfoStore.putString(APP_AD, splashAdJson);
            }

            @Override
            public void v0(Exception e) {
                super.v0(e);
            }
        });

        // Config request: it is decoded, parsed and only then stored and applied.
        c_2.h(this).a(new ConfigRequest()).l(new a_2<ApiResponse<String>>(this) {

            @Override
            public void B0(Call call) {
                super.B0(call);

            }

            @Override
            public void g0(ApiResponse<String> data) {
                if (data == null) {
                    return;
                }
                String appInfoJson = ResponseUtils.decode(data.getData());
                if (TextUtils.isEmpty(appInfoJson)) {
                    return;
                }
                Gson gson = new Gson();
                // If the parse result is null, nothing is stored and no setting changes.
                FeatureSwitches featureSwitches = gson.fromJson(appInfoJson, FeatureSwitches.class);
                if (featureSwitches == null) {
                    return;
                }
                // The raw JSON is stored only after it parsed into a non-null FeatureSwitches.
                appInfoStore.putString(APP_CONFIG, appInfoJson);
                // Values missing from the config keep their current defaults
                Integer nativeVAdInterval = featureSwitches.getNativeVAdInterval();
                AppSettings.adInterval = nativeVAdInterval == null ? AppSettings.adInterval : nativeVAdInterval;

                Integer nativeHAdInterval = featureSwitches.getNativeHAdInterval();
                // The horizontal interval value is written into columnCount.
                AppSettings.columnCount = nativeHAdInterval == null ? AppSettings.columnCount : nativeHAdInterval;

                Boolean splashAdEnable = featureSwitches.getSplashEnable();
                AdSwitches.splashAdEnabled = splashAdEnable == null ? AdSwitches.splashAdEnabled : splashAdEnable;

                Boolean interstitialAdEnable = featureSwitches.getInterstitialEnable();
                AdSwitches.interstitialAdEnabled = interstitialAdEnable == null ? AdSwitches.interstitialAdEnabled : interstitialAdEnable;

                Boolean rewardVideoAdEnable = featureSwitches.getRewardVideoEnable();
                AdSwitches.rewardAdEnabled = rewardVideoAdEnable == null ? AdSwitches.rewardAdEnabled : rewardVideoAdEnable;

                Boolean nativeVideoAdEnable = featureSwitches.getNativeVEnable();
                AdSwitches.nativeVerticalEnabled = nativeVideoAdEnable == null ? AdSwitches.nativeVerticalEnabled : nativeVideoAdEnable;

                Boolean nativeNonVideoAdEnable = featureSwitches.getNativeHEnable();
                AdSwitches.nativeHorizontalEnabled = nativeNonVideoAdEnable == null ? AdSwitches.nativeHorizontalEnabled : nativeNonVideoAdEnable;

                Boolean backgroundCheck = featureSwitches.getBackgroundPermissionCheck();
                // The background permission check flag maps to AppSettings.enabled.
                AppSettings.enabled = backgroundCheck == null ? AppSettings.enabled : backgroundCheck;

            }

            @Override
            public void v0(Exception e) {
                super.v0(e);
            }
        });
    }

    @Override
    public void initData() {
        // Runs on every launch before any consent check, apart from background returns.
        requestStartupData();
        // Source bounds are present only when the launcher supplies the icon rectangle; otherwise
        // nothing is logged.
        Rect rect = getIntent().getSourceBounds();
        if (rect == null) {
            return;
        }
        // Math.abs guards against an inverted rect. Example: Rect(100, 200, 244, 344) gives 144 x
        // 144 px, which px2dp then converts by screen density.
        int h1 = Math.abs(rect.bottom - rect.top);
        int w1 = Math.abs(rect.right - rect.left);
        Logger.verbose("SourceBounds", "height: " + h1 + " x width: " + w1);

        Logger.verbose("SourceBounds Dpi", "height: " + DensityUtil.px2dp(h1) + " x width: " + DensityUtil.px2dp(w1));
    }

    private void startSkipCountdown() {
        TextView skipTv = findViewById(R.id.tv_ad_skip);
        skipTv.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_ad_tag).setVisibility(View.VISIBLE);
        // Five-second timer ticking every second.
        CountDownTimer timer = new CountDownTimer(5 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates. Example: 3400 ms left gives 3, so the skip text is
                // shown followed by 3.
                int seconds = (int) (millisUntilFinished / 1000);
                skipTv.setText(getString(R.string.skip).concat(" ").concat(String.valueOf(seconds)));
            }

            @Override
            public void onFinish() {
                skipTv.setText(getString(R.string.skip).concat(" ").concat(String.valueOf(0)));
                // If the mini program was opened, navigation is left to onRestart when the user
                // comes back.
                if (miniProgramOpened) {
                    return;
                }
                goHome();
            }
        };
        timer.start();
        // Tapping skip goes home immediately.
        skipTv.setOnClickListener(v -> {
            onSkipClick(v);
        });
    }

    @Override
    public void initView() {
        Context context = getApplicationContext();
        if (AccountStore.isAgreed(context)) {
            loadSplashOrGoHome();
        } else {
            showProtocolDialog(R.string.tips_welcome_to_use_this_app, R.string.tips_disagree, new ProtocolDialog.ProtocolDialogListener() {
                @Override
                public void onCancel(BaseDialog dialog) {
                    dialog.dismiss();
                    showProtocolDialog(R.string.tips_please_also_agree_to_use, R.string.tips_disagree_still, new ProtocolDialog.ProtocolDialogListener() {
                        @Override
                        public void onCancel(BaseDialog dialog) {
                            dialog.dismiss();
                            showProtocolDialog(R.string.tips_we_will_fully_protect_user_privacy, R.string.tips_exit_the_app, new ProtocolDialog.ProtocolDialogListener() {
                                @Override
                                public void onCancel(BaseDialog dialog) {
                                    dialog.dismiss();
                                    // Exits first, then logs the final disagree event.
                                    AppExitHelper.getInstance().exitApp();
                                    Analytics.onEvent(context, "event_id_disagree_protocol");
                                }

                                @Override
                                public void onConfirm(BaseDialog dialog) {
                                    onAgreeProtocol(true, "event_id_agree_protocol", dialog);
                                }
                            });
                            // Logged after the next dialog is shown, one disagree event per
                            // decline.
                            Analytics.onEvent(context, "event_id_disagree_protocol");
                        }

                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            onAgreeProtocol(true, "event_id_agree_protocol", dialog);
                        }
                    });
                    Analytics.onEvent(context, "event_id_disagree_protocol");
                }

                @Override
                public void onConfirm(BaseDialog dialog) {
                    onAgreeProtocol(true, "event_id_agree_protocol", dialog);
                }
            });
            // Logged once, when the first dialog appears.
            Analytics.onEvent(context, "event_id_show_protocol");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        // onRestart runs only after onStop, i.e. when the user returns after leaving the activity.
        super.onRestart();
        // Coming back from a clicked ad or the mini program
        if (splashAdLoader.isSplashClicked() || miniProgramOpened) {
            goHome();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cleared on every start so a later ad finish is handled normally.
        stopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    public void goHome() {
        // Guards against double navigation when several paths, such as the timer and skip, reach
        // here.
        if (isActivityDestroyed()) {
            return;
        }
        if (getIntent().getBooleanExtra(BACKGROUND_RETURN, false)) {
            // A background return needs no new HomeActivity, so the splash just closes.
            finish();
        } else {
            startActivity(new Intent(getActivity(), HomeActivity.class));
            finish();
        }
    }

    public void goHomeDelayed() {
        // Fixed one-second wait; goHome's own destroyed check covers the activity closing in the
        // meantime.
        postDelayed(this::goHome, 1000);
    }

    /**
     * Empty body, so the back key cannot leave the splash screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Puts two spans on the same range. The ClickableSpan opens the page in WebActivity and draws
     * in link color without underline; a red foreground span is also added. EXCLUSIVE_EXCLUSIVE
     * keeps text inserted at either edge out of the span.
     */
    private void setClickableLink(SpannableString spanStr, String url, int titleRes, int start, int end) {
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebPage(url, titleRes);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }

        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanStr.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    }
}
