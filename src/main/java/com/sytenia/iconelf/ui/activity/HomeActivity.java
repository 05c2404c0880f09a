/*
 * Main screen: a ViewPager with icon, widget, wallpaper and "mine" pages kept in step with a
 * bottom navigation bar. At start it checks for updates, loads an interstitial ad and a reward
 * video, and applies channel and permission settings. Unlocking works through share targets or a
 * reward video, each of which writes false under a key that other code sets with setCacheStore.
 * When the app is launched to create a launcher shortcut, a ShortcutCreateEvent becomes the
 * activity's result. Back must be pressed twice to leave.
 */
package com.sytenia.iconelf.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sytenia.ads.pangle.loader.TTMediationInterstitialAdLoader;
import com.sytenia.ads.pangle.loader.TTMediationRewardVideoAdLoader;
import com.sytenia.base.BaseDialog;
import com.sytenia.base.FragmentPagerAdapter;
import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.sytenia.iconelf.app.AppFragment;
import com.sytenia.iconelf.ui.fragment.IconFragment;
import com.sytenia.iconelf.ui.fragment.MineFragment;
import com.sytenia.wallpaper.ui.fragment.WallpaperFragment;
import com.sytenia.widget.ui.fragment.AppWidgetFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tencent.mmkv.MMKV;

import app.core.ads.listener.InterstitialAdCallback;
import core.common.ads.api.RewardAdCallback;
import app.shortcut.ShortcutHelper;
import app.widget.helper.WidgetRefresher;
import app.core.main.config.AppSettings;
import analytics.Analytics;
import com.sytenia.iconelf.event.ShortcutCreateEvent;
import app.net.request.UpdateRequest;
import app.api.bean.UpdateInfo;
import app.net.core.ApiResponse;
import app.core.main.manager.AppExitHelper;
import app.config2.AppConfig;
import app.config2.ClickThrottle;
import app.ui.select.DialogFactory;
import app.core.main.ui.dialog.UpdateDialog;
import app.core.main.ui.dialog.WarningDialog;
import app.push.AppInitializer;
import app.ui.util.AnimStyle;
import app.support.common.ChannelChecker;
import app.support.common.ResponseUtils;
import app.support.common.StringUtils;
import app.permission.PermissionChecker;
import app.core.utils.permission.StartupHelper;
import app.account.UserRecordStore;

import com.gyf.immersionbar.ImmersionBar;
import e.m.c.c_2;
import e.m.c.l.a_2;

import org.greenrobot.eventbus.Subscribe;

