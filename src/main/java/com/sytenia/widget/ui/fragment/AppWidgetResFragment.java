/*
 * Shows a paged, pull-to-refresh grid of widget resources for one sort id and turns a tapped item
 * into a home-screen widget request. initViews wires the refresh layout so that refresh resets
 * pageNum to 1 and load-more increments it, and both then call loadAppWidgetRes. Its callback
 * expands each item's JSON string fields into lists, inserts placeholder entries, and either
 * replaces or appends the adapter's data; the first non-empty page builds the grid through
 * setupGridLayout. onItemClick copies the tapped item, points its picture lists at local files
 * that generateLocalLinks starts fetching, caches the copy as JSON under APP_WIDGET_LATEST_KEY,
 * then pins a provider chosen by the ratio or shows instructions.
 */
package com.sytenia.widget.ui.fragment;

import static app.support.common.CollectionUtils.isEmptyList;
import static app.support.common.CollectionUtils.isInRange;
import static app.support.common.CollectionUtils.isNotEmptyList;
import static app.support.common.StringUtils.isNotEmpty;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.base.BaseAdapter;
import com.sytenia.base.BaseDialog;
import com.sytenia.iconelf.app.AppActivity;
import com.sytenia.iconelf.ui.fragment.CreateIconUrlFragment;
import com.sytenia.widget.layout.WrapRecyclerView;
import com.sytenia.widget.provider.AppWidget1X1Provider;
import com.sytenia.widget.provider.AppWidget1X2Provider;
import com.sytenia.widget.provider.AppWidget2X1Provider;
import com.sytenia.widget.provider.AppWidget2X2Provider;
import com.sytenia.widget.provider.AppWidget4X1Provider;
import com.sytenia.widget.provider.AppWidget4X2Provider;
import com.sytenia.widget.provider.AppWidget4X3Provider;
import com.sytenia.widget.provider.AppWidget4X4Provider;
import com.sytenia.widget.ui.adapter.AppWidgetResAdapter;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mmkv.MMKV;

import app.api.bean.AppWidgetRes;
import app.api.bean.PageResult;
import app.api.bean.RequestBuilder;
import app.net.core.ApiResponse;
import app.net.request.WidgetResQueryRequest;
import analytics.Analytics;
import app.ui.select.ProtocolDialog;
import app.log.Logger;
import app.wallpaper.ShortcutSettingsHelper;
import app.permission.PermissionChecker;
import app.support.common.ResponseUtils;
import app.support.common.file.FileUtils2;
import app.support.common.file.PathConfig;
import app.support.common.RomInfo;
import app.widget.core.pin.WidgetPinner;
import e.m.c.l.a_2;
import e.m.c.l.b_2;
import e.m.c.m.d_2;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

