/*
 * Shows a vertically paged, full-screen list of wallpapers passed in by intent. Each page plays
 * its video or image when it becomes the selected page, and the user can share it or set it as the
 * wallpaper. initData reads the list, wires the pager listener that drives playWallpaperAt and
 * playWallpaperMedia, and scrolls to the starting index; currentPosition tracks the selected page
 * and is handed back in finish. Setting a paid wallpaper first goes through requireUnlock, which
 * reads and writes per-id flags in an MMKV store, and the reward ad callbacks unlock the id last
 * saved in wallpaperId. System wallpaper results come back through onActivityResult and the
 * adapter's show tool.
 */
package com.sytenia.wallpaper.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.sytenia.ads.pangle.loader.TTMediationRewardVideoAdLoader;
import com.sytenia.base.BaseDialog;
import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.sytenia.iconelf.http.response.DynamicWallpaperBean;
import com.sytenia.iconelf.http.response.WallpaperBean;
import com.sytenia.iconelf.mvc.bean.LocalMediaBean;
import com.sytenia.iconelf.widget.MyJzvdStd;
import com.sytenia.iconelf.widget.tiktok.ViewPagerLayoutManager;
import com.sytenia.wallpaper.WallpaperShowTool;
import com.sytenia.wallpaper.ui.adapter.ScrollWallpaperAdapter;
import com.sytenia.widget.view.SubmitButton;
import com.tencent.mmkv.MMKV;

import app.core.FileTypeUtils;
import core.common.ads.api.RewardAdCallback;
import app.config2.AppConfig;
import analytics.Analytics;
import app.ui.select.DialogFactory;
import common.kit.app.ui.dialog.ListDialog;
import com.kit.app.ui.dialog.ShareDialog;
import app.core.main.ui.dialog.WarningDialog;
import core.kit.app.widget.pager.OnViewPagerListener;
import app.push.ShareHelper;
import app.push.SharePlatform;
import app.ui.util.AnimStyle;
import app.support.common.CollectionUtils;
import app.support.common.StringUtils;
import com.obtenia.sdk.tools.AnimationUtils2;

import java.util.ArrayList;
import java.util.List;

public final class ScrollWallpaperActivity extends AppActivity {
    /**
     * Intent extra keys: the Parcelable item list and the start index arrive under LIST_KEY and
     * POSITION_KEY, and POSITION_KEY also carries the last selected index back in the result.
     */
    public final static String LIST_KEY = "wallpaper_list", POSITION_KEY = "wallpaper_position", ID_KEY = "wallpaper_id";
    private ViewPagerLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private ArrayList<Parcelable> wallpaperList;
    private ScrollWallpaperAdapter<Parcelable> adapter;
    /**
     * Index of the selected page; it starts at the intent's position, changes only in
     * onPageSelected, and is what onPageRelease compares against.
     */
    private int currentPosition;
    /**
     * Per-wallpaper lock flags keyed by id: a stored false means unlocked, and a missing key reads
     * as locked because requireUnlock defaults to true.
     */
    private final MMKV wallpaperIdStore = MMKV.mmkvWithID("dynamic_wp_id");
    /**
     * unlocked is set true by the reward callbacks and false when a new ad loads; while it is
     * true, a later ad load failure shows no warning.
     */
    private boolean pendingFlag, unlocked;
    private final TTMediationRewardVideoAdLoader rewardVideoAdLoader = new TTMediationRewardVideoAdLoader();
    /**
     * Id of the wallpaper last passed to applyWallpaper; the reward ad callbacks read it, so a
     * watched ad unlocks whichever wallpaper was being set when it was shown.
     */
    private String wallpaperId;

