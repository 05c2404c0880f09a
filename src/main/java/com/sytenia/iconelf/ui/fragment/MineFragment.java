/*
 * Drives the "mine" tab: a header with logged-out and logged-in looks, three setting bars with
 * switches, a four-column settings grid and an ad carousel. Login data stored as JSON under
 * "user_login_info" is redrawn through onLoginInfoSaved whenever AccountStore reports a login.
 * Sign-out and account logoff both end in resetLoginState, logoff only once LogoffCallback sees
 * code 0. Own ads from the MMKV "appInfo" store fill the pager first, then a native ad is
 * appended, with adViews backing both the pager adapter and the rotation timer. EmptyModel events
 * from EventBus refresh the VIP badge.
 */
package com.sytenia.iconelf.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sytenia.ads.pangle.loader.TTMediationNativeAdLoader;
import com.sytenia.base.BaseDialog;
import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.sytenia.iconelf.ui.activity.AboutActivity;
import com.sytenia.iconelf.ui.activity.FeedbackActivity;
import com.sytenia.iconelf.ui.activity.HomeActivity;
import com.sytenia.iconelf.ui.activity.WebActivity;
import com.sytenia.iconelf.ui.adapter.AdPagerAdapter;
import com.sytenia.iconelf.ui.adapter.SettingsAdapter;
import com.sytenia.widget.layout.SettingBar;
import com.sytenia.widget.view.SwitchButton;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import app.common.ads.core.NativeAdCallback;
import com.obtenia.sdk.tools.AnimationUtils2;
import app.support.common.ChannelChecker;
import app.support.common.CollectionUtils;
import app.support.common.ShareHelper;
import app.account.AccountStore;
import app.account.UserRecordStore;
import app.support.common.display.DensityUtil;
import app.io.Prefs;
import app.permission.PermissionChecker;
import app.annotation.SingleClick;
import app.main.cache.Log2;
import app.config2.AppConfig;
import app.main.config.JumpUtils;
import analytics.Analytics;
import app.model.EmptyModel;
import app.model.LoginState;
import app.net.request.LogoffAccountRequest;
import app.api.bean.AdInfo;
import app.api.bean.RequestBuilder;
import app.api.bean.UserInfo;
import com.sytenia.iconelf.http.glide.GlideApp;
import app.ui.select.ProtocolDialog.ProtocolDialogBuilder;
import app.ui.select.ProtocolDialog.ProtocolDialogListener;
import app.widget.helper.WidgetRefresher;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import e.m.c.b_2;
import e.m.c.c_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends LoginFragment, whose showLoginDialog starts login and whose onLoginInfoSaved hook is
 * overridden here to redraw the header.
 */
@SuppressLint("NonConstantResourceId")
public final class MineFragment extends LoginFragment {

    //----------------------------- Widgets -----------------------------
    private TextView loginTextView;
    /**
     * The bars carry the two-line titles built in initData, while the matching switches below hold
     * the on/off state.
     */
    private SettingBar notificationBar;
    private SettingBar animEffectBar;
    private SettingBar personalAdBar;
    private SettingsAdapter settingsAdapter;
    private SwitchButton notificationSwitch;
    private SwitchButton animEffectSwitch;
    private SwitchButton personalAdSwitch;
    /**
     * Card around the ad pager; the close button empties it, and a native ad replaces its children
     * when no own ads remain.
     */
    private ViewGroup adContainer;
    /**
     * Pager whose pages are the views in adViews, own-ad images first and native ads after them.
     */
    private ViewPager adViewPager;
    private ImageView adCloseButton;

    //------------------------------ Tool ------------------------------
    private final TTMediationNativeAdLoader adLoader = new TTMediationNativeAdLoader();
    /**
     * Pages of the ad pager in the order they were added, without duplicates. The same list is
     * handed to AdPagerAdapter and read by the rotation timer to size its modulus.
     */
    private final List<View> adViews = new ArrayList<>();
    /**
     * Read only through loadAppAds, which takes the JSON array stored under "appAd".
     */
    private final MMKV appInfoStore = MMKV.mmkvWithID("appInfo");

