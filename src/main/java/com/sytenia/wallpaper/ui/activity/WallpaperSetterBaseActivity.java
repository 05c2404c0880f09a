/*
 * Base for wallpaper setter screens. loadWallpaper reads the intent extras into fields and asks
 * WallpaperShowTool to display the image or video. setImageWallpaper saves the shown image
 * asynchronously, while setVideoWallpaper starts the live wallpaper flow, whose outcome arrives
 * through onActivityResult. Paid wallpapers are gated by a per-id boolean in an MMKV store, which
 * is cleared by a dialog choice or by the reward of the rewarded ad prepared in initData.
 */
package com.sytenia.wallpaper.ui.activity;

import android.content.Intent;
import android.widget.ImageView;

import cn.jzvd.Jzvd;

import com.sytenia.ads.pangle.loader.TTMediationRewardVideoAdLoader;
import com.sytenia.base.BaseDialog;
import com.sytenia.iconelf.R;
import com.sytenia.iconelf.ui.activity.BatchToCreateIconsActivity;
import com.sytenia.iconelf.widget.MyJzvdStd;
import com.sytenia.wallpaper.WallpaperShowTool;
import com.sytenia.widget.view.SubmitButton;
import com.tencent.mmkv.MMKV;

import core.common.ads.api.RewardAdCallback;
import analytics.Analytics;
import app.ui.select.DialogFactory;
import app.support.common.StringUtils;
import app.ui.util.AnimStyle;

public abstract class WallpaperSetterBaseActivity extends BatchToCreateIconsActivity {

    // 壁纸控件
    public ImageView wallpaperImage;
    public MyJzvdStd videoView;

    // 壁纸 URL
    public String wallpaperUrl;
    // 壁纸ID
    public String wallpaperId;
    // 壁纸类型 0-静态 1-动态
    public int wallpaperType;
    // 是否需要付费观看
    public boolean payRequired;
    public String wallpaperPre;

    public SubmitButton submitButton;

    // 跳转参数
    public static final String WALLPAPER_INFO_KEY = "wallpaper_info";
    public static final String WALLPAPER_TYPE_KEY = "wallpaper_type";
    public static final String WALLPAPER_PRE_KEY = "wallpaper_pre";
    public static final String THEME_ICONS_INFO_KEY = "theme_icons_info";
    public static final String WALLPAPER_ID_KEY = "wallpaper_id";
    public static final String WALLPAPER_PAY_TAG_KEY = "wallpaper_pay_tag";

    // 静态壁纸
    public static final int TYPE_STATIC = 0;
    // 动态壁纸
    public static final int TYPE_DYNAMIC = 1;

    // 保存壁纸解锁状态
    private final MMKV unlockStore = MMKV.mmkvWithID("dynamic_wp_id");

    public WallpaperShowTool showTool = new WallpaperShowTool();

    public static final String DYNAMIC_WP_ID_KEY = "dynamic_wp_id";

    /**
     * Loaded in initData and shown from the unlock dialog; its reward callback unlocks the current
     * wallpaper.
     */
    private final TTMediationRewardVideoAdLoader rewardAdLoader = new TTMediationRewardVideoAdLoader();

    /**
     * Starts the home screen through a MAIN intent with the HOME category.
     */
    public void goToHome() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    /**
     * Must run before isLocked or the setter actions, since it fills the url, id, type and pay
     * fields they read; an empty url closes the screen.
     */
    public void loadWallpaper(String url, String name) {
        if (StringUtils.isEmpty(url)) {
            toast(R.string.wallpaper_link_error);
            finish();
            return;
        }

        wallpaperUrl = url;

        Intent intent = getIntent();
        wallpaperPre = intent.getStringExtra(WALLPAPER_PRE_KEY);
        wallpaperId = intent.getStringExtra(WALLPAPER_ID_KEY);
        // A missing type extra means static.
        wallpaperType = intent.getIntExtra(WALLPAPER_TYPE_KEY, TYPE_STATIC);
        payRequired = intent.getBooleanExtra(WALLPAPER_PAY_TAG_KEY, false);

        showTool.applyWallpaper(this, videoView, wallpaperImage, wallpaperType, wallpaperUrl, wallpaperPre);
    }

    public void setVideoWallpaper() {
        showTool.setAsLiveWallpaper(WallpaperSetterBaseActivity.this);
    }

