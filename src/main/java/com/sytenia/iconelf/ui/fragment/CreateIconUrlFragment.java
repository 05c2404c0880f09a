/*
 * Shared base for icon-list and wallpaper fragments: it turns a tapped icon into a saved bitmap
 * for the icon editor, opens author links and sends icon batches to the host activity. It also
 * builds a carousel of ads as the first header of a WrapRecyclerView. Locally stored app ads (JSON
 * in MMKV) and rendered native ads feed one shared adViews list. startAdCarousel hands that list
 * to a single pager adapter. Once two views are collected, a Timer advances the pager. The close
 * button and onDestroy both stop that Timer through cancelAdTimer.
 */
package com.sytenia.iconelf.ui.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sytenia.ads.pangle.loader.TTMediationNativeAdLoader;
import com.sytenia.base.BaseActivity;
import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.sytenia.iconelf.app.AppFragment;
import com.sytenia.iconelf.http.response.IconListBean;
import com.sytenia.iconelf.ui.activity.BatchToCreateIconsActivity;
import com.sytenia.iconelf.ui.activity.CreateIconActivity;
import com.sytenia.iconelf.ui.adapter.AdPagerAdapter;
import com.sytenia.wallpaper.ui.fragment.DynamicWallpaperShowFragment;
import com.sytenia.wallpaper.ui.fragment.StaticWallpaperShowFragment;
import com.sytenia.widget.layout.WrapRecyclerView;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;

import app.common.ads.core.NativeAdCallback;
import app.annotation.SingleClick;
import app.api.bean.AdInfo;
import com.sytenia.iconelf.http.glide.GlideApp;
import com.obtenia.sdk.tools.LaunchHelper;
import analytics.Analytics;
import com.obtenia.sdk.tools.AnimationUtils2;
import app.support.common.ChannelChecker;
import app.support.common.CollectionUtils;
import app.support.common.ShareHelper;
import app.support.common.StringUtils;
import app.support.common.ViewUtils;
import app.support.common.file.FileUtils2;
import app.support.common.display.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses are identified with instanceof to choose analytics labels and the source text, so
 * adding a new subclass means extending those checks.
 */
public abstract class CreateIconUrlFragment<A extends AppActivity> extends AppFragment<A> {

    public static final String TAG4 = CreateIconUrlFragment.class.getSimpleName();

    public static final String lastPageTitleKey = "lastPageTitle";

    /**
     * MMKV store whose "appAd" key holds the JSON list of app ads read by getAppAds.
     */
    private final MMKV appInfoStore = MMKV.mmkvWithID("appInfo");

    /**
     * Views shown by the carousel pager, shared between app ads and native ads; AdPagerAdapter is
     * built on this same list, so adding here and then notifying the adapter updates the pager.
     */
    private final List<View> adViews = new ArrayList<>();

    /**
     * Set only when the carousel starts; cleared by cancelAdTimer.
     */
    private Timer adTimer;

    /**
     * loadAds only shows the stored app ads when currentPageTitle matches this value.
     */
    public String lastPageTitle;
    public String currentPageTitle;

    /**
     * 点击图标，截取图标后打开创建图标页面
     */
    @SingleClick
    public void itemClick(RecyclerView recyclerView, View itemView, int position, String iconUrl, String cateName, String packageName) {
        View iconView = itemView.findViewById(R.id.iv_icon);
        // The file name is the URL's last path segment, e.g. ".../icons/a/clock.png" gives
        // "clock.png".
        String[] urlParts = iconUrl.split("/");
        Uri uri = FileUtils2.saveBitmap(captureViewBitmap(iconView), urlParts[urlParts.length - 1]);
        // A null Uri means the bitmap could not be saved, so the editor is not opened.
        if (uri == null) {
            return;
        }
        // The editor gets a source label: "officially provided" for IconPackFragment, "search" for
        // any other subclass.
        String source = this instanceof IconPackFragment
                ? getString(R.string.icon_library_officially_provided)
                : getString(R.string.icon_library_search);
        CreateIconActivity.launch(getAttachActivity(), uri.getPath(), packageName, source, iconView, null);
    }

    public void openAuthorLink(String catName, String author, String imgAuthoUrl) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        if (StringUtils.isEmpty(imgAuthoUrl)) {
            toast(R.string.invalid_link);
            return;
        }

