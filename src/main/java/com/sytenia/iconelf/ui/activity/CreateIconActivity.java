/*
 * Lets the user pair an icon image, passed in by URL, with an installed app and place a launcher
 * shortcut that uses that image and an edited label. initView reads the intent extras, and
 * initData schedules the app-list load, the target-app lookup, the usage-record read and the ad
 * loads. Taps pass through the single-click guards into handleItemClick, which selects an app, or
 * handleCreateClick, which checks permissions and the unlock rule before startCreatingIcon. A 4.2
 * second timer drives the progress dialog, and success is recorded when a PlaceholderModel arrives
 * over EventBus. Usage records are read on one worker thread and written on another at onDestroy,
 * and the write waits on the list's monitor until the read is done.
 */
package com.sytenia.iconelf.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ads.core.NativeAdCallback;
import core.common.ads.api.RewardAdCallback;
import com.sytenia.ads.pangle.loader.TTMediationInterstitialAdLoader;
import com.sytenia.ads.pangle.loader.TTMediationNativeAdLoader;
import com.sytenia.ads.pangle.loader.TTMediationRewardVideoAdLoader;
import com.sytenia.base.BaseActivity;
import com.sytenia.base.BaseDialog;
import com.sytenia.dialog.style.DialogStyle;
import com.sytenia.iconelf.R;
import app.annotation.SingleClick;
import com.sytenia.iconelf.aop.SingleClickAspect;
import com.sytenia.iconelf.app.AppActivity;
import ui.items.AppShortcut;
import app.iconpack.AppLoader;
import analytics.Analytics;
import com.sytenia.iconelf.event.ShortcutCreateEvent;
import app.model.PlaceholderModel;
import com.sytenia.iconelf.http.glide.GlideApp;
import com.sytenia.iconelf.receiver.ShortcutReceiver;
import com.sytenia.iconelf.ui.adapter.AppListAdapter;
import com.sytenia.iconelf.view.dialog.IconProgressDialog;
import app.ui.select.ProtocolDialog;
import app.ui.select.DialogFactory;
import com.sytenia.iconelf.widget.XCollapsingToolbarLayout;
import app.log.Logger;
import app.wallpaper.BackgroundStartHelper;
import app.wallpaper.ShortcutSettingsHelper;
import app.shortcut.ShortcutHelper;
import app.wallpaper.appinfo.AppInfo;
import app.permission.PermissionChecker;
import app.support.common.CollectionUtils;
import app.support.common.ChannelChecker;
import app.core.common.PinyinUtils;
import app.support.common.StringUtils;
import app.account.data.user.UserIdHelper;
import app.support.common.ViewUtils;
import app.support.common.display.DensityUtil;
import app.support.common.window.FloatWindowPermission;
import app.io.Prefs;
import com.sytenia.widget.layout.WrapRecyclerView;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import app.wallpaper.shortcut.IntentHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.mmkv.MMKV;

import e.m.e.m_2;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 创建图标页
 * 主要做了这些：
 * 1.获取启动此页面传递的图标和包名参数，加载对应的图标和目标应用；
 * 2.加载手机中已安装的应用列表，用于用户选择；
 * 3.处理用户点击创建按钮后的创建，包括权限检查、解锁、创建快捷方式和保存使用记录；
 * 4.根据输入的关键词过滤应用列表；
 * 5.用户下拉刷新触发列表刷新。
 */