import okhttp3.Call;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public final class HomeActivity extends BatchToCreateIconsActivity
        implements BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Static flag that is true while the screen was launched with ACTION_CREATE_SHORTCUT; set in
     * initData and cleared in onMessageEvent once the result is set.
     */
    public static boolean createShortcutMode;
    private final String tag = HomeActivity.class.getSimpleName();

    private ViewPager viewPager;
    private BottomNavigationView bottomNav;
    private FragmentPagerAdapter<AppFragment<?>> fragmentAdapter;

    /**
     * Store and key used by persistCache; both come from setCacheStore, and while either is
     * missing, unlocking writes nothing.
     */
    private MMKV mmkvStore;
    private String cacheKey;

    private boolean pendingFlag;
    /**
     * Tracks whether the current reward video granted its reward; reset when the ad shows and
     * checked when it closes.
     */
    private boolean adUnlocked;

    public TTMediationRewardVideoAdLoader rewardVideoLoader = new TTMediationRewardVideoAdLoader();
    public TTMediationInterstitialAdLoader interstitialLoader = new TTMediationInterstitialAdLoader();

    private void requestRewardVideo() {
        // Callback order decides the outcome: onAdShow sets the flag to false, onReward or
        // onVideoComplete persist and set it to true. If the user closes early, onAdClose sees
        // false and shows the warning dialog. If the ad was watched, closing does nothing.
        rewardVideoLoader.loadRewardVideoAd(this, new RewardAdCallback() {
            @Override
            public void onAdShow() {
                adUnlocked = false;
            }

            @Override
            public void onAdClose() {
                if (adUnlocked) {
                    return;
                }

                new WarningDialog.WarningDialogBuilder(getActivity())
                        .setIcon(R.drawable.warning_ic)
                        .setMessage(R.string.watch_ads_to_unlock_failed)
                        .setMessageGravity(Gravity.CENTER)
                        .setCancelable(false)
                        .addOnDismissListener(dialog -> {})
                        .show();
            }

            @Override
            public void onVideoComplete() {
                persistCache();
                adUnlocked = true;
            }

            @Override
            public void onReward() {
                persistCache();
                adUnlocked = true;
            }
        });
    }

    /**
     * 加载广告
     */
    public void loadAds() {
        // Called once at the end of initData; the interstitial shows as soon as it loads, while
        // the reward video waits for onWatchAd.
        loadInterstitialAd();
        requestRewardVideo();
    }

    public static void startHomeWithIcons(Context context) {
        startHomeWithFragment(context, IconFragment.class);
    }

    /**
     * 启动并且跳转到指定页面
     */
    public static void startHomeWithFragment(
            Context context, Class<? extends AppFragment<?>> fragmentClass) {
        Intent intent = new Intent(context, HomeActivity.class);
        // The fragment class goes in as a Serializable extra "index"; onNewIntent turns it back
        // into a page position with getFragmentIndex.
        intent.putExtra("index", fragmentClass);
        // 如果不是 Activity 的上下文就需要加这个标记
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
            // startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @NonNull
    @Override
    public ImmersionBar createStatusBarConfig() {
        return super.createStatusBarConfig().navigationBarDarkIcon(false);
    }

    /**
     * 加载插屏广告
     */
    public void loadInterstitialAd() {
        interstitialLoader.loadInterstitialAd(
                this,
                1,
                new InterstitialAdCallback() {
                    @Override
                    public void onAdShow() {}

                    @Override
                    public void onAdClose() {}

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdLoaded() {
                        // The interstitial shows right after it loads, unless it has already been
                        // shown or this activity is finishing or destroyed; it is shown on
                        // getCurrentActivity(), which may be a different screen.
                        if (interstitialLoader.isAdShown() || isFinishing() || isDestroyed())
                            return;
                        interstitialLoader.showInterstitialAd(getCurrentActivity());
                    }

                    @Override
                    public void onAdFailed() {
                    }

                    @Override
                    public void onRewardVerify() {
                    }
                });
    }

    /**
     * Must be called before an unlock flow starts, or persistCache returns without writing.
     */
    public void setCacheStore(MMKV mmkv, String id) {
        mmkvStore = mmkv;
        cacheKey = id;
    }

    private void persistCache() {
        // A null store or an empty key makes this a no-op; otherwise false is encoded under the
        // key.
        if (mmkvStore == null || StringUtils.isEmpty(cacheKey)) {
            return;
        }

        mmkvStore.encode(cacheKey, false);
    }

    /**
     * The share choices persist right away and log their channel name. The watch-ad choice only
     * shows the reward video, and persistence waits for the reward callbacks in
     * requestRewardVideo.
     */
    public void showShareDialog(int stringId) {
        new DialogFactory.Builder(this)
                .setAnimStyle(AnimStyle.SCALE_ANIM_STYLE)
                .setTitle(stringId)
                .setListener(
                        new DialogFactory.DialogListener() {
                            @Override
                            public void onWechat(BaseDialog dialog) {
                                persistCache();
                                recordUnlockWay(getString(R.string.wechat));
                            }

                            @Override
                            public void onWechatMoments(BaseDialog dialog) {
                                persistCache();
                                recordUnlockWay(getString(R.string.wechat_circle));
                            }

                            @Override
                            public void onQzone(BaseDialog dialog) {
                                persistCache();
                                recordUnlockWay(getString(R.string.qzone));
                            }

                            @Override
                            public void onWatchAd(BaseDialog dialog) {
                                rewardVideoLoader.showRewardVideoAd(getCurrentActivity());
                                recordUnlockWay(getString(R.string.watch_ads_to_unlock));
                            }

                            @Override
                            public void onQQ(BaseDialog dialog) {
                                persistCache();
                                recordUnlockWay(getString(R.string.qq));
                            }
                        })
                .show();
    }

    /**
     * Logs the chosen unlock channel's display name as the event label.
     */
    private void recordUnlockWay(String prefix) {
        Analytics.logEventWithLabel(getContext(), "event_id_unlock_way", prefix);
    }

    /**
     * 显示更新弹窗
     */
    public void showUpdateDialog(UpdateInfo bean) {
        // The force flag from the server is passed straight to the dialog, together with the
        // version, change log and download URL.
        new UpdateDialog.UpdateDialogBuilder(getActivity())
                .setVersionName(bean.getVersion())
                .setForceUpdate(bean.isForce())
                .setUpdateLog(bean.getContent())
                .setDownloadUrl(bean.getUrl())
                .show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_activity;
    }

    @Override
    public void initView() {
        viewPager = findViewById(R.id.vp_home_pager);
        bottomNav = findViewById(R.id.bv_home_navigation);
        // A null tint list keeps each menu icon's own colors instead of tinting them.
        bottomNav.setItemIconTintList(null);
        bottomNav.setOnNavigationItemSelectedListener(this);
        Menu menu = bottomNav.getMenu();
        // Consumes long presses on every navigation item, so no default long-press behavior runs.
        for (int i = 0; i < menu.size(); i++) {
            View mView = bottomNav.findViewById(menu.getItem(i).getItemId());
            mView.setOnLongClickListener(v -> true);
        }
    }

    @Override
    public void initData() {
        String action = getIntent().getAction();
        createShortcutMode = Intent.ACTION_CREATE_SHORTCUT.equals(action);
        fragmentAdapter = new FragmentPagerAdapter<>(getSupportFragmentManager());
        // Page order is 0 icon, 1 widget, 2 wallpaper, 3 mine; onNewIntent and
        // onNavigationItemSelected use these positions directly, so changing the order means
        // updating both.
        fragmentAdapter.addFragment(IconFragment.newInstance());
        fragmentAdapter.addFragment(AppWidgetFragment.newInstance());
        fragmentAdapter.addFragment(WallpaperFragment.newInstance());
        fragmentAdapter.addFragment(MineFragment.newInstance());
        viewPager.setAdapter(fragmentAdapter);

        // Feeds the launch intent through the same path as later intents, so an "index" extra also
        // works on first start; this must come after the adapter is set because onNewIntent reads
        // fragmentAdapter.
        onNewIntent(getIntent());

        // true means automatic: when no newer version exists, no toast is shown.
        update(true);

        Context context = getApplicationContext();
        // On this channel only the wallpaper menu item is hidden; the wallpaper page stays in the
        // adapter at position 2.
        if (ChannelChecker.isChannelCodeD(context)) {
            bottomNav.getMenu().findItem(R.id.home_wallpaper).setVisible(false);
        }

        loadAds();

        if (PermissionChecker.isGranted(context)) {
            // Notifications are recorded as enabled only when neither flag one nor flag three is
            // set.
            UserRecordStore.setNotificationEnabled(
                    context,
                    !ChannelChecker.isFlagThreeSet(context)
                            && !ChannelChecker.isFlagOneSet(context));

            WidgetRefresher.refresh(context);
        }

        if (AppSettings.enabled) {
            StartupHelper.check(context);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int index = fragmentAdapter.getFragmentIndex((Class<? extends AppFragment<?>>) getSerializable("index"));
        // getFragmentIndex returns -1 when no page matches the extra, for example when none was
        // supplied; the current page is then left unchanged.
        if (index == -1) {
            return;
        }
        viewPager.setCurrentItem(index);
        switch (index) {
            case 0:
                bottomNav.setSelectedItemId(R.id.home_icon);
                break;
            case 1:
                bottomNav.setSelectedItemId(R.id.home_widget);
                break;
            case 2:
                bottomNav.setSelectedItemId(R.id.home_wallpaper);
                break;
            case 3:
                bottomNav.setSelectedItemId(R.id.home_me);
                break;
            case 4:
                bottomNav.setSelectedItemId(R.id.home_me);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppInitializer.onActivityResult(this, requestCode, resultCode, data);
        // The result goes to AppInitializer first, then only to attached MineFragment instances.
        if (getSupportFragmentManager().getFragments().size() > 0) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof MineFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // 按两次才能退出该App
        if (ClickThrottle.isRapidClick()) {
            moveTaskToBack(false);
            // 销毁掉所有的界面
            postDelayed(() -> AppExitHelper.getInstance().finishAllActivities(), 300);
        } else {
            toast(R.string.home_exit_hint);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewPager.setAdapter(null);
        // 取消网络请求
        c_2.b(this);
        bottomNav.setOnNavigationItemSelectedListener(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShortcutCreateEvent event) {
        // Builds the shortcut intent from the decoded icon file and the event's app name, package
        // and label.
        Bitmap bitmap = BitmapFactory.decodeFile(event.iconUrl);
        Intent intent =
                ShortcutHelper.buildShortcutIntent(
                        getApplicationContext(),
                        event.appName,
                        bitmap,
                        event.appPkgName,
                        event.appLabel);
        // The mode is cleared and RESULT_OK is set before every activity is finished, so the
        // caller receives the shortcut intent.
        createShortcutMode = false;
        setResult(RESULT_OK, intent);
        AppExitHelper.getInstance().finishAllActivities();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.home_icon) {
            viewPager.setCurrentItem(0);
            return true;
        }
        if (itemId == R.id.home_widget) {
            viewPager.setCurrentItem(1);
            return true;
        }
        if (itemId == R.id.home_wallpaper) {
            viewPager.setCurrentItem(2);
            return true;
        }
        // The message item and the "me" item both open page 3.
        if (itemId == R.id.home_message) {
            viewPager.setCurrentItem(3);
            return true;
        }
        if (itemId == R.id.home_me) {
            viewPager.setCurrentItem(3);
            return true;
        }
        return false;
    }

    /**
     * Example: "1.10" against "1.9" compares 10 with 9 numerically and returns positive, while
     * plain string comparison would put "1.10" first. "1.2" against "1.2.0" returns 0 because
     * missing parts count as "0". A part that fails parseLong, such as "2b" or a number too long
     * for a long, is compared as a string instead.
     */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].trim() : "0";
            String q = i < y.length ? y[i].trim() : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(p), Long.parseLong(q));
            } catch (NumberFormatException e) {
                c = p.compareTo(q);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * 检查版本更新
     */
    public void update(boolean isAuto) {
        // Passes an UpdateRequest to c_2.h(this) and handles the result in an anonymous a_2
        // callback.
        c_2.h(this)
                .a(new UpdateRequest())
                .l(
                        new a_2<ApiResponse<String>>(this) {

                            @Override
                            public void B0(Call call) {
                                super.B0(call);
                            }

                            @Override
                            public void g0(ApiResponse<String> response) {
                                // A null response or an undecodable body ends quietly, with no
                                // toast even for a manual check.
                                if (response == null) {
                                    return;
                                }
                                UpdateInfo updateBean =
                                        UpdateInfo.fromJson(ResponseUtils.decode(response.getData()));
                                if (updateBean == null) {
                                    return;
                                }
                                // Versions compare part by part, numerically where possible. The
                                // dialog appears only when the server's version sorts after the
                                // local one.
                                if (compareVersions(updateBean.getVersion(), AppConfig.getVersionName()) > 0) {
                                    showUpdateDialog(updateBean);
                                } else {
                                    // Only a manual check (isAuto false) tells the user that no
                                    // update exists.
                                    if (isAuto) {
                                        return;
                                    }
                                    toast(R.string.update_no_update);
                                }
                            }

                            @Override
                            public void v0(Exception e) {
                                super.v0(e);
                            }
                        });
    }
}