    /**
     * Inverts the base class's title bar setting.
     */
    @Override
    public boolean isTitleBarEnabled() {
        return !super.isTitleBarEnabled();
    }

    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    public void finish() {
        // Always sets RESULT_OK with the selected index. This includes the early finish from
        // initData when the list extra is missing, where the index is the intent's own value or 0.
        setResult(RESULT_OK, new Intent().putExtra(POSITION_KEY, currentPosition));
        super.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scroll_wallpaper;
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.rv_tiktok);
        layoutManager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ScrollWallpaperAdapter<>(this);
        // Each row button routes to a handler with the adapter position; the handlers look up the
        // item by that position, but applyWallpaper acts on the views of the RecyclerView's first
        // attached child.
        adapter.setOnChildClickListener(R.id.btn_wallpaper_setter, (rv, v, position) -> onWallpaperSetterClick(rv, v, position));
        adapter.setOnChildClickListener(R.id.btn_share_app, (rv, v, position) -> onShareAppClick(rv, v, position));
        adapter.setOnChildClickListener(R.id.tv_share_media, (rv, v, position) -> onShareMediaClick(rv, v, position));
        recyclerView.setAdapter(adapter);
        getStatusBarConfig().statusBarDarkFont(false).init();
        // When the show tool reports a finished download, the slide-up hint is scheduled one
        // second later.
        adapter.getShowTool().setDownloadListener(() -> scheduleSlideUpPrompt());
    }

    /**
     * Picks the URL to set by item type: a dynamic wallpaper uses its mov URL, a WallpaperBean its
     * wp URL, and a local item its path with pay flag false and id "0", so requireUnlock never
     * blocks local media; other item types are ignored.
     */
    private void onWallpaperSetterClick(final RecyclerView rv, View v, final int position) {
        Object wallpaper = adapter.getItem(position);
        if (wallpaper instanceof DynamicWallpaperBean) {
            final DynamicWallpaperBean dynamicWallpaper = (DynamicWallpaperBean) wallpaper;
            applyWallpaper(dynamicWallpaper.isPay(), dynamicWallpaper.getId(), dynamicWallpaper.getMovUrl());
        } else if (wallpaper instanceof WallpaperBean) {
            final WallpaperBean dynamicWallpaper = (WallpaperBean) wallpaper;
            applyWallpaper(dynamicWallpaper.isPay(), dynamicWallpaper.getId(), dynamicWallpaper.getWpUrl());
        } else if (wallpaper instanceof LocalMediaBean) {
            final LocalMediaBean localMedia = (LocalMediaBean) wallpaper;
            applyWallpaper(false, "0", localMedia.getPath());
        }
    }

    /**
     * Opens a share sheet for the app's store link. The share event is logged as soon as the
     * dialog is shown; the success toast and success event fire only when the result platform is
     * QQ, while cancel and error toast on any platform.
     */
    private void onShareAppClick(final RecyclerView rv, View v, final int position) {
        new ShareDialog.Builder(getActivity())
                .setShareTitle(getString(com.sytenia.iconelf.R.string.app_name))
                .setShareDescription(getString(R.string.share_app_desc))
                .setShareLogo(R.drawable.ic_launcher_playstore_icon_elf)
                .setShareUrl(AppConfig.getStoreUrl())
                .setListener(new ShareHelper.ShareCallback() {
                    @Override
                    public void onResult2(SharePlatform platform) {
                        if (platform == SharePlatform.QQ) {
                            ScrollWallpaperActivity.this.toast(com.sytenia.iconelf.R.string.shared_success);
                            Analytics.logEvent(getContext(), "event_id_share_app_success");
                        }
                    }

                    @Override
                    public void onCancel2(SharePlatform platform) {
                        ScrollWallpaperActivity.this.toast(com.sytenia.iconelf.R.string.shared_cancel);
                    }

                    @Override
                    public void onError2(SharePlatform platform, Throwable t) {
                        ScrollWallpaperActivity.this.toast(com.sytenia.iconelf.R.string.shared_error);
                    }
                })
                .show();
        Analytics.logEvent(getContext(), "event_id_share_app");
    }

    private void onShareMediaClick(final RecyclerView rv, View v, final int position) {
        // The image is the iv_wallpaper in the tapped row. Nothing is shared if it is missing
        // or cannot be captured.
        View itemView = rv.findContainingItemView(v);
        ImageView wallpaperImage = itemView == null ? null : itemView.findViewById(R.id.iv_wallpaper);
        if (wallpaperImage == null || adapter.getShowTool() == null)
            return;
        Bitmap thumbBitmap = adapter.getShowTool().getBitmapFromView(wallpaperImage);
        if (thumbBitmap == null)
            return;
        // Only dynamic wallpapers carry a title and remark; the other types share with empty text
        // and their URL or local path.
        Object wallpaper = adapter.getItem(position);
        if (wallpaper instanceof DynamicWallpaperBean) {
            final DynamicWallpaperBean dynamicWallpaper = (DynamicWallpaperBean) wallpaper;
            shareWallpaper(dynamicWallpaper.getTitle(), dynamicWallpaper.getRemark(), thumbBitmap, dynamicWallpaper.getMovUrl());
        } else if (wallpaper instanceof WallpaperBean) {
            final WallpaperBean dynamicWallpaper = (WallpaperBean) wallpaper;
            shareWallpaper("", "", thumbBitmap, dynamicWallpaper.getWpUrl());
        } else if (wallpaper instanceof LocalMediaBean) {
            final LocalMediaBean localMedia = (LocalMediaBean) wallpaper;
            shareWallpaper("", "", thumbBitmap, localMedia.getPath());
        }
    }

    /**
     * Uses the same callback handling as the app share, so only a QQ result toasts success and
     * logs the app share success event; the wallpaper share event is logged when the dialog opens.
     */
    private void shareWallpaper(String title, String desc, Bitmap thumb, String url) {
        new ShareDialog.Builder(getActivity())
                .setShareTitle(title)
                .setShareDescription(desc)
                .setShareBitmap(thumb)
                .setShareUrl(url)
                .setListener(new ShareHelper.ShareCallback() {
                    @Override
                    public void onResult2(SharePlatform platform) {
                        if (platform == SharePlatform.QQ) {
                            ScrollWallpaperActivity.this.toast(com.sytenia.iconelf.R.string.shared_success);
                            Analytics.logEvent(getContext(), "event_id_share_app_success");
                        }
                    }

                    @Override
                    public void onCancel2(SharePlatform platform) {
                        ScrollWallpaperActivity.this.toast(com.sytenia.iconelf.R.string.shared_cancel);
                    }

                    @Override
                    public void onError2(SharePlatform platform, Throwable t) {
                        ScrollWallpaperActivity.this.toast(R.string.shared_error);
                    }
                })
                .show();
        Analytics.logEvent(getContext(), "event_id_share_wallpaper");
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // A missing list finishes the activity at once; an empty list is kept, and playWallpaperAt
        // then does nothing.
        wallpaperList = intent.getParcelableArrayListExtra(LIST_KEY);
        currentPosition = intent.getIntExtra(POSITION_KEY, 0);
        if (wallpaperList == null) {
            finish();
            return;
        }
        // Starts loading a reward ad before any page plays.
        initRewardAd();
        layoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Releases all videos only when the page being released is the selected one, so
                // releasing a neighbouring page does not stop current playback.
                if (currentPosition == position) {
                    Jzvd.releaseAllVideos();
                }
            }

            @Override
            public void onInitComplete() {
                // Plays the starting page once the layout manager reports its first layout
                // complete.
                ScrollWallpaperActivity.this.playWallpaperAt(ScrollWallpaperActivity.this.currentPosition);
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // Re-selecting the same page is ignored; otherwise the new page plays before
                // currentPosition moves, so paging from 2 to 3 plays index 3 and then stores 3.
                if (currentPosition == position) {
                    return;
                }
                playWallpaperAt(position);
                currentPosition = position;
            }
        });
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                Jzvd jzvd = view.findViewById(R.id.video_std);
                if (jzvd == null) {
                    return;
                }
                // 释放正在播放视频
                if (Jzvd.CURRENT_JZVD != null
                        && jzvd.jzDataSource != null
                        && jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    Jzvd jzvdPlayer = Jzvd.CURRENT_JZVD;
                    // The release is skipped while the current player's screen field is 1, so a
                    // player in that mode keeps playing after its row detaches.
                    if (jzvdPlayer != null && jzvdPlayer.screen != 1) {
                        Jzvd.releaseAllVideos();
                    }
                }
            }
        });
        // Data is set before scrolling, and an out-of-range start index skips the scroll, leaving
        // the list at its first item.
        adapter.setData(wallpaperList);
        if (CollectionUtils.isInRange(currentPosition, wallpaperList.size())) {
            recyclerView.scrollToPosition(currentPosition);
        }
    }

    /**
     * Brings the home screen to the front without finishing this activity.
     */
    public void goToHome() {
        startActivity(new Intent()
                .setAction(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME));
    }

    /**
     * Chooses what to play for the item at position: a dynamic wallpaper plays its mov URL with
     * the visit URL as preview, and a WallpaperBean plays its wp URL with its pre URL. A local
     * item plays only when its path is a video file, using the path for both. Empty URLs and
     * out-of-range positions do nothing.
     */
    private void playWallpaperAt(int position) {
        if (CollectionUtils.isEmptyList(wallpaperList) || !CollectionUtils.isInRange(position, wallpaperList.size())) {
            return;
        }
        Object item = wallpaperList.get(position);
        if (item instanceof DynamicWallpaperBean) {
            final DynamicWallpaperBean wallpaper = (DynamicWallpaperBean) item;
            if (StringUtils.isEmpty(wallpaper.getMovUrl()))
                return;
            playWallpaperMedia(wallpaper.getMovUrl(), wallpaper.getVisitUrl());
        } else if (item instanceof WallpaperBean) {
            final WallpaperBean wallpaper = (WallpaperBean) item;
            if (StringUtils.isEmpty(wallpaper.getWpUrl()))
                return;
            playWallpaperMedia(wallpaper.getWpUrl(), wallpaper.getPreUrl());
        } else if (item instanceof LocalMediaBean) {
            final LocalMediaBean localMedia = (LocalMediaBean) item;
            if (StringUtils.isEmpty(localMedia.getPath()))
                return;
            String wallpaperUrl = localMedia.getPath();
            if (FileTypeUtils.isVideoFile(wallpaperUrl)) {
                playWallpaperMedia(wallpaperUrl, wallpaperUrl);
            }
        }
    }

    /**
     * Plays into the first attached child of the RecyclerView rather than the row for a position,
     * and stops silently if that child lacks the video or image view.
     */
    private void playWallpaperMedia(final String wallpaperUrl, String previewUrl) {
        boolean isVideo = FileTypeUtils.isVideoFile(wallpaperUrl);
        View contentView = recyclerView.getChildAt(0);
        if (null == contentView || null == adapter)
            return;
        MyJzvdStd videoView = contentView.findViewById(R.id.video_std);
        ImageView wallpaperImage = contentView.findViewById(R.id.iv_wallpaper);
        if (null == videoView || null == wallpaperImage)
            return;
        // 1 for a video wallpaper, 0 for an image
        adapter.getShowTool().applyWallpaper(this, videoView, wallpaperImage, isVideo ? 1 : 0, wallpaperUrl, previewUrl);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the current video with the activity; onResume resumes it.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases video playback before the adapter's own players are cleared; the null check
        // covers a destroy before initView ran.
        Jzvd.releaseAllVideos();
        if (null == adapter)
            return;
        adapter.clearPlayers();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home item finishes the activity, which also returns the selected index;
        // the item is still passed to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the show tool together with the button of the first attached row;
        // with no row, button or tool, the result is dropped.
        View contentView = recyclerView.getChildAt(0);
        if (contentView == null)
            return;
        final SubmitButton submitButton = contentView.findViewById(R.id.btn_wallpaper_setter);
        if (null == submitButton || null == adapter || null == adapter.getShowTool())
            return;
        adapter.getShowTool().onActivityResult(this, requestCode, resultCode, data, new WallpaperShowTool.WallpaperResultListener() {
            @Override
            public void onSucceed() {
                // On success the button shows success, and when the tool allows preview the home
                // screen opens one second later; on failure the button returns to idle.
                if (adapter.getShowTool().isPreviewAllowed()) {
                    postDelayed(
                            () -> goToHome(),
                            1000L);
                }
                submitButton.showSucceed();
            }

            @Override
            public void onFailed() {
                submitButton.reset();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When Jzvd.backPress() returns true, it consumes the back press and the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    //region 播放激励视频
    private void initRewardAd() {
        loadRewardAd();
    }

    /**
     * Shows the unlock dialog for a paid wallpaper that has not been unlocked yet.
     *
     * @return true if the wallpaper is still locked
     */
    public boolean requireUnlock(final boolean payTag, final String id) {
        // Free wallpapers never need unlocking.
        if (!payTag) {
            return false;
        }
        // a missing or true entry means the wallpaper is still locked
        boolean unlocked = wallpaperIdStore.getBoolean(id, true);
        if (unlocked) {
            // Each share option unlocks the id as soon as it is chosen and logs the way. The
            // watch-ad option only shows the ad, and the unlock then comes from the reward
            // callbacks in loadRewardAd, which use wallpaperId.
            new DialogFactory.Builder(this)
                    // 替换动画效果
                    .setAnimStyle(AnimStyle.BOTTOM_ANIM_STYLE)
                    .setMessage(R.string.unlock_wallpaper_prompt)
                    .setListener(new DialogFactory.DialogListener() {
                        @Override
                        public void onQzone(BaseDialog baseDialog) {
                            ScrollWallpaperActivity.this.markWallpaperUnlocked(id);
                            trackUnlockWay(ScrollWallpaperActivity.this.getString(com.sytenia.iconelf.R.string.qzone));
                        }

                        @Override
                        public void onWatchAd(BaseDialog baseDialog) {
                            rewardVideoAdLoader.showRewardVideoAd(getAppActivity());
                            trackUnlockWay(ScrollWallpaperActivity.this.getString(R.string.watch_ads_to_unlock));
                        }

                        @Override
                        public void onQQ(BaseDialog baseDialog) {
                            ScrollWallpaperActivity.this.markWallpaperUnlocked(id);
                            trackUnlockWay(ScrollWallpaperActivity.this.getString(com.sytenia.iconelf.R.string.qq));
                        }

                        @Override
                        public void onWechatMoments(BaseDialog baseDialog) {
                            ScrollWallpaperActivity.this.markWallpaperUnlocked(id);
                            trackUnlockWay(ScrollWallpaperActivity.this.getString(com.sytenia.iconelf.R.string.wechat_circle));
                        }

                        @Override
                        public void onWechat(BaseDialog baseDialog) {
                            markWallpaperUnlocked(id);
                            trackUnlockWay(getString(com.sytenia.iconelf.R.string.wechat));
                        }
                    }).show();
        }
        // Returns the lock state read before the dialog, so the caller stops even if the user
        // unlocks from the dialog, and the set must be tapped again.
        return unlocked;
    }

    /**
     * onReward and onVideoComplete both mark wallpaperId unlocked and set unlocked, so either one
     * is enough to unlock the wallpaper.
     */
    private void loadRewardAd() {
        rewardVideoAdLoader
                .loadRewardVideoAd(this, new RewardAdCallback() {
                    @Override
                    public void onAdLoaded() {
                        ScrollWallpaperActivity.this.unlocked = false;
                    }

                    @Override
                    public void onAdFailed() {
                        // A failed load shows a non-cancellable warning unless an ad has already
                        // granted the reward.
                        if (unlocked) {
                            return;
                        }
                        new WarningDialog.Builder(getActivity())
                                .setIcon(R.drawable.warning_ic)
                                .setMessage(R.string.watch_ads_to_unlock_failed)
                                .setMessageGravity(Gravity.CENTER)
                                .setCancelable(false)
                                .addOnDismissListener(dialog -> {
                                })
                                .show();
                    }

                    @Override
                    public void onReward() {
                        markWallpaperUnlocked(wallpaperId);
                        unlocked = true;
                    }

                    @Override
                    public void onVideoComplete() {
                        markWallpaperUnlocked(wallpaperId);
                        unlocked = true;
                    }
                });
    }

    //endregion

    private void applyWallpaper(boolean payTag, String id, String url) {
        Context context = getApplicationContext();
        View contentView = recyclerView.getChildAt(0);
        if (contentView == null)
            return;
        final SubmitButton submitButton = contentView.findViewById(R.id.btn_wallpaper_setter);
        ImageView wallpaperImage = contentView.findViewById(R.id.iv_wallpaper);
        if (null == submitButton || null == wallpaperImage || null == adapter || null == adapter.getShowTool())
            return;
        // id will be used in other method
        wallpaperId = id;
        // check whether 设置 need to unlock
        if (requireUnlock(payTag, wallpaperId)) {
            // A locked wallpaper resets the button so it can be tapped again after unlocking.
            submitButton.reset();
            return;
        }
        // Video URLs are set as a live wallpaper through the show tool; anything else is treated
        // as an image taken from the row's image view.
        boolean isVideo = FileTypeUtils.isVideoFile(url);
        FileTypeUtils.resolveUrl(url);
        // The async setters may call back off the main thread, so both results are posted with
        // runOnUiThread before the button is touched.
        WallpaperShowTool.WallpaperResultListener listener = new WallpaperShowTool.WallpaperResultListener() {
            private void showSuccess(final SubmitButton submitButton) {
                submitButton.showSucceed();
                // After success, the home screen opens one second later unless the host is a
                // ThemeActivity.
                if (getActivity() instanceof ThemeActivity) {
                    return;
                }
                postDelayed(
                        () -> goToHome(),
                        1000L);
            }

            private void showError(final SubmitButton submitButton) {
                submitButton.reset();
                ScrollWallpaperActivity.this.toast(R.string.wallpaper_set_as_error);
            }

            @Override
            public void onSucceed() {
                ScrollWallpaperActivity.this.runOnUiThread(() -> showSuccess(submitButton));
            }

            @Override
            public void onFailed() {
                ScrollWallpaperActivity.this.runOnUiThread(() -> showError(submitButton));
            }
        };

        if (isVideo) {
            adapter.getShowTool().setAsLiveWallpaper(this);
            Analytics.logEventWithLabel(context, "event_id_dynamic_wp_setter", url);
        } else {
            // From API 24 the user chooses the target screen; below it, the image goes through
            // saveImageAsync instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                List<String> items = new ArrayList<String>() {{
                    add(getString(R.string.wallpaper_system));
                    add(getString(R.string.wallpaper_lock));
                    add(getString(R.string.wallpaper_system_and_lock));
                }};
                new ListDialog.Builder(this)
                        .setList(items)
                        .setListener(new ListDialog.OnListener<String>() {

                            @Override
                            public void onSelected(BaseDialog dialog, int position, String string) {
                                // Maps the chosen label to the tool's type by string match: system
                                // gives 1, lock gives 0, and anything else, the combined option,
                                // gives 2.
                                int wallpaperType = string.equals(getString(R.string.wallpaper_system)) ? 1 :
                                        string.equals(getString(R.string.wallpaper_lock)) ? 0 :
                                                2;
                                adapter.getShowTool().setWallpaperAsync(context, wallpaperImage, listener, wallpaperType);
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                // Cancelling resets the button and sets nothing, but the static
                                // setter event is still logged, because logging runs right after
                                // the dialog is shown.
                                submitButton.reset();
                            }
                        }).show();
            } else {
                adapter.getShowTool().saveImageAsync(context, wallpaperImage, listener);
            }
            Analytics.logEventWithLabel(context, "event_id_static_wp_setter", url);
        }
    }


    private void scheduleSlideUpPrompt() {
        // Every finished download schedules the hint again; showSlideUpPrompt returns early once
        // its flag is cleared.
        postDelayed(() -> showSlideUpPrompt(), 1000L);
    }

    private void showSlideUpPrompt() {
        // Skips when the show tool judges the activity no longer valid.
        if (null == adapter || adapter.getShowTool().isActivityInvalid(this))
            return;
        final View promptView = findViewById(R.id.ll_slide_up);
        final MMKV mmkv = MMKV.defaultMMKV();
        // The hint shows while the default MMKV flag is true, including when it was never written.
        // Tapping it fades it out over 1000 ms and clears the flag, so it stops appearing after
        // the first tap.
        if (!mmkv.getBoolean("wallpaper_side_up_prompt", true))
            return;
        AnimationUtils2.show(promptView, 1000, null);
        promptView.setOnClickListener((view -> {
            AnimationUtils2.hide(promptView, 1000);
            mmkv.encode("wallpaper_side_up_prompt", false);
        }));
    }

    /**
     * Writes false, which requireUnlock reads as unlocked; the entry persists in the MMKV store
     * across launches.
     */
    private void markWallpaperUnlocked(String id) {
        wallpaperIdStore.encode(id, false);
    }

    private void trackUnlockWay(String msg) {
        Analytics.logEventWithLabel(getContext(), "event_id_unlock_way", msg);
    }
}