    /**
     * Create MineFragment instance
     */
    public static MineFragment newInstance() {
        return new MineFragment();
    }

    /**
     * Puts the header in its non-VIP look: tutorials icon shown, VIP badge gone.
     */
    private void showTutorialsHideVip() {
        showViews(R.id.iv_mine_tutorials);
        hideViews(R.id.iv_mine_vip_sign);
    }

    /**
     * Only switches to the VIP look. When the account is not VIP it leaves both views as they are,
     * so going back relies on showTutorialsHideVip in resetLoginState.
     */
    private void updateVipViews() {
        final Context context = getContext();
        if (context == null) {
            return;
        }

        if (AccountStore.isVip(context)) {
            hideViews(R.id.iv_mine_tutorials);
            showViews(R.id.iv_mine_vip_sign);
        }
    }

    /**
     * Parses the JSON saved under "user_login_info" into a UserInfo and lets onLoginInfoSaved fill
     * the header, then applies the VIP look if it applies. An empty or absent value leaves the
     * header unchanged.
     */
    private void restoreLoginState(Context context) {
        final String userLoginInfo = Prefs.getString(context, "user_login_info", "");
        if (TextUtils.isEmpty(userLoginInfo)) {
            return;
        }

        // Gson throws on malformed JSON here; a null result is ignored by onLoginInfoSaved.
        UserInfo bean = new Gson().fromJson(userLoginInfo, UserInfo.class);
        onLoginInfoSaved(bean);
        updateVipViews();
    }

    /**
     * Undoes a login locally: clears the token and logged-in flag, restores the default avatar and
     * the login text, hides the account rows and buttons, and posts LoginState(false) for other
     * subscribers.
     */
    private void resetLoginState(Context context) {
        AccountStore.setToken(context, "");
        AccountStore.setLoggedIn(context, false);
        showTutorialsHideVip();
        showViews(R.id.tv_mine_login);
        final ImageView ivAvatar = findViewById(R.id.iv_mine_avatar);
        ivAvatar.setImageResource(R.mipmap.ic_launcher_round);
        // onLoginInfoSaved removed the avatar listener with setOnClickListener(null); rebinding it
        // lets onClick route an avatar tap to the login dialog again.
        bindClick(ivAvatar);
        hideViews(R.id.tv_mine_nick, R.id.tv_mine_id, R.id.btn_mine_sign_out, R.id.tv_mine_logoff_account);
        org.greenrobot.eventbus.EventBus.getDefault().post(new LoginState(false));
    }

    @SuppressWarnings("SameParameterValue")
    private void showViews(int... ids) {
        // No null check: every id passed in must exist in the fragment's layout.
        for (int id : ids) {
            final View view = findViewById(id);
            view.setVisibility(View.VISIBLE);
        }
    }

