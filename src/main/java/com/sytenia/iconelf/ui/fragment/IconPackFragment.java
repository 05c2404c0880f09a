/*
 * Shows one category's icon packs in a pull-to-refresh list. loadData reads the sort id, titles
 * and tab position that newInstance put in the arguments, then sends a signed request. On a
 * response it decodes and parses the sub-categories, filters them by channel where needed, marks a
 * default pack on the first tab, inserts spacer rows and hands the list to the adapter, then
 * caches the parsed result in a database table keyed by sort id. The other callback path shows
 * that cached copy instead. setupIconPacks builds the adapter once, and the per-pack MMKV flags
 * decide whether batch creation first needs an unlock prompt.
 */
package com.sytenia.iconelf.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.sytenia.iconelf.greendao.IconCategoryResBeanDao;
import com.sytenia.iconelf.http.response.IconListBean;
import com.sytenia.iconelf.http.response.SubCateListBean;
import com.sytenia.iconelf.ui.activity.HomeActivity;
import com.sytenia.iconelf.ui.adapter.IconPackAdapter;
import com.sytenia.widget.layout.WrapRecyclerView;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mmkv.MMKV;

import app.core.main.config.AppSettings;
import app.database.DatabaseHelper;
import analytics.Analytics;
import app.net.request.IconCategoryResRequest;
import app.api.bean.RequestBuilder;
import app.api.bean.SubCategory;
import app.net.core.ApiResponse;
import com.obtenia.sdk.tools.CachedThreadPool;
import app.support.common.ChannelChecker;
import app.support.common.CollectionUtils;
import app.support.common.ResponseUtils;
import app.support.common.StringUtils;
import app.support.common.display.DensityUtil;
import e.m.c.b_2;
import e.m.c.c_2;
import e.m.c.l.a_2;
import e.m.c.n.h_2;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

public class IconPackFragment extends CreateIconUrlFragment<AppActivity> {

    /**
     * Argument keys written by newInstance and read back in loadData; KEY_ICON_PACK_CAT_ID also
     * names the MMKV store below.
     */
    private static final String KEY_SORT_ID = "sort_id";
    private static final String KEY_SORT_NAME = "sort_name";
    private static final String KEY_LAST_PAGE_TITLE = "last_page_title";
    private static final String KEY_SORT_POSITION = "sort_position";
    private static final String KEY_ICON_PACK_CAT_ID = "icon_pack_cat_id";
    /**
     * Built lazily on the first loadData and reused both for writing the cache and for reading
     * cached sub-categories back.
     */
    public IconCategoryResBeanDao categoryDao;
    private IconPackAdapter adapter;
    private WrapRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Per-pack flags keyed by catId as a string: loadData writes false for the default pack of the
     * first tab, and onBatchCreate treats a missing key as true, which means the unlock prompt is
     * shown.
     */
    private final MMKV mmkv = MMKV.mmkvWithID(KEY_ICON_PACK_CAT_ID);