public class CreateIconActivity extends AppActivity
    implements TextWatcher, XCollapsingToolbarLayout.OnToolbarShownListener {

  private static final String LOG_TAG = CreateIconActivity.class.getSimpleName();
  /**
   * Also names the MMKV store that keeps the per-tag unlock counts.
   */
  public static final String CACHE_ID = "create_icon";

  /**
   * Keys for the three launch extras, read back in initView; EXTRA_ICON is also the shared-element
   * transition name used in launch.
   */
  public static final String EXTRA_ICON = "icon";
  public static final String EXTRA_PACKAGE = "package";
  public static final String EXTRA_CREATE_TAG = "create_icon_tag";
  /**
   * iconUrl is loaded into newIconView and copied into usage records and ShortcutCreateEvent.
   * packageUrl drives loadPackageTarget, and createTag decides whether creation can be locked and
   * prefixes the unlock-count key.
   */
  private String iconUrl;
  private String packageUrl;
  private String createTag;

  private Toolbar toolbar;
  private View searchView;
  private SmartRefreshLayout refreshLayout;
  private ConstraintLayout iconLayout;
  private EditText appNameEditText;
  private EditText searchEditText;
  private ImageView newIconView;
  private ImageView originIconView;
  /**
   * Set only once a native ad has rendered. While it is null, startCreatingIcon still builds the
   * dialog and just skips the native-ad report.
   */
  private View nativeAdView;
  private TextView createButton;
  /**
   * A new builder is made on each creation. Its progress reaching 100 is the success marker that
   * applyCreatedIcon and checkCreateResult read.
   */
  private IconProgressDialog.Builder progressDialog;

  private AppListAdapter appListAdapter;
  /**
   * The app the shortcut will launch. It is null until a list tap or loadPackageTarget sets it,
   * and both create paths refuse to start while it is null.
   */
  private AppInfo selectedApp;

  /**
   * When the launching intent carries this action, scheduleAppLoad shows the loadShortcuts list
   * instead of the cached loadApps list.
   */
  public static final String ACTION_QUERY_CREATE_SHORTCUT_APP = "action_query_support_create_shortcut_app";

  private final AppLoader appLoader = new AppLoader();
  private ShortcutReceiver shortcutReceiver;

  /**
   * Unfiltered copy of the last loaded list, in sorted order; afterTextChanged always filters from
   * this rather than from the adapter's current data.
   */
  private final List<AppInfo> allApps = new ArrayList<>();
  /**
   * Newest first. saveIcon writes it on the UI thread and the load and save run on worker threads,
   * so every access locks on the list itself.
   */
  private final List<AppShortcut> usageRecords = new ArrayList<>();
  // Guarded by usageRecords; set once the stored records have been read.
  private boolean usageRecordsLoaded;

  private final MMKV mmkv = MMKV.mmkvWithID(CACHE_ID);
  private final String userKey = UserIdHelper.getUserId();

  /**
   * Set to the stored count plus one on each create click with a lockable tag. saveUnlockCount
   * writes the current value and then increments it.
   */
  private int unlockCount;
  /**
   * Read from Prefs in initData and written back in onDestroy. It grows by one per successful
   * creation, and it is bumped once more after the drawer-mode prompt fires at exactly 5.
   */
  private int creationCount;

  private final TTMediationRewardVideoAdLoader rewardVideoAdLoader = new TTMediationRewardVideoAdLoader();
  private final TTMediationNativeAdLoader nativeAdLoader = new TTMediationNativeAdLoader();
  private final TTMediationInterstitialAdLoader interstitialAdLoader = new TTMediationInterstitialAdLoader();

  /**
   * Entry point. When ChannelChecker.isXiaomi is true it only shows a message and starts nothing. The
   * shared element is named EXTRA_ICON, so the target layout's icon view needs that same
   * transition name. The callback is used only when the caller is an AppActivity; for any other
   * caller it is dropped and a plain start is made.
   */
  public static void launch(@NonNull Activity activity, String icon, String packageName,
      String createTag, View iconView, BaseActivity.ResultCallback callback) {
    if (ChannelChecker.isXiaomi(activity)) {
      m_2.p(R.string.create_icon_xiaomi_function);
      return;
    }
    Intent intent =
        new Intent(activity, CreateIconActivity.class).putExtra(EXTRA_ICON, icon)
            .putExtra(EXTRA_PACKAGE, packageName)
            .putExtra(EXTRA_CREATE_TAG, createTag);
    if (iconView == null) {
      activity.startActivity(intent);
    } else {
      // Transition options are built only when a source view exists; every start in this branch
      // reuses the same bundle.
      ActivityOptions activityOptions =
          ActivityOptions.makeSceneTransitionAnimation(activity, iconView, EXTRA_ICON);
      if (callback == null) { // 单纯的跳转 Activity
        activity.startActivity(intent, activityOptions.toBundle());
      } else { // 跳转 Activity 并带返回结果值
        if (activity instanceof AppActivity) {
          ((AppActivity) activity).startActivityForResult(intent, activityOptions.toBundle(),
              callback);
        } else {
          activity.startActivity(intent, activityOptions.toBundle());
        }
      }
    }
  }

  @Override public int getLayoutId() {
    return R.layout.activity_create_icon;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Paired with the unregister in onDestroy; while registered, onMessageEvent receives creation
    // results on the main thread.
    EventBus.getDefault().register(this);
  }

  @Override public void initView() {
    XCollapsingToolbarLayout collapsingToolbarLayout =
        findViewById(R.id.ctl_create_icon_bar);
    toolbar = findViewById(R.id.tb_create_icon_title);
    collapsingToolbarLayout.setOnToolbarShownListener(this);
    ImmersionBar.setTitleBar(this, toolbar);

    createButton = findViewById(R.id.tv_create_icon);

    setClickListeners(R.id.tv_create_icon, R.id.iv_clear_label);
    iconLayout = findViewById(R.id.cl_icon_layout);
    appNameEditText = findViewById(R.id.et_app_name);
    Intent intent = getIntent();
    // The extras are read here, before initData posts its delayed tasks that depend on packageUrl
    // and createTag.
    iconUrl = intent.getStringExtra(EXTRA_ICON);
    packageUrl = intent.getStringExtra(EXTRA_PACKAGE);
    createTag = intent.getStringExtra(EXTRA_CREATE_TAG);
    newIconView = findViewById(R.id.iv_new_icon);
    // If this load leaves newIconView without a drawable, both create paths stop with the "choose
    // new icon" toast.
    GlideApp.with(getContext()).load(iconUrl).into(newIconView);
    originIconView = findViewById(R.id.iv_origin_icon);

    // searchView has to exist before showAppList adds it as the list header. afterTextChanged
    // ignores typing until initAppList creates the adapter.
    initSearchView();
    initRefresh();
    initAppList();
  }

  @Override public void initData() {
    // true lets the first load reuse cached results; pull-to-refresh passes false.
    scheduleAppLoad(true);
    // 注册 APP 快捷方式获取广播
    registerShortcutReceiver();
    loadUsageRecordsAsync();
    // 延迟 1 秒加载目标应用
    postDelayed(this::loadPackageTarget, 1000);
    // Read after the delayed tasks are posted but long before they run, so the animation check in
    // showAppList sees the stored value.
    creationCount = Prefs.getInt(getContext(), "count_of_single_creation", 0);
    initAds();
  }

  private void onRefresh(RefreshLayout refreshLayout) {
    // Pull-to-refresh always bypasses the cache. showAppList ends the refresh animation once the
    // new list arrives.
    scheduleAppLoad(false);
  }

  private void loadPackageTarget() {
    // 加载目标应用
    if (StringUtils.isEmpty(packageUrl)) return;
    Context appContext = getContext();
    PackageManager pm = getPackageManager();
    Uri packageUri = Uri.parse(packageUrl);
    String packageScheme = packageUri.getScheme();
    // The lookup is skipped if the activity is already finishing by the time this delayed task
    // runs.
    if (isFinishing() || pm == null) {
      return;
    }
    if (packageUrl.startsWith("alipays://") || packageUrl.startsWith("alipayqr://")
        || packageUrl.startsWith("weixin://")) {
      // 跳过支付宝、微信的 scheme
    } else if (!StringUtils.isEmpty(packageScheme)) { // 包名有scheme需要解析
      appLoader.queryByScheme(appContext, list -> selectAppForPackage(appContext, list), packageUrl);
    } else if (packageUrl.startsWith("android.intent.category")) {
      // category，按 ACTION_MAIN 查找对应的应用
      appLoader.queryByActionCategory(appContext, list -> selectFirstIconApp(list),
          Intent.ACTION_MAIN, packageUrl);
    } else if (packageUrl.startsWith("android.media.action")
        || packageUrl.startsWith("android.intent.action")
        || packageUrl.startsWith("android.settings")
        || packageUrl.startsWith("com.android.settings.")) {
      // 所有 action 按照 CATEGORY_DEFAULT 来获取
      appLoader.queryByActionCategory(getContext(), list -> selectFirstDefaultApp(list), packageUrl,
          Intent.CATEGORY_DEFAULT);
    } else {
      // 直接获取对应的包名
      try {
        // An uninstalled package throws here. The catch only logs, so the current selection stays
        // as it was.
        ApplicationInfo targetApp = pm.getApplicationInfo(packageUrl, 0);
        selectApp(AppInfo.fromApplicationInfo(getContext(), targetApp));
      } catch (Exception e) {
        Logger.error(LOG_TAG, e.getMessage());
      }
    }
  }

  private void selectFirstDefaultApp(List<AppInfo> list) {
    // Takes the first result only; an empty result leaves the current selection untouched.
    if (CollectionUtils.isEmpty(list)) return;
    selectApp(list.get(0));
  }

  private void selectFirstIconApp(List<AppInfo> list) {
    // Same rule as selectFirstDefaultApp: the first result wins and an empty result changes
    // nothing.
    if (CollectionUtils.isEmpty(list)) return;
    selectApp(list.get(0));
  }

  private void selectAppForPackage(Context appContext, List<AppInfo> list) {
    if (CollectionUtils.isEmpty(list)) return;
    // Resolves the scheme's app and then reloads the shortcut list, so the selection comes from
    // that list whenever an entry with the same package exists.
    final AppInfo app = list.get(0);
    final String packageName = app.getPackageName();

    appLoader.loadShortcuts(appContext,
        apps -> selectMatchingApp(app, packageName, apps));
  }

  private void selectMatchingApp(AppInfo app, String packageName,
      List<AppInfo> apps) {
    // An empty list selects the scheme result itself. A non-empty list with no package match
    // selects nothing, and the first match ends the search.
    if (CollectionUtils.isEmpty(apps)) { // 列表为空，选中自身
      selectApp(app);
    } else { // 在列表中搜索
      for (AppInfo targetApp : apps) {
        if (packageName.equals(targetApp.getPackageName())) {
          selectApp(targetApp);
          break;
        }
      }
    }
  }

  private void logUnlockWay(String way) {
    Analytics.report(getContext(), "event_id_unlock_way", way);
  }

  private void applyCreatedIcon(Drawable drawable) {
    // Runs when the progress dialog is dismissed. In shortcut mode this is where saveIcon runs.
    // Otherwise an interstitial is shown only if creation reached 100 and this loader has not
    // already shown one.
    if (HomeActivity.createShortcutMode) {
      saveIcon(drawable);
    } else {
      // 消除输入焦点
      appNameEditText.clearFocus();
      // 创建成功后展示插页广告
      if (progressDialog != null && progressDialog.getProgress() == 100) {
        if (!interstitialAdLoader.isAdShown()) {
          if (!isFinishing() && !isDestroyed()) {
            interstitialAdLoader.showInterstitialAd(getHostActivity());
            String message =
                getString(R.string.ad_interstitial)
                    + "："
                    + getString(R.string.create_icon_success_label);

            Analytics.report(getContext(), "event_id_watch_ad", message);
          }
        }
      }
    }
  }

  private Bitmap drawableToBitmap(Drawable drawable) {
    // Non-opaque drawables get ARGB_8888 so transparency survives; opaque ones use the smaller
    // RGB_565. The drawable is drawn at its intrinsic size.
    Bitmap bitmap =
        Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
            drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565);
    Canvas canvas = new Canvas(bitmap);
    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    drawable.draw(canvas);
    return bitmap;
  }

  private void selectApp(AppInfo bean) {
    // Used for selections made from packageUrl: the name field and original icon are highlighted
    // for 1500 ms. List taps call updateSelectedApp directly and skip the highlight.
    ViewUtils.highlight(appNameEditText, 1500, null);
    ViewUtils.highlight(originIconView, 1500, null);
    updateSelectedApp(bean);
  }

  private String getIntentAction() {
    Intent intent = getIntent();
    // A missing intent or an empty action both come back as "", so callers never receive null.
    if (intent == null) return "";
    String action = intent.getAction();
    if (StringUtils.isEmpty(action)) return "";
    return action;
  }

  private void updateSelectedApp(AppInfo origin) {
    selectedApp = origin;
    // A null app clears the field and returns before any view is touched, so the previous icon and
    // name stay on screen.
    if (selectedApp == null) return;
    GlideApp.with(getContext())
        .load(selectedApp.getIcon())
        .into(originIconView);
    createButton.setAlpha(1.0f);
    String appName = selectedApp.getName();
    // The name field takes focus with the cursor at the end of the app name. Its text, trimmed,
    // later becomes the shortcut label.
    appNameEditText.requestFocus();
    appNameEditText.setText(appName);
    appNameEditText.setSelection(appName.length());
    Analytics.report(getContext(), "create_icon_app_selected", selectedApp.getName());
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // The save thread blocks until the load thread has finished, so records added this session are
    // written together with the stored ones.
    saveUsageRecordsAsync();
    appLoader.cancelPending();
    unregisterReceiver(shortcutReceiver);
    EventBus.getDefault().unregister(this);
    searchEditText.removeTextChangedListener(this);
    // The stored count includes this session's successes and any bump made after the drawer-mode
    // prompt.
    Prefs.putInt2(getContext(), "count_of_single_creation", creationCount);
  }

  @Override @SuppressLint("RestrictedApi")
  public void onToolbarShownChanged(XCollapsingToolbarLayout toolbarLayout, boolean isShown) {
    // When the toolbar is reported shown, the icon panel is hidden and the list title and
    // background appear. Otherwise the transparent header and the create title return.
    if (isShown) {
      toolbar.setBackgroundResource(R.mipmap.bg_home_top);
      iconLayout.setVisibility(View.INVISIBLE);
      setTitle(R.string.mobile_app_list);
    } else {
      toolbar.setBackgroundResource(R.drawable.ic_transparent);
      iconLayout.setVisibility(View.VISIBLE);
      setTitle(R.string.create_icon_title);
    }
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override public void afterTextChanged(Editable textEditText) {
    if (appListAdapter == null) return;
    List<AppInfo> actualList;
    // Filtering always starts again from allApps, so deleting characters widens the results.
    // Before the first list load allApps is empty, so any keyword shows nothing.
    if (StringUtils.isEmpty(textEditText)) { // 如果关键词为空，则显示所有
      actualList = allApps;
    } else { // 如果关键词不为空，过滤显示
      String keywords = textEditText.toString();
      actualList = filterApps(allApps, keywords);
    }
    appListAdapter.setData(actualList);

    // 保持搜索框的焦点和光标位置
    postDelayed(() -> {
      searchEditText.requestFocus();
      searchEditText.setSelection(textEditText.length());
    }, 100);
  }

  private void initSearchView() {
    // Inflated without a parent because showAppList attaches it as the list header.
    searchView =
        View.inflate(getContext(), R.layout.activity_create_icon_search_layout, null);
    searchEditText = searchView.findViewById(R.id.et_search_app);
    searchEditText.addTextChangedListener(this);
  }

  private void initRefresh() {
    refreshLayout = findViewById(R.id.app_list_srl);
    refreshLayout.setEnableLoadMore(false);
    // Shows the refresh animation for the first load that initData schedules, without calling
    // onRefresh.
    refreshLayout.autoRefreshAnimationOnly();
    refreshLayout.setOnRefreshListener(this::onRefresh); // 下拉触发刷新时执行
  }

  private void initAppList() {
    WrapRecyclerView appListRV = findViewById(R.id.app_list_rv);
    Context context = getContext();
    appListAdapter = new AppListAdapter(context);
    GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
    // 设置搜索框占满四列
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override public int getSpanSize(int position) {
        // Position 0 is the search header, so it spans all 4 columns and each app fills one cell.
        return position == 0 ? 4 : 1;
      }
    });
    appListRV.setLayoutManager(layoutManager);
    appListRV.setItemAnimator(new DefaultItemAnimator());
    // Item taps go through q1 and its single-click guard before handleItemClick selects the app.
    appListAdapter.setOnItemClickListener(this::q1);
    appListRV.setAdapter(appListAdapter);
  }

  /**
   * 注册 APP 快捷方式获取广播
   */
  private void registerShortcutReceiver() {
    // The receiver is kept so onDestroy can unregister it.
    shortcutReceiver = new ShortcutReceiver();
    IntentFilter shortcutFilter = new IntentFilter();
    shortcutFilter.addAction("action_create_app_shortcut");
    registerReceiver(shortcutReceiver, shortcutFilter);
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onMessageEvent(PlaceholderModel event) {
    // Success is recorded only while the dialog is showing, so a late event after dismissal is
    // ignored. The event itself is never read, which lets the timer pass null in shortcut mode.
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.setProgress(100);
      progressDialog.setTitle(R.string.create_icon_success_title);
      progressDialog.setMessage(R.string.create_icon_success);
      creationCount++;
      // Every success also writes the unlock count and advances it, whichever path led here.
      saveUnlockCount();
      Analytics.report(getContext(), "create_shortcut_success", Analytics.PAGE_NAME);
    }
  }

  private void saveIcon(Drawable newIconDrawable) {
    // 快捷方式模式在对话框关闭后才调用（applyCreatedIcon）
    if (!HomeActivity.createShortcutMode && (progressDialog == null || !progressDialog.isShowing())) {
      return;
    }
    Context context = getContext();
    // selectedApp must be set; both create paths check it before the dialog opens.
    String name = selectedApp.getName();
    String packageName = selectedApp.getPackageName();
    String activityName = selectedApp.getActivityName();
    String newAppName = appNameEditText.getText().toString().trim();

    // 设置默认添加进去的启动组件
    ShortcutHelper.activityName = activityName;
    // In shortcut mode the data is posted as an event and no usage record is added here.
    if (HomeActivity.createShortcutMode) {
      EventBus.getDefault().post(new ShortcutCreateEvent(name, iconUrl, packageName, newAppName));
    } else {
      // 创建桌面快捷方式
      if (newIconDrawable instanceof BitmapDrawable) {
        Bitmap iconBitmap = ((BitmapDrawable) newIconDrawable).getBitmap();
        ShortcutHelper.addShortcut(context, name, iconBitmap, packageName, newAppName);
      } else {
        ShortcutHelper.addShortcut(context, name, drawableToBitmap(newIconDrawable), packageName,
            newAppName);
      }

      // Inserted at index 0 under the list lock, because the loader thread may be appending stored
      // records at the same moment.
      synchronized (usageRecords) {
        usageRecords.add(0, new AppShortcut().setIconUrl(iconUrl)
            .setAppName(name)
            .setLabel(newAppName)
            .setPackageName(packageName)
            .setActivityName(activityName));
      }
    }
  }

  private void onIconDialogDismissed(Drawable drawable, BaseDialog dialog) {
    applyCreatedIcon(drawable);
  }

  /**
   * Static bridges that let UnlockOptionsListener and the ad callbacks reach private members of
   * this activity.
   */
  public static void callSaveUnlockCount(CreateIconActivity activity) {
    activity.saveUnlockCount();
  }

  private void saveUnlockCount() {
    // Writes the value first and increments after. Example: stored 3, a click sets unlockCount to
    // 4 and locks; an unlock writes 4 and leaves 5 in memory, and the next click reads 4 + 1 = 5,
    // which is not locked.
    mmkv.encode(createTag + userKey, unlockCount++);
  }

  public static void logUnlockWayStatic(CreateIconActivity activity, String text) {
    activity.logUnlockWay(text);
  }

  public static TTMediationRewardVideoAdLoader getRewardVideoAdLoader(
      CreateIconActivity activity) {
    return activity.rewardVideoAdLoader;
  }

  public static AppActivity getAppActivity(CreateIconActivity activity) {
    return activity.getHostActivity();
  }

  private void initAds() {
    // 初始化激励广告
    rewardVideoAdLoader.loadRewardVideoAd(this, new RewardAdCallback() {
      @Override public void onReward() {
        callSaveUnlockCount(CreateIconActivity.this);
      }

      @Override public void onAdClose() {
        postDelayed(() -> createIconAfterAd(), 500);
      }

      @Override public void onAdFailed() {

      }

      @Override public void onAdShow() {

      }
    });

    // The native ad is requested only when the channel differs from channelCodeB. Its width is the
    // screen width minus dp2px(55.5) on each side.
    boolean bannerShouldShow =
        !ChannelChecker.getChannel(getContext()).equals(ChannelChecker.channelCodeB);
    if (bannerShouldShow) {
      // 初始化信息流广告
      int screen_w = DensityUtil.getScreenWidth();
      int w =
          screen_w - DensityUtil.dp2px(55.5f) * 2;
      nativeAdLoader.loadNativeAd(this, new NativeAdCallback() {
        @Override public void onAdDismissed(View view) {

        }

        @Override public void onAdRendered(View view, int w, int h) {
          nativeAdView = view;
        }

        @Override public void onAdFailed() {

        }
      }, w, 0, 0);
    }
    // 初始化插页广告
    interstitialAdLoader.loadInterstitialAd(this, 1, null);
  }

  private void createIconAfterAd() {
    // Repeats the click handler's drawable and app checks but skips the permission checks and the
    // lock test, so an ad close goes straight to creation.
    Drawable drawable = newIconView.getDrawable();
    if (drawable == null) {
      showToast(R.string.create_icon_please_choose_new_icon);
      return;
    }
    if (selectedApp == null) {
      showToast(R.string.create_icon_please_choose_app);
      return;
    }
    startCreatingIcon(getContext(), drawable);
  }

  private void startCreatingIcon(Context context, Drawable drawable) {
    // The dismiss listener captures this drawable, so applyCreatedIcon and the shortcut-mode save
    // use the icon from the moment creation started.
    progressDialog = new IconProgressDialog.Builder(this).setTitle(R.string.create_icon_hardworking)
        .setProgressText("0%")
        .setProgress(0)
        .setAdView(nativeAdView)
        .addOnDismissListener(dialog -> onIconDialogDismissed(drawable, dialog));
    progressDialog.show();

    if (nativeAdView != null) {
      String message =
          getString(R.string.ad_native)
              + "："
              + getString(R.string.create_icon_success_label);

      Analytics.report(getContext(), "event_id_watch_ad", message);
    }

    // Runs 4200 ms with 30 ms ticks. Example: with 1050 ms left, (4200 - 1050) * 100 / 4200 = 75%.
    // While any time remains the result stays below 100, so only onMessageEvent sets 100.
    new CountDownTimer(4200, 30) {
      @Override public void onTick(long millisUntilFinished) {
        long total = 4200;
        int progressPercent = (int) ((total - millisUntilFinished) * 100 / total);
        progressDialog.setProgress(progressPercent);
        progressDialog.setProgressText(progressPercent + "%");
      }

      // If the dialog was dismissed before the timer ends in normal mode, saveIcon returns at its
      // showing check and no shortcut is added.
      @Override public void onFinish() {
        // 创建快捷方式模式下直接按创建成功处理
        if (HomeActivity.createShortcutMode) {
          onMessageEvent(null);
        } else {
          progressDialog.setProgress(99);
          progressDialog.setProgressText("99%");
          // 普通的创建图标
          saveIcon(drawable);
          // vivo、iQOO 的 Android 9 上检测是否创建失败
          boolean isVivo =
              Build.BRAND.equalsIgnoreCase("vivo") || Build.BRAND.equalsIgnoreCase("iqoo");
          // Only on API 28 with these brands: 100 ms later, unless a success event has already set
          // 100, the dialog reports failure and the shortcut-permission prompt opens.
          if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P && isVivo) {
            postDelayed(() -> checkCreateResult(context), 100);
          }
        }
      }
    }.start();
  }

  private void checkCreateResult(Context context) {
    if (getProgressDialog(CreateIconActivity.this).getProgress() == 100) {
      return;
    }
    getProgressDialog(CreateIconActivity.this).setMessage(R.string.create_icon_failed);
    showShortcutPermissionDialog(context);
  }

  /**
   * Static accessor for progressDialog; it is null until the first creation starts.
   */
  public static IconProgressDialog.Builder getProgressDialog(CreateIconActivity activity) {
    return activity.progressDialog;
  }

  private void loadUsageRecordsAsync() {
    // A fresh executor for a single task; shutdown lets that task finish and then lets the pool's
    // thread end.
    ExecutorService executorService = Executors.newCachedThreadPool();

    executorService.execute(() -> loadUsageRecords());
    executorService.shutdown();
  }

  private void loadUsageRecords() {
    try {
      String records =
          Prefs.getString(getContext(), "icon_usage_records", "[]");
      List<AppShortcut> loaded =
          new Gson().fromJson(records, new IconRecordTypeToken(this).getType());
      synchronized (usageRecords) {
        // Stored records are appended after anything saveIcon has already added this session, so
        // newest-first order holds.
        usageRecords.addAll(loaded);
      }
    } finally {
      // The finally block sets the flag even if the read or parse throws. saveUsageRecords
      // therefore stops waiting, though nothing stored is merged in that case.
      synchronized (usageRecords) {
        usageRecordsLoaded = true;
        usageRecords.notifyAll();
      }
    }
  }

  private void saveUsageRecordsAsync() {
    ExecutorService executorService = Executors.newCachedThreadPool();

    executorService.execute(() -> saveUsageRecords());
    executorService.shutdown();
  }

  private void saveUsageRecords() {
    List<AppShortcut> list;
    synchronized (usageRecords) {
      // Waits on the list's monitor until loading is done; an interrupt abandons the save and
      // restores the interrupt flag.
      while (!usageRecordsLoaded) {
        try {
          usageRecords.wait();
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
          return;
        }
      }
      // The snapshot is taken under the lock and serialised outside it, so the lock isn't held
      // during JSON work.
      list = new ArrayList<>(usageRecords);
    }

    String json = new Gson().toJson(list);

    Prefs.putString(getContext(), "icon_usage_records", json);
  }

  /**
   * Case-insensitive substring match on each display name, keeping input order. Example: "cal"
   * keeps "Calendar" and "Calculator".
   */
  public List<AppInfo> filterApps(List<AppInfo> apps, String keywords) {
    List<AppInfo> actualList = new ArrayList<>();
    for (AppInfo targetValue : apps) {
      String value = targetValue.getName();
      // 忽略大小写匹配名称
      if (!value.toLowerCase().contains(keywords.toLowerCase())) {
        continue;
      }
      actualList.add(targetValue);
    }
    return actualList;
  }

  /**
   * 提示开启桌面抽屉模式
   */
  public void showDesktopModePrompt() {
    Context context = getContext();
    Intent intent = IntentHelper.getSettingsIntent();
    // Returns without a prompt when no activity can handle the settings intent.
    if (!IntentHelper.isIntentAvailable(context, intent)) {
      return;
    }
    new ProtocolDialog.ProtocolDialogBuilder(this).setTitle(R.string.tips)
        .setMessage(getString(R.string.desktop_mode_prompt))
        .setConfirm(R.string.common_goto)
        .setGravity(R.id.tv_message_message, Gravity.START)
        .setCancel(R.string.common_cancel)
        .setListener(dialog -> openDrawerModeSettings(intent, context, dialog))
        .show();
  }

  /**
   * 显示跳转到创建桌面快捷方式权限设置的弹框
   *
   * @param context 上下文对象
   */
  public void showShortcutPermissionDialog(Context context) {
    new ProtocolDialog.ProtocolDialogBuilder(this).setTitle(R.string.diy_user_manual)
        .setMessage(R.string.permission_request_of_shortcut)
        .setGravity(R.id.tv_message_message, Gravity.CENTER)
        .setConfirm(R.string.common_goto)
        .setCancel(R.string.common_cancel)
        .setListener(dialog -> openShortcutPermissionSettings(context, dialog))
        .show();
  }

  private void loadAllApps() {
    // loadShortcuts takes no cache flag; both loaders deliver their results to showAppList.
    appLoader.loadShortcuts(getContext(), list -> showAppList(list));
  }

  private void loadAppsWithCache(boolean reuseCache) {
    appLoader.loadApps(getContext(), reuseCache, list -> showAppList(list));
  }

  private void reloadApps(boolean reuseCache) {
    loadAppsWithCache(reuseCache);
  }

  private void scheduleAppLoad(boolean reuseCache) {
    // reuseCache only affects the loadApps path; the shortcut-action path ignores it.
    if (ACTION_QUERY_CREATE_SHORTCUT_APP.equals(getIntentAction())) {
      // 延迟 1 秒加载列表
      postDelayed(this::loadAllApps, 1000);
    } else {
      // 延迟 1 秒加载列表
      postDelayed(() -> reloadApps(reuseCache), 1000);
    }
  }

  private void showAppList(List<AppInfo> apps) {
    if (isFinishing()) return;
    // Sorts in place by the PinyinUtils.toPinyin value of each name's first non-blank character.
    // Every name must be non-blank after trimming, since substring(0, 1) needs at least one
    // character.
    Collections.sort(apps, (o1, o2) -> {
      String pinyin1 = PinyinUtils.toPinyin(o1.getName().trim().substring(0, 1));
      String pinyin2 = PinyinUtils.toPinyin(o2.getName().trim().substring(0, 1));
      return pinyin1.compareTo(pinyin2);
    });
    WrapRecyclerView appListRV = (WrapRecyclerView) appListAdapter.getRecyclerView();
    // The header is added on the first load only, so refreshes don't stack search boxes.
    if (appListRV.getHeaderViewsCount() == 0) {
      // 在列表顶部添加搜索框
      appListRV.addHeaderView(searchView);
    }

    // allApps is refilled with the same order that the adapter shows, so clearing the search
    // restores this exact list.
    allApps.clear();
    allApps.addAll(apps);
    appListAdapter.setData(apps);
    refreshLayout.finishRefresh();
    // 进入动画
    appListRV.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getContext(), R.anim.fall_down_layout));
    appListRV.setLayoutAnimationListener(new Animation.AnimationListener() {
      @Override public void onAnimationStart(Animation animation) {

      }

      @Override public void onAnimationEnd(Animation animation) {
        if (isFinishing()) {
          return;
        }
        // Equality with 5 means the prompt fires once. The bump to 6 stops it repeating on later
        // refreshes and is saved in onDestroy.
        if (creationCount == 5) {
          showDesktopModePrompt();
          creationCount++;
        }
      }

      @Override public void onAnimationRepeat(Animation animation) {

      }
    });
    appListRV.scheduleLayoutAnimation();
  }

  @Override public void onResume() {
    super.onResume();
  }

  @Override public void onPause() {
    super.onPause();
  }

  /**
   * 检查启动后台Activity弹框权限，包括自启动和后台弹出权限
   */
  public boolean checkBackgroundPermission() {
    Context context = getApplicationContext();
    String label = getClass().getSimpleName() + " - " + Analytics.PAGE_NAME;
    Intent intent = BackgroundStartHelper.getBackgroundStartSettingsIntent(context);
    boolean hasWindowPermission = FloatWindowPermission.isGranted(context);
    // Returns true only when a dialog is shown, and handleCreateClick then stops; the user has to
    // tap create again afterwards. A dialog needs a missing float-window permission, a non-null
    // settings intent and API 23 or higher.
    if (!hasWindowPermission && intent != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // 是否 OPPO、realme 手机
      boolean isXiaomi = Build.BRAND.equalsIgnoreCase("oppo")
          || Build.BRAND.equalsIgnoreCase("realme") || Build.MANUFACTURER.equalsIgnoreCase("oppo")
          || Build.MANUFACTURER.equalsIgnoreCase("realme");
      boolean finalIsXiaomi = isXiaomi;
      new ProtocolDialog.ProtocolDialogBuilder(getActivity()).setTitle(R.string.permission_request)
          .setMessage(isXiaomi ? R.string.permission_request_of_window
              : R.string.permission_request_of_background)
          .setGravity(R.id.tv_message_message, Gravity.START)
          .setTextColor(R.id.tv_message_message, Color.parseColor("#888888"))
          .setListener(new ProtocolDialog.ProtocolDialogListener() {
            @Override public void onConfirm(BaseDialog dialog) {
              if (finalIsXiaomi) {
                FloatWindowPermission.openSettings(getActivity());
                Analytics.report(context, "event_id_go_float_window_permission_ui", label);
              } else {
                try {
                  startActivity(intent);
                  Analytics.report(context, "event_id_go_background_start_permission_ui",
                      label);
                } catch (Exception e) {
                  e.printStackTrace();
                  Logger.error(LOG_TAG, e.getMessage());
                  // If starting the background-start screen throws, the fallback settings intent
                  // is started instead.
                  Intent localIntent = BackgroundStartHelper.getFallbackSettingsIntent(context);
                  startActivity(localIntent);
                }
              }
            }

            @Override public void onCancel(BaseDialog dialog) {

            }
          })
          .setCancelable(false)
          .show();
      return true;
    } else {
      // These reports are made only on the no-dialog path.
      if (intent == null) {
        Analytics.report(context, "event_id_no_background_start_permission_ui", label);
      }
      if (hasWindowPermission) {
        Analytics.report(context, "event_id_authorized_float_window_permission", label);
      }
      return false;
    }
  }

  /**
   * 检查悬浮窗权限
   */
  public boolean checkFloatWindowPermission() {
    // Android 10 以下不检查
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      return false;
    }
    Context context = getContext();
    String label = getClass().getSimpleName() + " - " + Analytics.PAGE_NAME;
    boolean hasPermission = FloatWindowPermission.isGranted(context);
    if (hasPermission) {
      Analytics.report(context, "event_id_authorized_float_window_permission", label);
      return false;
    } else {
      new ProtocolDialog.ProtocolDialogBuilder(getActivity()).setTitle(R.string.permission_request)
          .setMessage(R.string.permission_request_of_window)
          .setGravity(R.id.tv_message_message, Gravity.START)
          .setTextColor(R.id.tv_message_message, Color.parseColor("#888888"))
          .setListener(new ProtocolDialog.ProtocolDialogListener() {
            @Override public void onConfirm(BaseDialog dialog) {
              FloatWindowPermission.openSettings(getActivity());
              Analytics.report(context, "event_id_go_float_window_permission_ui", label);
            }

            @Override public void onCancel(BaseDialog dialog) {

            }
          })
          .setCancelable(false)
          .show();
      return true;
    }
  }

  private void openShortcutPermissionSettings(Context context, BaseDialog dialog) {
    try {
      // The specific shortcut-permission screen is tried first, and the generic fallback intent is
      // started if that throws.
      startActivity(ShortcutSettingsHelper.getShortcutPermissionIntent(context));
      Analytics.report(context, "event_id_go_shortcut_permission_ui",
          getClass().getSimpleName() + " - " + Analytics.PAGE_NAME);
    } catch (Exception e) {
      Logger.error(LOG_TAG, e.getMessage());
      startActivity(ShortcutSettingsHelper.getFallbackShortcutIntent(context));
    }
  }

  private void openDrawerModeSettings(Intent intent, Context context, BaseDialog dialog) {
    String brandInfo = Build.BRAND + " : " + Build.MODEL;
    try {
      startActivity(intent);
      Analytics.report(context, "event_id_go_drawer_mode_ui", brandInfo);
    } catch (Exception e) {
      // The failure is reported with brand and model. Then the main settings selector is tried in
      // a new task, and a second failure is swallowed.
      Analytics.report(context, "event_id_go_drawer_mode_ui_failed",
          brandInfo + " : " + e.getMessage());
      Intent selector = Intent.makeMainSelectorActivity("android.settings.SETTINGS", Intent.CATEGORY_DEFAULT)
          .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
      try {
        startActivity(selector);
      } catch (Exception ex) {
        e.printStackTrace();
      }
    }
  }

  // Aspect

  private static JoinPoint.StaticPart ITEM_CLICK_JOINPOINT;

  static {
    initAopPointcuts();
  }

  private static Annotation itemClickAnnotation;

  private static JoinPoint.StaticPart ON_CLICK_JOINPOINT;

  private static Annotation onClickAnnotation;

  private static void initAopPointcuts() {
    // The signatures describe itemClick and onClick with their parameter types and names, as they
    // will appear in each join point.
    Factory factory = new Factory
        ("CreateIconActivity.java", CreateIconActivity.class);
    ITEM_CLICK_JOINPOINT = factory.makeSJP("method-execution", factory.makeMethodSig("1", "itemClick",
        "com.sytenia.iconelf.ui.activity.CreateIconActivity", "androidx.recyclerview.widget."
            + "RecyclerView:android.view.View:int", "recyclerView:itemView:position", "", "void"),
        517);
    ON_CLICK_JOINPOINT = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onClick", "com.sytenia.iconelf.ui.activity.CreateIconActivity", "android.view"
            + ".View", "view", "", "void"), 576);
  }

  @SingleClick public void q1(RecyclerView recyclerView, View itemView,
      int position) {
    // Wraps the call arguments in a join point, with position boxed, so guardItemClick can scan
    // them for a View.
    JoinPoint joinPoint = Factory
        .makeJP(ITEM_CLICK_JOINPOINT, this, this, new Object[] {
            recyclerView, itemView, Conversions.intObject(position)
        });
    SingleClickAspect aspectOf = SingleClickAspect.aspectOf();
    ProceedingJoinPoint j = (ProceedingJoinPoint) joinPoint;
    Annotation annotation = itemClickAnnotation;
    // The @SingleClick annotation is looked up by reflection on the first call and cached in a
    // static field; later calls reuse it. Any lookup failure is rethrown unchecked.
    if (annotation == null) {
      try {
        itemClickAnnotation =
            CreateIconActivity.class.getDeclaredMethod("q1",
                RecyclerView.class, View.class, int.class)
                .getAnnotation(SingleClick.class);
      } catch (Throwable throwable) {
        throw rethrow(throwable);
      }
      annotation = itemClickAnnotation;
    }
    guardItemClick(this, recyclerView, itemView, position, joinPoint, aspectOf, j,
        (SingleClick) annotation);
  }

  @SingleClick @Override public void onClick(View view) {
    JoinPoint joinPoint =
        Factory.makeJP(ON_CLICK_JOINPOINT, this, this, view);
    SingleClickAspect aspectOf = SingleClickAspect.aspectOf();
    ProceedingJoinPoint j = (ProceedingJoinPoint) joinPoint;
    // Same lazy annotation cache as q1, keyed on onClick(View).
    Annotation annotation = onClickAnnotation;
    if (annotation == null) {
      try {
        onClickAnnotation =
            CreateIconActivity.class.getDeclaredMethod("onClick", View.class)
                .getAnnotation(SingleClick.class);
      } catch (Throwable throwable) {
        throw rethrow(throwable);
      }
      annotation = onClickAnnotation;
    }
    guardSingleClick(this, view, joinPoint, aspectOf, j, (SingleClick) annotation);
  }

  private static final void handleItemClick(CreateIconActivity activity, RecyclerView recyclerView,
      View itemView, int position, JoinPoint joinPoint) {
    // Selects the adapter's item at this position; a null item makes updateSelectedApp only clear
    // selectedApp.
    activity.updateSelectedApp(activity.appListAdapter.getItem(position));
  }

  private static final void guardItemClick(CreateIconActivity activity, RecyclerView recyclerView,
      View itemView, int position, JoinPoint joinPoint, SingleClickAspect aspectOf,
      ProceedingJoinPoint j, SingleClick singleClick) {
    // The last View among the arguments is used, here itemView. With no View argument the click is
    // dropped.
    Object[] args = j.getArgs();
    View view = null;
    for (Object arg : args) {
      if (arg instanceof View) {
        view = (View) arg;
      }
    }
    if (view == null) {
      return;
    }
    long lastClickTime;
    long timeInMillis = Calendar.getInstance().getTimeInMillis();
    lastClickTime = SingleClickAspect.ajc$inlineAccessFieldGet$com_sytenia_iconelf_aop_SingleClickAspect$com_sytenia_iconelf_aop_SingleClickAspect$mLastTime(aspectOf);
    // Drops a click that lands within singleClick.value() ms of the last accepted one on a view
    // with the same id. Example: value 1000 and last accepted at 5000 with the same id: 5600 is
    // dropped, 6100 passes and becomes the new reference. Time and id live in the shared aspect
    // instance.
    if (timeInMillis - lastClickTime < singleClick.value()
        && view.getId() == SingleClickAspect.ajc$inlineAccessFieldGet$com_sytenia_iconelf_aop_SingleClickAspect$com_sytenia_iconelf_aop_SingleClickAspect$mLastId(aspectOf)) {
      Logger.info("SingleClick", "发生快速点击");
    } else {
      SingleClickAspect.ajc$inlineAccessFieldSet$com_sytenia_iconelf_aop_SingleClickAspect$com_sytenia_iconelf_aop_SingleClickAspect$mLastTime(aspectOf, timeInMillis);
      SingleClickAspect.ajc$inlineAccessFieldSet$com_sytenia_iconelf_aop_SingleClickAspect$com_sytenia_iconelf_aop_SingleClickAspect$mLastId(aspectOf, view.getId());
      handleItemClick(activity, recyclerView, itemView, position, joinPoint);
    }
  }

  private static final void handleCreateClick(CreateIconActivity activity, View view,
      JoinPoint joinPoint) {
    // Check order: new icon, selected app, shortcut permission, background permission, then the
    // lock test. Any failing check stops before the dialog opens.
    if (view.getId() == R.id.tv_create_icon) {
      Context context = activity.getContext();
      Drawable newIconDrawable = activity.newIconView.getDrawable();
      if (newIconDrawable == null) {
        activity.showToast(R.string.create_icon_please_choose_new_icon);
        return;
      }
      if (activity.selectedApp == null) {
        activity.showToast(R.string.create_icon_please_choose_app);
        return;
      }
      // Shortcut mode skips the launcher shortcut-permission check, since no launcher shortcut is
      // added there.
      if (!PermissionChecker.hasShortcutPermission(context)
          && !HomeActivity.createShortcutMode) {
        // 如果没有开启创建快捷方式至桌面的权限，则尝试显示授权弹框
        activity.showShortcutPermissionDialog(context);
      } else {
        // 缺少后台弹出权限时先弹框申请
        if (activity.checkBackgroundPermission()) {
          return;
        }
        boolean locked;

        // Only these four tags count toward locking, and createTag has to be non-null for equals
        // to be called on it; any other tag creates right away.
        if (activity.createTag.equals(activity.getString(R.string.icon_library_officially_provided))
            || activity.createTag.equals(activity.getString(R.string.icon_library_third_party))
            || activity.createTag.equals(activity.getString(R.string.icon_library_usage_album))
            || activity.createTag.equals(activity.getString(R.string.diy_text_icon))) {
          activity.unlockCount =
              activity.mmkv.getInt(activity.createTag + activity.userKey, 0) + 1;
          // True only when unlockCount is exactly 4, meaning the stored value was 3. Example:
          // stored 0 gives 1, which is not locked; stored 7 gives 8, which is divisible by 4 but
          // above 4.
          locked = (activity.unlockCount % 4) == 0
              && activity.unlockCount <= 4;
        } else {
          locked = false;
        }

        if (locked) {
          // The dialog doesn't start creation itself. Share options only save and log, while the
          // ad option creates after the ad closes.
          new DialogFactory.Builder(activity).setStyle(DialogStyle.UNLOCK)
              .setMessage(activity.getString(R.string.unlock_create_icon_prompt, activity.createTag))
              .setListener(new UnlockOptionsListener(activity))
              .show();
        } else {
          // 开始创建快捷方式至桌面
          activity.startCreatingIcon(context, newIconDrawable);
        }
      }
    } else if (view.getId() == R.id.iv_clear_label) {
      // 清除文字
      activity.appNameEditText.setText("");
    }
  }

  private static final void guardSingleClick(CreateIconActivity activity, View view,
      JoinPoint joinPoint, SingleClickAspect aspectOf, ProceedingJoinPoint j,
      SingleClick singleClick) {
    // Same debounce as guardItemClick, sharing the same last time and id. The original view is
    // passed on to handleCreateClick.
    Object[] args = j.getArgs();
    View view2 = null;
    for (Object arg : args) {
      if (arg instanceof View) {
        view2 = (View) arg;
      }
    }
    if (view2 == null) {
      return;
    }
    long lastClickTime;
    long timeInMillis = Calendar.getInstance().getTimeInMillis();
    lastClickTime = SingleClickAspect.ajc$inlineAccessFieldGet$com_sytenia_iconelf_aop_SingleClickAspect$com_sytenia_iconelf_aop_SingleClickAspect$mLastTime(aspectOf);
    if (timeInMillis - lastClickTime < singleClick.value()
        && view2.getId() == SingleClickAspect.ajc$inlineAccessFieldGet$com_sytenia_iconelf_aop_SingleClickAspect$com_sytenia_iconelf_aop_SingleClickAspect$mLastId(aspectOf)) {
      Logger.info("SingleClick", "发生快速点击");
    } else {
      SingleClickAspect.ajc$inlineAccessFieldSet$com_sytenia_iconelf_aop_SingleClickAspect$com_sytenia_iconelf_aop_SingleClickAspect$mLastTime(aspectOf, timeInMillis);
      SingleClickAspect.ajc$inlineAccessFieldSet$com_sytenia_iconelf_aop_SingleClickAspect$com_sytenia_iconelf_aop_SingleClickAspect$mLastId(aspectOf, view2.getId());
      handleCreateClick(activity, view, joinPoint);
    }
  }

  // 将受检异常原样抛出
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The unchecked cast to T lets a checked Throwable escape without a throws clause. The
    // RuntimeException return type lets callers write "throw rethrow(...)" so the compiler sees
    // the branch end.
    throw (T) thrown;
  }
}