    public void setImageWallpaper() {
        // Results are moved to the UI thread with runOnUiThread before the button is touched or
        // delayed steps are posted.
        showTool.saveImageAsync(getContext(), wallpaperImage, new WallpaperShowTool.WallpaperResultListener() {
            @Override
            public void onSucceed() {
                runOnUiThread(() -> onSetDone());
            }

            @Override
            public void onFailed() {
                runOnUiThread(() -> showSetError());
            }

            private void showSetError() {
                toast(R.string.wallpaper_set_as_error);
                submitButton.reset();
            }

            private void onSetDone() {
                submitButton.showSucceed();

                // A ThemeActivity stays open after success; any other screen goes home after 1 s
                // and finishes at 1.5 s.
                if (getActivity() instanceof ThemeActivity) {
                    return;
                }

                postDelayed(() -> goHome(), 1000);
                postDelayed(() -> closeActivity(), 1500);
            }

            private void goHome() {
                goToHome();
            }

            private void closeActivity() {
                finish();
            }
        });
    }

    public boolean isLocked() {
        if (payRequired) {
            // Defaults to true, so a paid wallpaper counts as locked until its id has been stored
            // as unlocked.
            boolean locked = unlockStore.getBoolean(wallpaperId, true);

            // The dialog opens while true is still returned, so the current press is refused and
            // the user presses again after unlocking.
            if (locked) {
                // 弹窗提示用户需要解锁才可使用
                new DialogFactory.Builder(this)
                        .setAnimStyle(AnimStyle.BOTTOM_ANIM_STYLE)
                        .setMessage(R.string.unlock_wallpaper_prompt)
                        .setListener(new DialogFactory.DialogListener() {
                            @Override
                            public void onWechat(BaseDialog dialog) {
                                saveUnlockState();
                                reportUnlockWay(getString(com.sytenia.iconelf.R.string.wechat));
                            }

                            @Override
                            public void onWechatMoments(BaseDialog dialog) {
                                saveUnlockState();
                                reportUnlockWay(getString(com.sytenia.iconelf.R.string.wechat_circle));
                            }

                            @Override
                            public void onQzone(BaseDialog dialog) {
                                saveUnlockState();
                                reportUnlockWay(getString(com.sytenia.iconelf.R.string.qzone));
                            }

                            @Override
                            public void onWatchAd(BaseDialog dialog) {
                                // Watching the ad does not unlock here; the unlock happens only
                                // when the loader reports a reward.
                                rewardAdLoader.showRewardVideoAd(getAppActivity());
                                reportUnlockWay(getString(R.string.watch_ads_to_unlock));
                            }

                            @Override
                            public void onQQ(BaseDialog dialog) {
                                saveUnlockState();
                                reportUnlockWay(getString(com.sytenia.iconelf.R.string.qq));
                            }
                        })
                        .show();
            }

            // Reflects the state before the dialog, so a choice made in the dialog takes effect on
            // the next check.
            return locked;
        }

        return false;
    }

    private void saveUnlockState() {
        // Stored under the current wallpaperId, so only this wallpaper is unlocked.
        unlockStore.encode(wallpaperId, false);
    }

    private void reportUnlockWay(String way) {
        Analytics.logEventWithLabel(getContext(), "event_id_unlock_way", way);
    }

    @Override
    public void initData() {
        // The ad is loaded up front so it is ready if the dialog's watch-ad option is chosen.
        rewardAdLoader.loadRewardVideoAd(this, new RewardAdCallback() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onReward() {
                saveUnlockState();
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClose() {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The tool handles the result of the live wallpaper flow and reports success or failure
        // here.
        showTool.onActivityResult(this, requestCode, resultCode, data, new WallpaperShowTool.WallpaperResultListener() {
            @Override
            public void onSucceed() {
                // Going home depends on isPreviewAllowed, but the screen always finishes 1.5 s
                // after success.
                if (showTool.isPreviewAllowed()) {
                    postDelayed(() -> goHomeAfterResult(), 1000);
                }

                postDelayed(() -> closeActivityAfterResult(), 1500);

                submitButton.showSucceed();
            }

            @Override
            public void onFailed() {
                // On failure the button is reset so the user can try again.
                submitButton.reset();
            }

            private void goHomeAfterResult() {
                goToHome();
            }

            private void closeActivityAfterResult() {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When Jzvd.backPress() returns true, the back press is consumed and the page stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy so the tool can release whatever it holds for this screen.
        showTool.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops every player video when the screen leaves the foreground, so playback does not
        // continue in the background.
        Jzvd.releaseAllVideos();
    }
}