    /**
     * sortPosition is the tab index, and only index 0 triggers default pack selection in loadData;
     * lastPageTitle is stored as given and copied into the parent's field on each load.
     */
    public static IconPackFragment newInstance(int sortId, String sortName, int sortPosition, String lastPageTitle) {
        IconPackFragment itemFragment = new IconPackFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_SORT_ID, sortId);
        args.putString(KEY_SORT_NAME, sortName);
        args.putString(KEY_LAST_PAGE_TITLE, lastPageTitle);
        args.putInt(KEY_SORT_POSITION, sortPosition);
        itemFragment.setArguments(args);
        return itemFragment;
    }

    @Override
    public void initViews() {
        refreshLayout = findViewById(R.id.srl_icon_list);
        // Only pull-to-refresh is used; loading further pages is switched off.
        refreshLayout.setEnableLoadMore(false);
        // Plays the refresh animation without calling the refresh listener, so the spinner shows
        // while the first request runs; finishRefresh in either callback stops it.
        refreshLayout.autoRefreshAnimationOnly();
        refreshLayout.setOnRefreshListener(holder -> onRefresh(holder));
        recyclerView = findViewById(R.id.rv_icon_list);
    }

    /**
     * Every pull re-runs loadData, which replaces the adapter items rather than appending to them.
     */
    private void onRefresh(RefreshLayout holder) {
        loadData();
    }

    @Override
    public void loadData() {
        Context context = getContext();
        Bundle args = getArguments();
        // Nothing is loaded while the fragment is detached or was created without newInstance
        // arguments.
        if (context == null || args == null) {
            return;
        }
        // Created once per fragment instance, so repeated refreshes reuse the same DAO.
        if (categoryDao == null) {
            categoryDao = new DatabaseHelper(context, "icon-pack-db").withDefaults().build();
        }

        int sortId = args.getInt(KEY_SORT_ID); // 分类id值
        currentPageTitle = args.getString(KEY_SORT_NAME); // 当前页面名称
        lastPageTitle = args.getString(KEY_LAST_PAGE_TITLE); // 上一个页面名称
        // Defaults to -1 when absent, which never matches the first-tab check further down.
        int sortPosition = args.getInt(KEY_SORT_POSITION, -1); // 当前页面对应分类数组的位置

        // The sort id goes into the logic JSON, which is then embedded in the signed basic JSON;
        // both strings are passed on below.
        String logicData = new RequestBuilder()
                .putLogicParam("sortId", sortId)
                .toLogicJson();

        String basicData = new RequestBuilder()
                .setLogicData(logicData)
                .toSignedJson(getContext());

        b_2.f()
                .b("basicData", basicData)
                .b("logicData", logicData);

        ((h_2) c_2.h(this)
                .a(new IconCategoryResRequest()))
                .l(new a_2<ApiResponse<String>>(this) {
                    // Deletes every cached row for this sortId before inserting, so the fallback
                    // query later finds only the latest response for that id.
                    private void saveSubCategory(int sortId, SubCategory subCategory) {
                        categoryDao.queryBuilder().where(IconCategoryResBeanDao.Properties.SortId.eq(sortId)).buildDelete().executeDeleteWithoutDetachingEntities();
                        categoryDao.insert(subCategory);
                    }

                    @Override
                    public void B0(Call call) {
                        super.B0(call);
                    }

                    @Override
                    public void g0(ApiResponse<String> response) {
                        // Skips all UI work once the hosting activity is gone or finishing, so a
                        // late response does not touch its views.
                        Activity activity = getAppActivity();
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }

                        String json = ResponseUtils.decode(response.getData());
                        SubCategory subCategory = new Gson().fromJson(json, SubCategory.class);
                        List<SubCateListBean> subCateLists = subCategory.getSubCateList();
                        // On channel C, a pack with an empty icon list is dropped together with
                        // the pack after it when IconPackAdapter.isIconListValid rejects that next
                        // pack's list; the loop runs from the end so removals never shift entries
                        // it has still to visit.
                        if (ChannelChecker.isChannelCodeC(context)) {
                            // 过滤掉没有内容的分类
                            int listSize = subCateLists.size();
                            for (int i = subCateLists.size() - 1; i >= 0; i--) {
                                SubCateListBean bean = subCateLists.get(i);
                                if (CollectionUtils.isEmptyList(bean.getIconList())) {
                                    int nextPos = i + 1;
                                    if (CollectionUtils.isInRange(nextPos, subCateLists.size())) {
                                        SubCateListBean nextBean = subCateLists.get(nextPos);
                                        if (!IconPackAdapter.isIconListValid(nextBean.getIconList())) {
                                            subCateLists.remove(nextBean);
                                            subCateLists.remove(bean);
                                        }
                                    }
                                }
                            }
                        }

                        // 选中默认的项
                        selectDefault:
                        if (sortPosition == 0) {
                            Iterator<SubCateListBean> iterator = subCateLists.iterator();
                            while (iterator.hasNext()) {
                                SubCateListBean bean = iterator.next();
                                if (!CollectionUtils.isEmptyList(bean.getIconList())) {
                                    bean.setShowRipple(true);
                                    mmkv.encode(String.valueOf(bean.getCatId()), false);
                                    break selectDefault;
                                }
                            }
                        }

                        // 每隔固定数量的项插入一个占位项
                        List<SubCateListBean> copyList = new ArrayList<>();
                        // A spacer item of type -1 follows every 2 × columnCount real items. With
                        // columnCount 3 the spacing is 6, so for 13 packs spacers go after indexes
                        // 5 and 11 and copyList holds 15 items.
                        if (!CollectionUtils.isEmptyList(subCateLists)) {
                            int colCount = AppSettings.columnCount;
                            int spacing = 2 * colCount;
                            for (int i = 0; i < subCateLists.size(); i++) {
                                copyList.add(subCateLists.get(i));
                                if (i > 0 && (i + 1) % spacing == 0) {
                                    copyList.add(new SubCateListBean(Parcel.obtain()).withType(-1));
                                }
                            }
                        }
                        // The first load that reaches this point builds the adapter; later
                        // refreshes only swap its items.
                        if (adapter == null) {
                            setupIconPacks(copyList);
                        } else {
                            adapter.setItems(copyList);
                        }
                        refreshLayout.finishRefresh();

                        // The database write runs on a pool thread after the list is shown, and it
                        // stores subCategory rather than copyList, so the cache holds no spacer
                        // items.
                        CachedThreadPool.getExecutor().execute(() -> saveSubCategory(sortId, subCategory));
                    }

                    @Override
                    public void v0(Exception e) {
                        super.v0(e);
                        Activity activity = getAppActivity();
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }

                        // 查出数据库中已缓存的数据
                        List<SubCategory> subCategoryList = categoryDao.queryBuilder()
                                .where(IconCategoryResBeanDao.Properties.SortId.eq(sortId))
                                .list();
                        // If nothing was cached for this sortId the list keeps whatever it already
                        // showed; a cached list is shown without the spacer items the other path
                        // inserts.
                        if (subCategoryList.size() > 0) {
                            List<SubCateListBean> subCateListBeanList = subCategoryList.get(0).getSubCateList();
                            if (adapter == null) {
                                setupIconPacks(subCateListBeanList);
                            } else {
                                adapter.setItems(subCateListBeanList);
                            }
                        }
                        refreshLayout.finishRefresh();
                    }
                });
    }

    private void setupIconPacks(List<SubCateListBean> items) {
        // Returns before creating the adapter when there is nothing to show, leaving adapter null
        // so the next non-empty load runs this setup again.
        if (CollectionUtils.isEmptyList(items)) {
            return;
        }
        Context context = getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new IconPackAdapter(getAppActivity(), true);
        adapter.setListener(new IconPackAdapter.IconPackListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position, String iconUrl, String title, String logoUrl) {
                // Delegates to the parent's itemClick first; the analytics event is skipped when
                // the title is empty.
                IconPackFragment.this.itemClick(recyclerView, itemView, position, iconUrl, title, logoUrl);

                if (StringUtils.isEmpty(title)) {
                    return;
                }
                Analytics.logEventWithLabel(getContext(), "create_icon_from_official_icon_pack", title);
            }

            @Override
            public void onBatchCreate(int catId, String title, List<IconListBean> iconList) {
                String key = String.valueOf(catId);
                // A catId with no stored flag reads as true: the pack counts as locked, and if the
                // host is HomeActivity it receives the MMKV store and key and shows the share
                // prompt. Once the flag is false, the icons go straight to sendIconsToBatch.
                if (mmkv.getBoolean(key, true)) {
                    AppActivity activity = getAppActivity();
                    if (activity instanceof HomeActivity) {
                        ((HomeActivity) activity).setCacheStore(mmkv, key);
                        ((HomeActivity) activity).showShareDialog(R.string.unlock_icon_pack_prompt);
                    }
                } else {
                    sendIconsToBatch(title, iconList);
                }
            }

            @Override
            public void onLinkClick(String xp, String color, String logoUrl) {
                openAuthorLink(xp, color, logoUrl);
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setItems(items);

        // These checks stop a repeated setup from adding a second ad header or a second spacer
        // footer; the ad header is given a 16dp top value converted to pixels.
        if (recyclerView.getHeaderViewsCount() == 0) {
            int top = DensityUtil.dpToPx(16f);
            loadAds(recyclerView, 0, top, 0, 0);
        }
        if (recyclerView.getFooterViewsCount() == 0) {
            recyclerView.addFooterView(R.layout.fragment_list_space_layout);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        c_2.b(this);
        // adapter is still null here if no non-empty list ever arrived.
        if (adapter != null) {
            adapter.releaseAds();
        }
    }

    /**
     * Static accessors give code holding a fragment instance access to its private MMKV store,
     * adapter, setup method and refresh layout.
     */
    public static MMKV getMmkv(IconPackFragment fragment) {
        return fragment.mmkv;
    }

    public static IconPackAdapter getAdapter(IconPackFragment fragment) {
        return fragment.adapter;
    }

    public static void setAdapterList(IconPackFragment fragment, List list) {
        fragment.setupIconPacks(list);
    }

    public static SmartRefreshLayout getRefreshLayout(IconPackFragment fragment) {
        return fragment.refreshLayout;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_icon_pack;
    }
}