        // For these two URL schemes the matching app must be installed first; for the second
        // scheme either of two packages is accepted. Any other URL goes straight to ACTION_VIEW.
        if (imgAuthoUrl.startsWith("sinaweibo")) {
            if (!ShareHelper.isAppInstalled(context, "com.sina.weibo")) {
                toast(R.string.please_install_sina);
                return;
            }
        } else if (imgAuthoUrl.startsWith("mqqopensdkapi")) {
            if (!ShareHelper.isAppInstalled(context, "com.tencent.mobileqq") && !ShareHelper.isAppInstalled(context, "com.tencent.tim")) {
                toast(R.string.please_install_qq);
                return;
            }
        }

        // NEW_TASK is set because the launch goes through a plain Context, not through the
        // fragment.
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(imgAuthoUrl));
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            toast(R.string.startup_failed);
        }
        // Runs after the try/catch, so the jump attempt is logged even when no activity handled
        // the URL.
        Analytics.logEventWithLabel(context, "icons_author_bar_jump", catName + " - " + author + " - " + imgAuthoUrl);
    }

    public void sendIconsToBatch(String cateName, List<IconListBean> batchIconList) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        BaseActivity activity = getAttachActivity();
        // Outside BatchToCreateIconsActivity the call does nothing and nothing is logged.
        if (activity instanceof BatchToCreateIconsActivity) {
            ((BatchToCreateIconsActivity) activity).createIcons(batchIconList);
            Analytics.logEventWithLabel(context, "batch_to_create_icons", cateName);
        }
    }

    public Bitmap captureViewBitmap(View view) {
        // The view must already be laid out with a non-zero size, since Bitmap.createBitmap
        // rejects zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 创建广告栏视图
     */
    public ImageView createAdView(AdInfo appAdBean, ViewPager viewPager) {
        Context context = getContext();
        if (context == null) {
            return null;
        }

        String packageName = appAdBean.getPackageName();
        String imgUrl = appAdBean.getAdImageUrl();
        String deeplink = appAdBean.getAdDeeplink();
        String desc = appAdBean.getAdDesc();

        final ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Checked before the Glide request so no load is started for a finishing or destroyed
        // activity.
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }

        // The image is loaded first only to learn its size. The pager height is then resized to
        // match, and the same drawable is loaded into the ImageView after the new layout is
        // posted.
        GlideApp.with(context).load(imgUrl).into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {

            private void scaleAndApply(ViewPager viewPager, float aspectRatio, Context context, Drawable resource, ImageView imageView) {
                ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
                layoutParams.height = (int) (viewPager.getMeasuredWidth() * aspectRatio);
                viewPager.setLayoutParams(layoutParams);
                // Posted again so the drawable is applied after the changed layout params have
                // been queued.
                viewPager.post(() -> applyDrawable(context, resource, imageView));
            }

            private void applyDrawable(Context context, Drawable resource, ImageView imageView) {
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                GlideApp.with(context).load(resource).into(imageView);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                // Height divided by width, e.g. a 600x300 image gives 0.5, so a pager measured
                // 1080 px wide becomes 540 px tall.
                float aspectRatio = 1.f * resource.getIntrinsicHeight() / resource.getIntrinsicWidth();
                viewPager.post(() -> scaleAndApply(viewPager, aspectRatio, context, resource, imageView));
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
            }
        });

        // The ad's package, deeplink and description are captured now; the click uses these
        // values, not a later copy of the AdInfo.
        imageView.setOnClickListener(v -> openAdTarget(context, packageName, deeplink, desc, v));

        return imageView;
    }

    private void openAdTarget(Context context, String packageName, String deeplink, String desc, View view) {
        Intent intent;
        String jumpInfo;
        // Installed target: either open a mini program (deeplink "userName::path") or view the
        // deeplink URL. Not installed: LaunchHelper builds a jump intent for the package instead.
        if (ShareHelper.isAppInstalled(context, packageName)) {
            jumpInfo = getString(R.string.launch_app);
            // Assumes the text has a part on each side of "::"; strViews[0] is the mini program
            // user name and strViews[1] its page path.
            if (deeplink.contains("::")) {
                String[] strViews = deeplink.split("::");
                try {
                    ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    // The WeChat app id comes from the manifest meta-data "WX_APPID" of this app,
                    // not of the target.
                    String appId = String.valueOf(appInfo.metaData.get("WX_APPID"));

                    IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId);

                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = strViews[0];
                    req.path = strViews[1];
                    // 正式版小程序
                    req.miniprogramType = 0;
                    wxapi.sendReq(req);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // The mini program path returns here, so it never reaches the analytics logging
                // below.
                return;
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else {
            intent = LaunchHelper.getJumpIntent(packageName);
            jumpInfo = getString(R.string.jump_link);
        }
        // Label shape is "<jump type> : <desc> : <channel>", e.g. "Launch app : Photo editor :
        // store1".
        jumpInfo += " : " + desc + " : " + ChannelChecker.getChannel(context);
        try {
            startActivity(intent);
            String label = jumpInfo;
            // Only these four subclass types log the ad click; any other subclass starts the
            // intent without logging.
            if (this instanceof IconPackFragment) {
                String jumpLabel = getString(R.string.icon_library_officially_provided) + " : " + label;
                Analytics.logEventWithLabel(context, "event_id_own_ad_click", jumpLabel);
            } else if (this instanceof TPIconPackFragment) {
                String jumpLabel = getString(R.string.icon_library_third_party) + " : " + label;
                Analytics.logEventWithLabel(context, "event_id_own_ad_click", jumpLabel);
            } else if (this instanceof DynamicWallpaperShowFragment) {
                String jumpLabel = getString(R.string.wallpaper_dynamic) + " : " + label;
                Analytics.logEventWithLabel(context, "event_id_own_ad_click", jumpLabel);
            } else if (this instanceof StaticWallpaperShowFragment) {
                String jumpLabel = getString(R.string.wallpaper_static) + " : " + label;
                Analytics.logEventWithLabel(context, "event_id_own_ad_click", jumpLabel);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * 广告栏
     */
    public ViewPager createAdPager(WrapRecyclerView recyclerView, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching so that WrapRecyclerView owns it as a header.
        View adPagerView = inflater.inflate(R.layout.item_ad_layout, recyclerView, false);
        recyclerView.addHeaderView(adPagerView);

        final ViewPager viewPager = adPagerView.findViewById(R.id.ad_vp);
        final ImageView closeView = adPagerView.findViewById(R.id.ad_close_iv);

        ViewUtils.setMargins(adPagerView, marginLeft, marginTop, marginRight, marginBottom);

        // The close button appears one second after the pager is added.
        postDelayed(() -> showCloseButton(closeView, recyclerView, adPagerView), 1000);
        return viewPager;
    }

    private void showCloseButton(ImageView closeView, WrapRecyclerView recyclerView, View adPagerView) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Closing removes the whole ad header and stops the carousel timer; adViews itself is not
        // cleared.
        closeView.setVisibility(View.VISIBLE);
        AnimationUtils2.fadeIn(closeView, 1000, null);
        closeView.setOnClickListener(v -> {
            recyclerView.removeHeaderView(adPagerView);
            cancelAdTimer();
        });
    }

    /**
     * Safe to call repeatedly; the null check makes later calls no-ops.
     */
    private void cancelAdTimer() {
        if (adTimer != null) {
            adTimer.cancel();
            adTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so its task no longer posts page changes after the fragment is gone.
        cancelAdTimer();
    }

    public List<AdInfo> getAppAds() {
        // Defaults to "[]", so with nothing stored the result is an empty list rather than null.
        String appAdsString = appInfoStore.getString("appAd", "[]");
        return new Gson().fromJson(appAdsString, new com.google.gson.reflect.TypeToken<List<AdInfo>>() {
        }.getType());
    }

    public boolean hasAppAds() {
        return !CollectionUtils.isEmptyList(getAppAds());
    }

    /* **************************************************************
     * 创建广告栏
     * *************************************************************/

    /**
     * 创建广告栏
     */
    public void createAppAds(WrapRecyclerView recyclerView, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        List<AdInfo> appAds = getAppAds();
        if (CollectionUtils.isEmptyList(appAds)) {
            return;
        }

        ViewPager viewPager = createAdPager(recyclerView, marginLeft, marginTop, marginRight, marginBottom);
        if (viewPager == null) {
            return;
        }

        for (final AdInfo appAdBean : appAds) {
            // Entries with orientation 1 are left out of this banner carousel.
            if (appAdBean.getOrientation() == 1) {
                continue;
            }
            // createAdView may return null; startAdCarousel then ignores it.
            View adView = createAdView(appAdBean, viewPager);
            startAdCarousel(adView, viewPager);
        }
    }

    /* **************************************************************
     * 加载广告栏广告
     * *************************************************************/

    /**
     * 加载广告
     */
    public void loadAds(WrapRecyclerView recyclerView, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        // Stored app ads are only added when the page titles match; native ads are loaded
        // independently of that.
        if (hasAppAds() && (StringUtils.isEqual(currentPageTitle, lastPageTitle))) {
            createAppAds(recyclerView, marginLeft, marginTop, marginRight, marginBottom);
        }
        // The native ad loader is skipped entirely for channelCodeB.
        if (!ChannelChecker.getChannel(requireContext()).equals(ChannelChecker.channelCodeB)) {
            loadNativeAds(recyclerView, marginLeft, marginTop, marginRight, marginBottom);
        }
    }

    /**
     * 加载穿山甲信息流广告
     */
    public void loadNativeAds(WrapRecyclerView recyclerView, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        Context context = getContext();
        AppActivity activity = (AppActivity) getAttachActivity();
        if (recyclerView == null || context == null || activity == null) {
            return;
        }

        // Screen width minus 16 dp on each side, e.g. 1080 px at 3x density gives 1080 - 96 = 984
        // px.
        int adWidth = DensityUtil.getScreenWidth() - DensityUtil.dp2px(16) * 2;
        loadNativeAd(activity, recyclerView, marginLeft, marginTop, marginRight, marginBottom, adWidth);
    }

    private void loadNativeAd(AppCompatActivity activity, WrapRecyclerView recyclerView, int marginLeft, int marginTop, int marginRight, int marginBottom, int adWidth) {
        // Only a rendered ad is used; failure and dismissal are ignored, so no header is added for
        // them.
        new TTMediationNativeAdLoader().loadNativeAd(activity, new NativeAdCallback() {
            @Override
            public void onAdRendered(View adView, int width, int height) {
                layoutAdPager(adView, recyclerView, marginLeft, marginTop, marginRight, marginBottom, adWidth);
            }

            @Override
            public void onAdFailed() {
            }

            @Override
            public void onAdDismissed(View adView) {
            }
        }, adWidth, 0, 0);
    }

    private void layoutAdPager(View adView, WrapRecyclerView recyclerView, int marginLeft, int marginTop, int marginRight, int marginBottom, int adWidth) {
        // The first header is reused when present, so native ads join the app-ad carousel instead
        // of creating a second one.
        List<View> headers = recyclerView.getHeaderViews();
        ViewPager viewPager;
        if (CollectionUtils.isEmptyList(headers)) {
            //创建广告栏
            viewPager = createAdPager(recyclerView, marginLeft, marginTop, marginRight, marginBottom);
            if (viewPager == null) {
                return;
            }
            //设置广告栏宽高
            ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            layoutParams.width = adWidth;
            // A 16:9 box, e.g. adWidth 984 gives 553 after truncating 553.5.
            layoutParams.height = (int) (adWidth * 0.5625);
            viewPager.setLayoutParams(layoutParams);
        } else {
            //获取广告栏
            View adPagerHeader = headers.get(0);
            // Assumes header 0 is the ad pager layout; findViewById returns null otherwise and
            // startAdCarousel then does nothing.
            viewPager = adPagerHeader.findViewById(R.id.ad_vp);
        }
        startAdCarousel(adView, viewPager);
    }

    /**
     * 启动广告轮播
     */
    public void startAdCarousel(View adView, ViewPager viewPager) {
        if (adView == null || viewPager == null) {
            return;
        }
        // The timer starts only when the list reaches exactly this many views.
        int adCount = 2;
        // Guards against adding the same view twice, which would also shift the count used to
        // start the timer.
        if (!adViews.contains(adView)) {
            adViews.add(adView);
        }
        // Keeps one page on each side alive so neighbours are ready during the automatic swipe.
        viewPager.setOffscreenPageLimit(1);
        // The equality test means the timer is created once, when the second distinct view
        // arrives.
        if (adViews.size() == adCount) {
            Timer timer = new Timer();
            adTimer = timer;
            // First page change after 10 s, then every 6 s.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Activity activity = getAttachActivity();
                    if (activity == null || activity.isFinishing()) {
                        timer.cancel();
                        return;
                    }
                    // Wraps to the first page after the last. For example, with 3 pages, 2 goes to
                    // 0.
                    // TimerTask runs on the timer's own thread, but the pager and list must be
                    // read and set on the UI thread.
                    activity.runOnUiThread(() -> {
                        int nextItem = (viewPager.getCurrentItem() + 1) % adViews.size();
                        viewPager.setCurrentItem(nextItem);
                    });
                }
            }, 10000, 6000);
        }
        // The first call creates the adapter on adViews; later calls only notify it of the list
        // growing.
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        if (pagerAdapter == null) {
            viewPager.setAdapter(new AdPagerAdapter(adViews));
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public Fragment asFragment() {
        return this;
    }
}