    @SuppressWarnings("SameParameterValue")
    private void hideViews(int... ids) {
        // GONE rather than INVISIBLE, so the hidden rows take no space in the header.
        for (int id : ids) {
            final View view = findViewById(id);
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isTitleBarEnabled() {
        // Returns the inverse of the superclass setting.
        return !super.isTitleBarEnabled();
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView() {
        // Kept as a field so onResume can tell whether the logged-out view is still showing.
        loginTextView = findViewById(R.id.tv_mine_login);
        setOnClickListener(R.id.iv_mine_avatar, R.id.tv_mine_login, R.id.iv_mine_tutorials,
                R.id.btn_mine_sign_out, R.id.tv_mine_logoff_account);
        notificationBar = findViewById(R.id.sb_mine_notification_bar);
        notificationSwitch = findViewById(R.id.sb_mine_notification_bar_switch);
        animEffectBar = findViewById(R.id.sb_mine_anim_effect_bar);
        animEffectSwitch = findViewById(R.id.sb_mine_anim_effect_bar_switch);
        personalAdBar = findViewById(R.id.sb_mine_personal_ad_bar);
        personalAdSwitch = findViewById(R.id.sb_mine_personal_ad_bar_switch);
        adContainer = findViewById(R.id.cv_ad);
        adViewPager = findViewById(R.id.vp_ad);
        adCloseButton = findViewById(R.id.iv_ad_close);
        // Both listeners go to onSwitchChanged, which tells the switches apart by view id.
        notificationSwitch.setOnCheckedChangeListener(this::onSwitchChanged);
        personalAdSwitch.setOnCheckedChangeListener(this::onSwitchChanged);
        final RecyclerView rvSettings = findViewById(R.id.rv_settings);
        // No item animator, so refreshSettings updates items without change animations.
        rvSettings.setItemAnimator(null);
        final Context context = getContext();
        // When detached, it returns before the adapter exists, and the grid stays empty.
        if (context == null) {
            return;
        }
        settingsAdapter = new SettingsAdapter(context);
        settingsAdapter.setOnItemClickListener(this::itemClick);
        // Scrolling is disabled in both directions, so the four-column grid never scrolls on its
        // own.
        rvSettings.setLayoutManager(new GridLayoutManager(context, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        rvSettings.setAdapter(settingsAdapter);
        settingsAdapter.refreshSettings();
    }

    @Override
    public void initData() {
        String notificationBarDesc = getString(R.string.mine_mine_notification_bar);
        // Title text is "<label>\n<hint>"; buildSpannableTitle styles everything after the label.
        String notificationBarText = notificationBarDesc + "\n" + getString(R.string.mine_avoid_software_being_closed);
        SpannableString notifBarTitleSpan = buildSpannableTitle(notificationBarDesc, notificationBarText);
        notificationBar.setLeftText(notifBarTitleSpan);

        String animEffectDesc = getString(R.string.mine_anim_effect_bar);
        String animEffectText = animEffectDesc + "\n" + getString(R.string.mine_anim_effect_show_control);
        SpannableString animEffectSpanText = buildSpannableTitle(animEffectDesc, animEffectText);
        animEffectBar.setLeftText(animEffectSpanText);

        String personalAdDesc = getString(R.string.mine_personalized_ad);
        String personalAdText = personalAdDesc + "\n" + getString(R.string.mine_personalized_ad_hint);
        SpannableString personalAdSpanText = buildSpannableTitle(personalAdDesc, personalAdText);
        personalAdBar.setLeftText(personalAdSpanText);

        // Same pink for both colour arguments of all three switches.
        final int color = Color.parseColor("#FF71A8");
        notificationSwitch.setColor(color, color);
        animEffectSwitch.setColor(color, color);
        personalAdSwitch.setColor(color, color);

        final Context context = getContext();
        if (context == null) {
            return;
        }

        // Only a stored login flag triggers the JSON restore; otherwise the header keeps its
        // logged-out look.
        if (AccountStore.isLoggedIn(context)) {
            restoreLoginState(context);
        }

        // The stored notification preference only counts while the permission is granted; without
        // it the switch is shown off whatever was saved.
        if (PermissionChecker.isGranted(context)) {
            final boolean enabled = UserRecordStore.isNotificationEnabled(context);
            notificationSwitch.setChecked(enabled);
        } else {
            notificationSwitch.setChecked(false);
        }

        final boolean personalAdEnabled = UserRecordStore.isPersonalAdEnabled(context);
        personalAdSwitch.setChecked(personalAdEnabled);
        showAds();
    }

    /**
     * Styles the range from desc.length() to the end, which is the newline and the hint, as 12dp
     * grey (#888888), leaving the label unstyled. desc must be a prefix of text: with desc "Bar"
     * (3 chars) and text "Bar\nHint" (8 chars) the spans cover [3, 8).
     */
    @NonNull
    private SpannableString buildSpannableTitle(String desc, String text) {
        SpannableString notifBarTitleSpan = new SpannableString(text);
        notifBarTitleSpan.setSpan(
                new AbsoluteSizeSpan(12, true),
                desc.length(), text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        notifBarTitleSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")),
                desc.length(), text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return notifBarTitleSpan;
    }

    private List<AdInfo> loadAppAds() {
        // The default "[]" makes a missing key yield an empty list rather than null.
        final String str = appInfoStore.getString("appAd", "[]");
        return new Gson().fromJson(str, new com.google.gson.reflect.TypeToken<List<AdInfo>>() {
        }.getType());
    }

    /**
     * True when at least one stored own ad has an orientation other than 1, which is the same set
     * showAds puts into the pager.
     */
    private boolean hasRemainingAds() {
        final List<AdInfo> adList = loadAppAds();
        // Walks backwards so removing an entry does not shift the indexes still to be visited.
        for (int i = adList.size() - 1; i >= 0; i--) {
            final AdInfo adInfo = adList.get(i);
            if (adInfo.getOrientation() == 1) {
                adList.remove(adInfo);
            }
        }

        return !CollectionUtils.isEmptyList(adList);
    }

    /**
     * Own ads go into the pager first. The native ad is requested afterwards unless the channel
     * hides ads, so own ads still show on such channels.
     */
    private void showAds() {
        final Context context = getContext();
        final AppActivity activity = getAttachActivity();
        if (context == null || activity == null) {
            return;
        }

        final List<AdInfo> adList = loadAppAds();
        for (AdInfo ad : adList) {
            // Orientation 1 ads are skipped here and in hasRemainingAds alike.
            if (ad.getOrientation() == 1) {
                continue;
            }

            // May be null when detached or the activity is going away; showAdInPager ignores null
            // views.
            final ImageView imageView = createAdImageView(ad, adViewPager);
            addAdView(this, imageView, adViewPager);
        }

        // Card width is the screen minus 20dp on each side, e.g. 1080px at density 3: 1080 − 2 ×
        // 60 = 960px.
        final int adWidth = DensityUtil.getScreenWidth() - 2 * DensityUtil.dp2px(20.0F);
        if (ChannelChecker.shouldHideAds(context)) {
            return;
        }

        loadNativeAd(activity, adWidth);
    }

    /**
     * Returns the ImageView at once while the image is still loading. When Glide delivers it, the
     * pager height is resized to the image's aspect ratio, the image is shown, and the close
     * button fades in. Returns null before any loading when detached or the activity is finishing
     * or destroyed.
     */
    private ImageView createAdImageView(AdInfo ad, final ViewPager vpAd) {
        final Context context = getContext();
        if (context == null) {
            return null;
        }

        // Ad fields are read up front so the click handler captures plain values.
        final String packagePath = ad.getPackageName();
        final String imageUrl = ad.getAdImageUrl();
        final String adDeeplink = ad.getAdDeeplink();
        final String adDesc = ad.getAdDesc();
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }

        GlideApp.with(context)
                .load(imageUrl)
                .into(new SimpleTarget<Drawable>() {
                    // Re-checks the activity because it runs two posts after the load started.
                    // Loads the already decoded Drawable into the page, then fades in the close
                    // button over 1000ms; tapping it empties adContainer.
                    private void showAdImage(Context context, Drawable resource, ImageView imageView) {
                        final Activity activity = getActivity();
                        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }

                        GlideApp.with(context)
                                .load(resource)
                                .into(imageView);
                        adCloseButton.setVisibility(View.VISIBLE);
                        AnimationUtils2.fadeIn(adCloseButton, 1000, null);
                        adCloseButton.setOnClickListener((v) -> clearAdContainer(v));
                    }

                    // Pager height = measured width × ratio. For a 1200×600 image the ratio is
                    // 0.5, so a 960px-wide pager becomes 480px tall. Showing the image is posted
                    // again so it queues after the new layout params are set.
                    private void resizeAndShow(ViewPager vpAd, float ratio, Context context, Drawable resource, ImageView imageView) {
                        final ViewGroup.LayoutParams lp = vpAd.getLayoutParams();
                        final int vpWidth = vpAd.getMeasuredWidth();
                        lp.height = (int) (vpWidth * ratio);
                        vpAd.setLayoutParams(lp);
                        vpAd.post(() -> showAdImage(context, resource, imageView));
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // Height over width of the loaded image, taken before any scaling.
                        float ratio = resource.getIntrinsicHeight() / (float) resource.getIntrinsicWidth();
                        // Deferred to the pager's queue; resizeAndShow reads the pager's measured
                        // width there.
                        vpAd.post(() -> resizeAndShow(vpAd, ratio, context, resource, imageView));
                    }

                    // Removes every child of the card, including the pager and any native ad.
                    private void clearAdContainer(View view) {
                        adContainer.removeAllViews();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }

                    @Override
                    public void onDestroy() {
                        super.onDestroy();
                    }
                });
        // A tap opens the app or the deeplink through openAdLink.
        imageView.setOnClickListener(v -> {
            openAdLink(context, packagePath, adDeeplink, adDesc, v);
        });
        return imageView;
    }

    /**
     * Launches the app when its package is installed and has a launch intent, otherwise opens the deeplink. NEW_TASK is
     * added to both intents.
     */
    private void openAdLink(Context context, String packagePath, String adDeeplink, String adDesc, View v) {
        Intent intent;
        final String openType;
        // The launch intent is looked up twice, once to test for it and once to use it.
        if (ShareHelper.isAppInstalled(context, packagePath)
                && context.getPackageManager().getLaunchIntentForPackage(packagePath) != null) {
            intent = context.getPackageManager()
                    .getLaunchIntentForPackage(packagePath)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            openType = getString(R.string.launch_app);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adDeeplink))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            openType = getString(R.string.jump_link);
        }
        // Analytics value is "<open type> : <ad description> : <channel>", prefixed below with the
        // "me" tab title.
        final String parameter = openType + " : " + adDesc + " : " + ChannelChecker.getChannel(context);
        // The event is reported only when startActivity returns. Any exception, such as no
        // activity handling the deeplink, is printed and swallowed.
        try {
            startActivity(intent);
            Analytics.reportWithValue(context,
                    "event_id_own_ad_click",
                    getString(R.string.home_nav_me) + " : " + parameter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the header to its logged-in look from a UserInfo; null is ignored. The avatar loses
     * its click listener so tapping it no longer opens login.
     */
    @Override
    public void onLoginInfoSaved(UserInfo bean) {
        if (bean == null) {
            return;
        }

        final ImageView ivMineAvatar = findViewById(R.id.iv_mine_avatar);
        GlideApp.with(this)
                .load(bean.getAvatar())
                .into(ivMineAvatar);
        ivMineAvatar.setOnClickListener(null);
        final TextView tvMineNick = findViewById(R.id.tv_mine_nick);
        tvMineNick.setText(bean.getName());
        final String uid = bean.getUid();
        // The ID text is set only for a non-empty uid, e.g. "123" becomes "ID:123", but the row is
        // shown either way.
        if (TextUtils.isEmpty(uid) == false) {
            final TextView tvMineId = findViewById(R.id.tv_mine_id);
            tvMineId.setText("ID:" + uid);
        }
        // 更新UI
        hideViews(R.id.tv_mine_login);
        showViews(R.id.tv_mine_nick, R.id.tv_mine_id, R.id.btn_mine_sign_out, R.id.tv_mine_logoff_account);
    }

    @Override
    public void onResume() {
        super.onResume();
        final Context context = getContext();
        // loginTextView is null until initView has run, so early resumes are skipped.
        if (context != null && loginTextView != null) {
            // Redraws only when the logged-in flag is set while the header still shows the login
            // text, so an already drawn header is not reloaded each resume.
            if (AccountStore.isLoggedIn(context) && loginTextView.getVisibility() == View.VISIBLE) {
                restoreLoginState(context);
            }
        }
    }

    /**
     * Persists switch changes. With the notification permission, the notification choice is saved
     * and widgets refreshed. Without it, switching on opens a non-cancelable dialog whose cancel
     * unchecks the switch and whose confirm requests the permission, answered in onActivityResult.
     * Switching off without permission saves nothing. requireContext throws if detached.
     */
    public void onSwitchChanged(SwitchButton switchView, boolean checked) {
        final Context context = requireContext();

        final int id = switchView.getId();
        if (id == R.id.sb_mine_notification_bar_switch) {
            if (PermissionChecker.isGranted(context)) {
                UserRecordStore.setNotificationEnabled(context, checked);
                WidgetRefresher.refresh(context);
            } else if (checked) {
                new ProtocolDialogBuilder(getActivity())
                        .setTitle(R.string.permission_request)
                        .setMessage(R.string.permission_request_of_notification)
                        .setTextColor(R.id.tv_message_message, Color.parseColor("#888888"))
                        .setListener(new ProtocolDialogListener() {
                            @Override
                            public void onCancel(BaseDialog dialog) {
                                notificationSwitch.setChecked(false);
                            }

                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                PermissionChecker.requestPermission(getActivity());
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        } else if (id == R.id.sb_mine_personal_ad_bar_switch) {
            // The personal-ad choice needs no permission and is saved as is.
            UserRecordStore.setPersonalAdEnabled(context, checked);
        }
    }

    /**
     * Each grid entry runs its action and then reports its own analytics event.
     */
    @SingleClick
    public void itemClick(RecyclerView recyclerView, View itemView, int position) {
        final Context context = getContext();
        final FragmentActivity activity = getActivity();
        if (context == null || activity == null) {
            return;
        }

        final SettingsAdapter.SettingItem item = settingsAdapter.getItem(position);
        switch (item) {
            case ABOUT:
                startActivity(AboutActivity.class);
                Analytics.report(context, "event_id_go_about_ui");
                break;
            case CLEAR:
                // Glide's memory cache is cleared on the calling thread, while the disk cache is
                // cleared in clearCache on a new thread, since Glide allows clearDiskCache only
                // off the main thread.
                GlideApp.get(context).clearMemory();
                new Thread(() -> clearCache(context)).start();
                Analytics.report(context, "event_id_clear_cache");
                break;
            case UPDATE:
                // Only HomeActivity checks for updates; on another host (LoginActivity) the entry does nothing.
                final HomeActivity homeActivity = activity instanceof HomeActivity ? (HomeActivity) activity : null;
                if (homeActivity == null) {
                    break;
                }
                homeActivity.update(false);
                Analytics.report(context, "event_id_update");
                break;
            case SINA:
                JumpUtils.openSina(activity);
                Analytics.report(context, "event_id_go_sina");
                break;
            case KWAI:
                JumpUtils.openKwai(activity);
                Analytics.report(context, "event_id_go_kwai");
                break;
            case TIKTOK:
                JumpUtils.openTikTok(activity);
                Analytics.report(context, "event_id_go_tik_tok");
                break;
            case FEEDBACK:
                startActivity(FeedbackActivity.class);
                Analytics.report(context, "event_id_go_feedback_ui");
                break;
            case POLICY:
                openWebPage(activity, AppConfig.getPrivacyPolicyUrl(), R.string.mine_privacy_policy);
                Analytics.report(context, "event_id_go_privacy_policy_ui");
                break;
            case AGREEMENT:
                openWebPage(activity, AppConfig.getUserAgreementUrl(), R.string.mine_user_agreement);
                Analytics.report(context, "event_id_go_user_agreement_ui");
                break;
            case QQ:
                JumpUtils.joinQqGroup(activity, AppConfig.getQqGroupKey());
                Analytics.report(context, "event_id_join_qq_group");
                break;
            case PRAISE:
                JumpUtils.openMarket(context, context.getPackageName());
                Analytics.report(context, "event_id_go_five_star_praise");
                break;
        }
    }

    /**
     * WebActivity receives the resolved title string under "title" and the address under "url".
     */
    private void openWebPage(Activity activity, String url, int title) {
        startActivity(new Intent(activity, WebActivity.class)
                .putExtra("title", getString(title))
                .putExtra("url", url));
    }

    /**
     * Reads the cache size before clearing so the toast reports what was freed, then posts the
     * toast back through the fragment's post.
     */
    private void clearCache(Context context) {
        final String cache = Log2.getCacheSize(context);
        Log2.clearCache(context);
        GlideApp.get(context).clearDiskCache();
        post(() -> showCleanedToast(cache));
    }

    private void showCleanedToast(String cache) {
        // The size string is appended directly after the "cleaned up" text with no separator.
        toast(getString(R.string.cleaned_up) + cache);
    }

    /**
     * Both header entries open the login dialog. Sign-out and account logoff each ask for
     * confirmation first: sign-out only clears local state, while logoff goes to the server.
     */
    @Override
    @SingleClick
    public void onClick(View v) {
        final Context context = getContext();
        final FragmentActivity activity = getActivity();
        if (context == null || activity == null) {
            return;
        }

        final int id = v.getId();
        if (id == R.id.iv_mine_avatar || id == R.id.tv_mine_login) {
            showLoginDialog();
            Analytics.report(context, "event_id_login");
        } else if (id == R.id.iv_mine_tutorials) {
            openWebPage(activity, AppConfig.getTutorialUrl(), R.string.mine_tutorial_center);
            Analytics.report(context, "event_id_go_tutorials_ui");
        } else if (id == R.id.btn_mine_sign_out) {
            new ProtocolDialogBuilder(getActivity())
                    .setTitle(R.string.tips)
                    .setMessage(R.string.logout_confirmation)
                    .setTextColor(R.id.tv_message_message, Color.parseColor("#888888"))
                    .setListener(dialog -> logout(context, dialog))
                    .show();
        } else if (id == R.id.tv_mine_logoff_account) {
            new ProtocolDialogBuilder(getActivity())
                    .setTitle(R.string.tips)
                    .setMessage(R.string.are_you_sure_you_want_to_logoff_your_account)
                    .setTextColor(R.id.tv_message_message, Color.parseColor("#888888"))
                    .setListener(dialog -> logoffAccount(context, dialog))
                    .show();
        }
    }

    /**
     * Local only: no request is sent, and the dialog argument is unused.
     */
    private void logout(Context context, BaseDialog dialog) {
        resetLoginState(context);
        toastRes(R.string.mine_logged_out);
        Analytics.report(context, "event_id_login_out");
    }

    /**
     * Builds a JSON logic payload holding the current token and a signed basic payload wrapping
     * it. The request's reply goes to LogoffCallback, which resets the login state only on code 0.
     * This fragment is passed to LogoffCallback as the fragment and as the listener.
     */
    private void logoffAccount(Context context, BaseDialog dialog) {
        final String logicData = new RequestBuilder()
                .putLogicParam("token", AccountStore.getToken(context))
                .toLogicJson();
        final String basicData = new RequestBuilder()
                .setLogicData(logicData)
                .toSignedJson(context);

        b_2.f().b("basicData", basicData).b("logicData", logicData);

        c_2.h(this)
                .a(new LogoffAccountRequest())
                .l(new LogoffCallback(this, this, context));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // EventBus registration must happen before any EmptyModel or other subscribed event can
        // reach onMessageEvent.
        super.onCreate(savedInstanceState);
        // Paired with the EventBus call in onDestroy; keep the two in step.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        c_2.b(this);
        // Unregistering here matches the registration in onCreate, so a destroyed fragment gets no
        // further events.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, since it touches views. It can only switch to the VIP look.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EmptyModel model) {
        updateVipViews();
    }

    /**
     * Handles the result of the permission request made from the dialog in onSwitchChanged. Denial
     * unchecks the switch and toasts. Success stores the notification preference as on and
     * refreshes widgets.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PermissionChecker.handleActivityResult(getAttachActivity(), requestCode, resultCode, data, new PermissionChecker.Callback() {
            @Override
            public void onDenied() {
                notificationSwitch.setChecked(false);
                toastRes(R.string.permission_not_allowed);
            }

            @Override
            public void onSuccess() {
                final Context context = requireContext();
                UserRecordStore.setNotificationEnabled(context, true);
                WidgetRefresher.refresh(context);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * A rendered native ad joins the pager when own ads remain. Otherwise it replaces every child
     * of the card, pager and close button included. Failure and dismissal are ignored.
     */
    private void loadNativeAd(AppCompatActivity activity, int width) {
        adLoader.loadNativeAd(activity, new NativeAdCallback() {
            @Override
            public void onAdRendered(View adView, int cardWidth, int cardHeight) {
                // Decides from the stored own-ad list, not from how many pages adViews holds.
                if (checkRemainingAds(MineFragment.this)) {
                    addAdView(MineFragment.this, adView, getAdViewPager(MineFragment.this));
                } else {
                    getAdContainer(MineFragment.this).removeAllViews();
                    getAdContainer(MineFragment.this).addView(adView);
                }
            }

            @Override
            public void onAdFailed() {
            }

            @Override
            public void onAdDismissed(View adView) {
            }
        }, width, 0, 0);
    }

    /**
     * These static accessors expose private members to the anonymous callbacks and to
     * LogoffCallback.
     */
    public static boolean checkRemainingAds(MineFragment fragment) {
        return fragment.hasRemainingAds();
    }

    public static ViewPager getAdViewPager(MineFragment fragment) {
        return fragment.adViewPager;
    }

    public static void addAdView(MineFragment fragment, final View adView, ViewPager vpAd) {
        fragment.showAdInPager(adView, vpAd);
    }

    public static ViewGroup getAdContainer(MineFragment fragment) {
        return fragment.adContainer;
    }

    /**
     * Adds a page once, sets the adapter on the first call, and only notifies it on later calls.
     * Starts page rotation on the add that brings the list to two pages.
     */
    private void showAdInPager(View adView, ViewPager vpAd) {
        if (adView == null || vpAd == null) {
            return;
        }

        if (adViews.contains(adView) == false) {
            adViews.add(adView);
        }
        // Keeps one page on each side of the current one attached.
        vpAd.setOffscreenPageLimit(1);
        // Once a second ad is present, rotate the pages periodically
        if (adViews.size() == 2) {
            // First tick after 10s, then every 6s. Each tick moves to (current + 1) % page count,
            // e.g. with 3 pages, page 2 wraps to 0. Pages added later join the rotation because
            // the size is read on every tick.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The timer runs on its own thread and cancels itself once the fragment has no
                    // activity or the activity is finishing.
                    final Activity activity = getAttachActivity();
                    if (activity == null || activity.isFinishing()) {
                        timer.cancel();
                        return;
                    }

                    final int currentItem = vpAd.getCurrentItem();
                    final int nextItem = (currentItem + 1) % getAdViews(MineFragment.this).size();
                    // The page change itself is posted to the UI thread.
                    activity.runOnUiThread(() -> vpAd.setCurrentItem(nextItem));
                }
            }, 10 * 1000, 6 * 1000);
        }
        final PagerAdapter adapter = vpAd.getAdapter();
        if (adapter == null) {
            // The adapter holds the live adViews list, so later additions need only
            // notifyDataSetChanged.
            vpAd.setAdapter(new AdPagerAdapter(adViews));
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, not a copy, as a raw List.
     */
    public static List getAdViews(MineFragment fragment) {
        return fragment.adViews;
    }

    public static ImageView getAdCloseButton(MineFragment fragment) {
        return fragment.adCloseButton;
    }

    public static SwitchButton getNotificationSwitch(MineFragment fragment) {
        return fragment.notificationSwitch;
    }

    /**
     * Entry used by LogoffCallback after a successful logoff.
     */
    public static void resetLoginFor(MineFragment fragment, Context context) {
        fragment.resetLoginState(context);
    }
}