public final class AppWidgetResFragment
    extends CreateIconUrlFragment<AppActivity>
    implements BaseAdapter.OnItemClickListener {

  /**
   * Id of the MMKV store that the cache field opens.
   */
  public static final String APP_WIDGET_CACHE_ID = "appwidget";
  /**
   * Key under which onItemClick stores the JSON of the last tapped item after its picture lists
   * were swapped for local paths.
   */
  public static final String APP_WIDGET_LATEST_KEY = "appwidget_latest";

  private static final String SORT_ID_KEY = "sort_id";
  private static final String SORT_NAME_KEY = "sort_name";
  /**
   * Store written by onItemClick; this class only writes it and never reads it back.
   */
  private final MMKV cache = MMKV.mmkvWithID(APP_WIDGET_CACHE_ID);
  /**
   * One-based page index sent with each query; refresh sets it to 1, load-more raises it, and a
   * failed load-more lowers it again.
   */
  private int pageNum = 1;
  /**
   * Sent as the page size and also spaces the placeholders: with 12, one is inserted after every 6
   * items.
   */
  private int pageSize = 12;
  private int sortId;
  private SmartRefreshLayout refreshLayout;
  private WrapRecyclerView recyclerView;
  private AppWidgetResAdapter adapter;

  /**
   * Starts the shortcut-permission screen and logs an event only if that start did not throw; on
   * any exception it logs the message and starts the fallback intent instead.
   */
  private void openShortcutSettings(Context context, BaseDialog dialog) {
    try {
      startActivity(ShortcutSettingsHelper.getShortcutPermissionIntent(context));
      Analytics.logEventWithLabel(context,
          "event_id_go_shortcut_permission_ui",
          getClass().getSimpleName() + " - " + Analytics.DEVICE_INFO);
    } catch (Exception e) {
      Logger.error(TAG, e.getMessage());
      startActivity(ShortcutSettingsHelper.getFallbackShortcutIntent(context));
    }
  }

  /**
   * The keys written here are read back in initData, including the literal "lastPageTitle", so a
   * rename must change both places.
   */
  public static AppWidgetResFragment newInstance(int sortId, String sortName, String lastPageTitle) {
    AppWidgetResFragment fragment = new AppWidgetResFragment();
    Bundle bundle = new Bundle();
    bundle.putInt(SORT_ID_KEY, sortId);
    bundle.putString(SORT_NAME_KEY, sortName);
    bundle.putString("lastPageTitle", lastPageTitle);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public int getLayoutId() {
    return com.sytenia.iconelf.R.layout.fragment_app_widget_res;
  }

  /**
   * Builds the page query from sortId, pageSize and pageNum as they are at call time, so callers
   * must set pageNum before calling.
   */
  private void loadAppWidgetRes() {
    final String logicJson = new RequestBuilder()
        .putLogicParam("sortId", sortId)
        .putLogicParam("pageSize", pageSize)
        .putLogicParam("pageNum", pageNum)
        .toLogicJson();

    // The signed form is built from the same logic JSON, and both strings are handed on under the
    // keys basicData and logicData before the request is made.
    final String signedJson = new RequestBuilder()
        .setLogicData(logicJson)
        .toSignedJson(getContext());
    e.m.c.b_2
        .f()
        .b("basicData", signedJson)
        .b("logicData", logicJson);

    e.m.c.c_2
        .h(this)
        .a(new WidgetResQueryRequest())
        .l(new a_2<ApiResponse<String>>(this) {

          @Override
          public void B0(Call call) {
            super.B0(call);
            // Ends whichever indicator the current page started: refresh for page 1, load-more for
            // later pages.
            if (pageNum == 1) {
              refreshLayout.finishRefresh();
            } else {
              refreshLayout.finishLoadMore();
            }
          }

          @Override
          public void g0(ApiResponse<String> data) {
            Activity activity = getAttachActivity();
            // Returns before touching any views when the host activity is gone or closing.
            if (activity == null || activity.isFinishing()) {
              return;
            }

            // The payload is decoded first and then parsed by Gson as a PageResult of
            // AppWidgetRes.
            String result = ResponseUtils.decode(data.getData());
            final Gson gson = new Gson();
            PageResult<AppWidgetRes> pageResult = gson.fromJson(result,
                new com.google.gson.reflect.TypeToken<PageResult<AppWidgetRes>>() {

                }.getType());

            List<AppWidgetRes> resources = pageResult.getResources();

            if (isNotEmptyList(resources)) {
              for (int i = 0; i < resources.size(); i++) {
                AppWidgetRes resBean = resources.get(i);
                String smallPicsJson = resBean.getSmalls();
                String largePicsJson = resBean.getLarges();
                String appNameJson = resBean.getApps();
                String appPackageNamesJson = resBean.getPkgs();
                String iconPicsJson = resBean.getIcons();
                // Each of the five fields holds a JSON array of strings; an empty field leaves
                // that list unset on the bean.
                Type type = new com.google.gson.reflect.TypeToken<List<String>>() {
                }.getType();

                if (isNotEmpty(smallPicsJson)) {
                  List<String> smallPics = gson.fromJson(smallPicsJson, type);
                  resBean.setSmallPics(smallPics);
                }
                if (isNotEmpty(largePicsJson)) {
                  List<String> largePics = gson.fromJson(largePicsJson, type);
                  resBean.setLargePics(largePics);
                }
                if (isNotEmpty(appNameJson)) {
                  List<String> appNames = gson.fromJson(appNameJson, type);
                  resBean.setAppNames(appNames);
                }
                if (isNotEmpty(appPackageNamesJson)) {
                  List<String> appPackageNames = gson.fromJson(appPackageNamesJson, type);
                  resBean.setAppPackageNames(appPackageNames);
                }

                if (isNotEmpty(iconPicsJson)) {
                  List<String> iconPics = gson.fromJson(iconPicsJson, type);
                  resBean.setIconPics(iconPics);
                }
              }
            }

            // Insert a placeholder entry (styleId -1) after every half page of items
            if (isNotEmptyList(resources)) {
              // The list is rebuilt and copied back into the same resources object, so every later
              // step sees the placeholders. Example with pageSize 12 and 12 items: (i+1)%6 is 0 at
              // i = 5 and i = 11, giving 14 entries with a placeholder after the 6th and the 12th.
              List<AppWidgetRes> newResource = new ArrayList<>();
              for (int i = 0; i < resources.size(); i++) {
                newResource.add(resources.get(i));

                if (i > 0 && (i + 1) % (pageSize / 2) == 0) {
                  AppWidgetRes padResBean = new AppWidgetRes();
                  padResBean.setStyleId(-1);
                  newResource.add(padResBean);
                }
              }
              resources.clear();
              resources.addAll(newResource);
            }

            if (pageNum == 1) {
              // An empty first page only marks load-more as finished; the grid and its animation
              // are left as they are.
              if (isEmptyList(resources)) {
                refreshLayout.finishLoadMoreWithNoMoreData();
              } else {
                // The adapter exists only after a first page with items, so the grid is built once
                // here and later refreshes just replace the data.
                if (adapter == null) {
                  setupGridLayout(resources);
                } else {
                  adapter.setData(resources);
                }

                // Replays the fall-down animation over the whole list after each non-empty first
                // page.
                recyclerView.setLayoutAnimation(
                    AnimationUtils.loadLayoutAnimation(getAttachActivity(),
                        com.sytenia.iconelf.R.anim.fall_down_layout));
                recyclerView.scheduleLayoutAnimation();
              }
            } else {
              // An empty later page means nothing more to fetch, so load-more is disabled and the
              // adapter is left untouched.
              if (isEmptyList(resources)) {
                refreshLayout.finishLoadMoreWithNoMoreData();
                return;
              }

              // If no first page ever built the adapter, later pages are dropped.
              if (adapter != null) {
                adapter.addData(resources);
              }
            }
          }

          @Override
          public void v0(Exception e) {
            super.v0(e);
            // A failed load-more asks for the same page again next time.
            if (pageNum > 1) {
              refreshLayout.finishLoadMore();
              // Undoes the increment made in onLoadMore.
              pageNum--;
            }
          }
        });
  }

  /**
   * Sets up a three-column grid whose cell widths come from each item, attaches the adapter with
   * this fragment as click listener, then loads the items.
   */
  private void setupGridLayout(List<AppWidgetRes> items) {

    if (isEmptyList(items)) {
      return;
    }

    final int spanCount = 3;
    GridLayoutManager layoutManager = new GridLayoutManager(getContext(),
        spanCount);
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        // 网格的位置算着列表的头部
        position -= recyclerView.getHeaderViewsCount();
        // Example with one header: adapter position 0 becomes -1, is out of range and takes the
        // full 3 spans; position 1 maps to item 0.
        final int size = items.size();
        int spanSize = spanCount;
        if (isNotEmptyList(items) && isInRange(position, size)) {

          AppWidgetRes resBean = items.get(position);
          Integer beanSpanSize = resBean.getSpanSize();
          // Items without a span size, such as the inserted placeholders, fill a whole row.
          spanSize = beanSpanSize == null ? spanCount : beanSpanSize;

          Logger.info(TAG, "getSpanSize in range" + " position: "
              + position
              + ", size: "
              + size
              + ", spanSize: "
              + beanSpanSize
              + ", resBean: "
              + resBean);
        } else {
          Logger.info(TAG, "getSpanSize not in range" + " position: "
              + position
              + ", size: "
              + size
              + ", list: "
              + items);
        }

        return spanSize;
      }
    });

    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());

    adapter = new AppWidgetResAdapter(getAttachActivity());
    adapter.setOnItemClickListener(this);
    recyclerView.setAdapter(adapter);

    // The header is added only once, so that calling this again does not stack space headers.
    if (recyclerView.getHeaderViewsCount() == 0) {
      recyclerView.addHeaderView(com.sytenia.iconelf.R.layout.fragment_list_space_layout);
    }

    adapter.setData(items);
  }

  @Override
  public void initData() {
    Bundle arguments = getArguments();
    // Without arguments no sort id is known and no first load is made.
    if (arguments == null) {
      return;
    }
    sortId = arguments.getInt(SORT_ID_KEY);
    currentPageTitle = arguments.getString(SORT_NAME_KEY);
    lastPageTitle = arguments.getString("lastPageTitle");

    loadAppWidgetRes();
  }

  @Override
  public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
    Logger.info(TAG, "onItemClick");
    if (adapter == null) {
      return;
    }

    // Guards run in order: an adapter, some data, an attached activity and a position inside the
    // data are all required.
    if (isEmptyList(adapter.getData())) {
      return;
    }

    if (getAttachActivity() == null) {
      return;
    }

    Context context = requireContext();

    if (!isInRange(position, adapter.getData().size())) {
      return;
    }

    AppWidgetRes resBean = adapter.getItem(position);
    // Works on a copy so that the local paths set below go onto newBean, not onto the adapter's
    // item.
    AppWidgetRes newBean = copyResBean(resBean, position);

    newBean.getStyleId();
    String ratio = newBean.getRatio();

    Integer version = newBean.getVersion();

    // Only items with a version of 1420 or lower are turned into widgets; a null version or a
    // higher one just shows the update toast.
    if (version != null && version <= 1420) {

      List<String> iconPics = newBean.getIconPics();
      List<String> smallPics = newBean.getSmallPics();
      List<String> largePics = newBean.getLargePics();

      // Each list becomes a list of local file paths in the same order, and the files are
      // requested as a side effect.
      List<String> localIconPics = generateLocalLinks(iconPics);
      List<String> localSmallPics = generateLocalLinks(smallPics);
      List<String> localLargePics = generateLocalLinks(largePics);

      newBean.setIconPics(localIconPics);
      newBean.setSmallPics(localSmallPics);
      newBean.setLargePics(localLargePics);

      String json = new Gson().toJson(newBean);

      Logger.info(TAG, "onItemClick json: " + json);
      // The JSON is stored before the permission check, so it is saved even when the Xiaomi branch
      // returns to ask for permission.
      cache.putString(APP_WIDGET_LATEST_KEY, json);

      // From Android O on, and not on HarmonyOS, the widget is pinned through a provider;
      // otherwise a dialog with the app name and ratio is shown instead.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !RomInfo.isHarmonyOs()) {

        if (RomInfo.isXiaomi()) {
          if (!PermissionChecker.hasShortcutPermission(context)) {
            Logger.info(TAG, "onItemClick 小米未获得快捷方式权限，准备申请权限");
            // Returning here skips both the pin request and the analytics event.
            showShortcutPermissionDialog(context);
            return;
          } else {
            Logger.info(TAG, "onItemClick 小米已获得快捷方式权限，准备创建小组件");
          }
        }

        // Each ratio string selects the provider class of the same size.
        switch (ratio) {
          case "1x1":
            WidgetPinner.pinAppWidget(context, AppWidget1X1Provider.class);
            break;
          case "1x2":
            WidgetPinner.pinAppWidget(context, AppWidget1X2Provider.class);
            break;
          case "2x1":
            WidgetPinner.pinAppWidget(context, AppWidget2X1Provider.class);
            break;
          case "2x2":
            WidgetPinner.pinAppWidget(context, AppWidget2X2Provider.class);
            break;
          case "4x1":
            WidgetPinner.pinAppWidget(context, AppWidget4X1Provider.class);
            break;
          case "4x2":
            WidgetPinner.pinAppWidget(context, AppWidget4X2Provider.class);
            break;
          case "4x3":
            WidgetPinner.pinAppWidget(context, AppWidget4X3Provider.class);
            break;
          case "4x4":
            WidgetPinner.pinAppWidget(context, AppWidget4X4Provider.class);
            break;
          default:
            // An unknown ratio returns before the analytics event is logged.
            toast(com.sytenia.iconelf.R.string.widget_update_app);
            return;
        }
      } else {
        new ProtocolDialog.ProtocolDialogBuilder(getAttachActivity())
                .setTitle(com.sytenia.iconelf.R.string.diy_user_manual)
                .setMessage(String.format(getString(com.sytenia.iconelf.R.string.widget_create_tips),
                    getString(com.sytenia.iconelf.R.string.app_name), ratio))
                .setGravity(com.sytenia.iconelf.R.id.tv_message_message, Gravity.START)
                .setConfirm(getString(com.sytenia.iconelf.R.string.diy_i_know))
                .setCancel(null)
                .show();
      }

      // Logged after either a pin request or the instructions dialog.
      Analytics.logEventWithLabel(context,
              "event_id_widget_pre",
              resBean.getName());
    } else {
      toast(com.sytenia.iconelf.R.string.widget_update_app);
    }
  }

  @Override
  public void initViews() {
    refreshLayout = findViewById(com.sytenia.iconelf.R.id.srl_icon_list);
    // Shows the refresh animation only; the first load comes from initData, and the callback's
    // finishRefresh for page 1 ends the animation.
    refreshLayout.autoRefreshAnimationOnly();
    refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
      @Override
      public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Raised before loading, so the query asks for the next page.
        pageNum++;
        loadAppWidgetRes();
      }

      @Override
      public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageNum = 1;
        loadAppWidgetRes();
      }
    });
    recyclerView = findViewById(com.sytenia.iconelf.R.id.rv_icon_list);
    // Item animations are off until setupGridLayout installs a DefaultItemAnimator.
    recyclerView.setItemAnimator(null);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    e.m.c.c_2.b(this);
    if (adapter != null) {
      // The adapter exists only if a non-empty first page arrived.
      adapter.releaseAds();
    }
  }

  /**
   * Builds a new bean with every field copied from resBean; the list fields are the same list
   * objects, not copies. The position is used only for logging.
   */
  public AppWidgetRes copyResBean(AppWidgetRes resBean, int position) {

    Integer id = resBean.getId();
    String apps = resBean.getApps();
    String pkgs = resBean.getPkgs();
    String name = resBean.getName();
    String words = resBean.getWords();
    String icons = resBean.getIcons();
    String smalls = resBean.getSmalls();
    String larges = resBean.getLarges();
    Integer sortId = resBean.getSortId();
    Integer styleId = resBean.getStyleId();

    Integer spanSize = resBean.getSpanSize();
    List<String> appNames = resBean.getAppNames();
    List<String> iconPics = resBean.getIconPics();
    List<String> smallPics = resBean.getSmallPics();
    List<String> largePics = resBean.getLargePics();
    String ratio = resBean.getRatio();
    Integer version = resBean.getVersion();
    List<String> appPackageNames = resBean.getAppPackageNames();

    Logger.info(TAG, "onItemClick"
        + " position: "
        + position
        + ", name: "
        + name
        + ", styleId: "
        + styleId);

    AppWidgetRes newBean = new AppWidgetRes();
    newBean.setId(id);
    newBean.setApps(apps);
    newBean.setPkgs(pkgs);
    newBean.setName(name);
    newBean.setWords(words);
    newBean.setIcons(icons);
    newBean.setSmalls(smalls);
    newBean.setLarges(larges);
    newBean.setSortId(sortId);
    newBean.setStyleId(styleId);
    newBean.setSpanSize(spanSize);
    newBean.setAppNames(appNames);
    newBean.setIconPics(iconPics);
    newBean.setSmallPics(smallPics);
    newBean.setLargePics(largePics);
    newBean.setAppPackageNames(appPackageNames);
    newBean.setRatio(ratio);
    newBean.setVersion(version);

    return newBean;
  }

  public void downloadResource(String url, File saveFile) {
    // An existing file is kept as is and not fetched again.
    if (FileUtils2.exists(saveFile)) {
      Logger.info(TAG, "downloadAppWidgetRes: file is exist");
      return;
    }

    // Only values starting with "http" are fetched, which also covers "https"; anything else is
    // logged and skipped.
    if (!url.startsWith("http")) {
      Logger.info(TAG, "downloadAppWidgetRes: url is not http, url is " + url);
      return;
    }

    b_2 downloadListener = new b_2() {
      @Override
      public void f(File file) {
        Logger.info(TAG, "onStart", file.getAbsolutePath());
      }

      @Override
      public void b(File file, Exception e) {
        Logger.info(TAG, "onError", e.getMessage());
        // Deletes the file passed to this callback along with the exception.
        file.delete();
      }

      @Override
      public void c(File file) {
        Logger.info(TAG, "onEnd", file.getAbsolutePath());
      }

      @Override
      public void a(File file) {
        Logger.info(TAG, "onComplete", "100");
        file.getAbsolutePath();
      }

      @Override
      public void d(File file, int progress) {
        Logger.info(TAG, "onProgress", String.valueOf(progress));
      }
    };

    // The request is built from this fragment, the GET method, the target file, the url and the
    // listener above.
    e.m.c.c_2.d(this)
        .w(d_2.GET)
        .s(saveFile)
        .A(url)
        .u(downloadListener)
        .y();
  }

  /**
   * Maps each URL to a file in PathConfig.dir named after its last path segment, e.g.
   * "a/b/pic.png" becomes "pic.png" in that folder. Null or empty input gives an empty list.
   */
  public List<String> generateLocalLinks(List<String> pics) {
    ArrayList<String> localPics = new ArrayList<>();
    if (isNotEmptyList(pics)) {
      for (String url : pics) {
        String[] split = url.split("/");
        String fileName = split[split.length - 1];
        File file = new File(PathConfig.dir, fileName);

        String path = file.getPath();
        // The path is added before downloadResource runs, so the list holds every path whether or
        // not a fetch is made.
        localPics.add(path);
        downloadResource(url, file);
      }
    }

    Logger.info(TAG, "generateLocalLinks localPics: " + Arrays.toString(localPics.toArray()));

    return localPics;
  }

  /**
   * Confirming the dialog calls openShortcutSettings; cancelling does nothing more here.
   */
  public void showShortcutPermissionDialog(Context context) {
    new ProtocolDialog.ProtocolDialogBuilder(getAttachActivity())
        .setTitle(com.sytenia.iconelf.R.string.diy_user_manual)
        .setMessage(com.sytenia.iconelf.R.string.permission_request_of_shortcut)
        .setGravity(com.sytenia.iconelf.R.id.tv_message_message, Gravity.CENTER)
        .setConfirm(com.sytenia.iconelf.R.string.common_goto)
        .setCancel(com.sytenia.iconelf.R.string.common_cancel)
        .setListener((dialog) -> openShortcutSettings(context, dialog))
        .show();
  }
}
