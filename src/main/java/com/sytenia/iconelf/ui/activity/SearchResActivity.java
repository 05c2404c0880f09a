/*
 * Search screen for icons or wallpapers whose mode comes from the type_search extra. getLayoutId
 * reads that extra first, and the layout, pager fragment, status bar and history key all branch on
 * it. A search, whether typed or picked from history, is posted on EventBus as a SearchKeyword and
 * then moved to the front of the history list. loadRecords reads the history from Prefs as JSON
 * into a new adapter. updateRecords writes a copy back on a background thread and refreshes the
 * list. Focusing the search field reopens the history panel, and each search hides it.
 */
package com.sytenia.iconelf.ui.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sytenia.base.BaseAdapter;
import com.sytenia.base.FragmentPagerAdapter;
import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppFragment;
import com.sytenia.iconelf.ui.adapter.SearchRecordsAdapter;
import com.sytenia.iconelf.ui.fragment.SearchIconFragment;
import com.sytenia.wallpaper.ui.fragment.SearchDynamicWallpaperFragment;
import com.sytenia.wallpaper.ui.fragment.SearchStaticWallpaperFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import com.obtenia.sdk.tools.AnimationUtils2;
import app.support.common.CollectionUtils;
import app.support.common.StringUtils;
import app.io.Prefs;
import app.support.common.tab.TabStyler;
import app.model.SearchKeyword;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 *    desc   : 搜索结果主页面I
 */
public final class SearchResActivity extends BatchToCreateIconsActivity
        implements TabLayout.OnTabSelectedListener, View.OnFocusChangeListener,
        BaseAdapter.OnItemClickListener, BaseAdapter.OnItemChildClickListener {

    /**
     * Values of the type_search extra. Any value other than TYPE_ICON or TYPE_DYNAMIC_WALLPAPER
     * gets the static-wallpaper fragment, while TYPE_ICON alone selects the icon layout, the
     * status bar and the icon history key.
     */
    public static final int TYPE_ICON = 0;
    public static final int TYPE_DYNAMIC_WALLPAPER = 1;
    public static final int TYPE_STATIC_WALLPAPER = 2;

    public static final String EXTRA_TYPE_SEARCH = "type_search";

    private ViewGroup recordsLayout;
    private RecyclerView recordsRecycler;
    private SearchRecordsAdapter recordsAdapter;
    private EditText searchEdit;

    private int searchType;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FragmentPagerAdapter<AppFragment<?>> pagerAdapter;

    /**
     * History cap enforced in addRecord.
     */
    public static final int MAX_RECORD_COUNT = 10;

    /**
     * Always returns false, so the editor action is never marked as consumed, even after a search.
     * A query that is empty after trimming shows a hint for the current mode and refocuses the
     * field 500 ms later instead of searching.
     */
    private boolean onSearchAction(TextView view, int i, KeyEvent event) {
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = view.getText().toString().trim();
            if (StringUtils.isEmpty(keyword)) {
                if (searchType == TYPE_ICON) {
                    toast(R.string.enter_keywords_to_search_for_icon);
                } else {
                    toast(R.string.enter_keywords_to_search_for_wallpaper);
                }
                postDelayed(this::requestSearchFocus, 500);
            } else {
                // 隐藏软键盘
                hideKeyboard(getCurrentFocus());
                // 释放焦点
                searchEdit.clearFocus();
                EventBus.getDefault().post(new SearchKeyword(keyword));

                // Add record
                addRecord(recordsAdapter.getData(), keyword);

                hideRecords();
            }
        }
        return false;
    }

    /**
     * Serialises the list with Gson to a JSON array string; loadRecords parses it back as
     * List<String>.
     */
    private void saveRecords(String key, List records) {
        Prefs.putString(getContext(), key, new Gson().toJson(records));
    }

    /**
     * Moves keyword to the front without duplicating it: with [a, b, c] and keyword b, b is
     * removed and reinserted, giving [b, a, c]. A new keyword on a list of 10 first drops index 9,
     * the oldest, so the list stays at 10. A null list is ignored.
     */
    private void addRecord(List<String> records, String keyword) {
        if (records == null) {
            return;
        }

        if (records.contains(keyword)) {
            records.remove(keyword);
        } else {
            if (records.size() >= MAX_RECORD_COUNT) {
                records.remove(MAX_RECORD_COUNT-1);
            }
        }
        records.add(0, keyword);

        updateRecords(records);
    }

    private void requestSearchFocus() {
        searchEdit.requestFocus();
    }

    /**
     * The background save serialises the snapshot copy, so later edits to records on the UI thread
     * cannot change what is written. Each call creates a new cached pool. The save happens even
     * when recordsAdapter is null; only the refresh is skipped.
     */
    public void updateRecords(List<String> records) {
        ExecutorService service = Executors.newCachedThreadPool();
        // Both wallpaper types share search_wallpaper_records, and only TYPE_ICON has its own key.
        String key = searchType == TYPE_ICON ? "search_icon_records" : "search_wallpaper_records";
        List<String> snapshot = new ArrayList<>(records);
        service.execute(() -> saveRecords(key, snapshot));
        if (recordsAdapter == null) {
            return;
        }
        recordsAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the panel and rebuilds the adapter from Prefs on each call, with "[]" as the default
     * so a first run yields an empty list. It is called from initData and from onFocusChange
     * whenever the panel is not VISIBLE.
     */
    public void loadRecords() {
        recordsLayout.setVisibility(View.VISIBLE);
        AnimationUtils2.show(recordsLayout, 360, null);
        String key = searchType == TYPE_ICON ? "search_icon_records" : "search_wallpaper_records";
        String jsonRecords = Prefs.getString(getContext(), key, "[]");
        List<String> records = new Gson().fromJson(jsonRecords, new TypeToken<List<String>>(){}.getType());
        recordsAdapter = new SearchRecordsAdapter(getContext());
        recordsAdapter.init();
        recordsAdapter.setData(records);
        recordsAdapter.setOnItemClickListener(this);
        recordsAdapter.setOnChildClickListener(R.id.iv_clear_keyword, this);
        recordsRecycler.setAdapter(recordsAdapter);
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Only icon mode asks for the status bar setup; both wallpaper modes return false.
        return searchType == TYPE_ICON;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View view, int position) {
        // Replays a history entry through the same steps as a typed search: fill the field with
        // the cursor at the end, hide the keyboard, post the keyword, move it to the front, and
        // hide the panel. Empty lists and out-of-range positions are ignored.
        List<String> records = recordsAdapter.getData();
        if (CollectionUtils.isEmptyList(records)) {
            return;
        }
        if (CollectionUtils.isInRange(position, records.size())) {
            String keyword = records.get(position);
            searchEdit.setText(keyword);
            searchEdit.setSelection(keyword.length());

            // 隐藏软键盘
            hideKeyboard(getCurrentFocus());
            // 释放焦点
            searchEdit.clearFocus();
            EventBus.getDefault().post(new SearchKeyword(keyword));

            // Add record
            addRecord(records, keyword);

            hideRecords();
        }
    }

    @Override
    public void onItemChildClick(RecyclerView recyclerView, View view, int position) {
        if (view.getId() == R.id.iv_clear_keyword) {
            List<String> records = recordsAdapter.getData();
            if (CollectionUtils.isEmptyList(records)) {
                return;
            }
            if (CollectionUtils.isInRange(position, records.size())) {
                // Removes the first entry equal to the tapped keyword, then saves and refreshes.
                records.remove(records.get(position));
                updateRecords(records);
            }
        }
    }

    @Override
    public int getLayoutId() {
        // searchType is first read from the Intent here. Until then the field holds 0, which is
        // TYPE_ICON.
        searchType = getIntent().getIntExtra(EXTRA_TYPE_SEARCH, TYPE_ICON);
        if (searchType == TYPE_ICON) {
            return R.layout.activity_search_icon;
        }
        return R.layout.activity_search_wallpaper;
    }

    @Override
    public void initData() {
        // 加载搜索记录
        loadRecords();
    }

    @Override
    public void initView() {
        recordsRecycler = findViewById(R.id.rv_search_records);
        recordsLayout = findViewById(R.id.rl_search_records);
        viewPager = findViewById(R.id.vp_search_icon);
        // The pager always holds exactly one fragment, chosen by searchType.
        pagerAdapter = new FragmentPagerAdapter<>(getSupportFragmentManager());
        if (searchType == TYPE_ICON) {
            pagerAdapter.addFragment(SearchIconFragment.newInstance(), getString(R.string.search_icon));
        } else if (searchType == TYPE_DYNAMIC_WALLPAPER) {
            pagerAdapter.addFragment(SearchDynamicWallpaperFragment.newInstance(), getString(R.string.wallpaper_dynamic));
        } else {
            pagerAdapter.addFragment(SearchStaticWallpaperFragment.newInstance(), getString(R.string.wallpaper_static));
        }
        viewPager.setAdapter(pagerAdapter);
        tabLayout = findViewById(R.id.tl_search_icon);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);

        // With one fragment, count is 1 and the tab strip is hidden. The scrollable and fixed
        // branches apply only with more than one page.
        int count = pagerAdapter.getCount();
        if (count > 1) {
            if (count > 4) {
                // 大于四个的时候 TabLayout 就等待内容宽度滚动了
                tabLayout.setVisibility(View.VISIBLE);
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            } else {
                // 少于四个的时候 TabLayout 就均分内容宽度
                tabLayout.setVisibility(View.VISIBLE);
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
            }
        } else {
            // 只有单个布局的时候隐藏 TabLayout
            tabLayout.setVisibility(View.GONE);
        }

        searchEdit = findViewById(R.id.et_search_voice);
        // Focus changes reach onFocusChange, which reloads the history whenever the panel is not
        // VISIBLE.
        searchEdit.setOnFocusChangeListener(this);
        searchEdit.requestFocus();
        searchEdit.setOnEditorActionListener((view, i, event) -> onSearchAction(view, i, event));
        // Cancel closes the screen. Clear-records empties the adapter's list and saves the now
        // empty list.
        setOnClickListenerByIds(R.id.tv_search_cancel, R.id.iv_clear_records);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_search_cancel) {
            finish();
        } else if (view.getId() == R.id.iv_clear_records) {
            List<String> records = recordsAdapter.getData();
            if (CollectionUtils.isEmptyList(records)) {
                return;
            }
            records.clear();
            updateRecords(records);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A selected tab gets a custom view styled with the accent color and size 16.
        // onTabUnselected sets the custom view back to null, so the tab returns to its default
        // look.
        TabStyler.styleTab(getApplicationContext(), tab, getResources().getColor(R.color.colorAccent), 16, false);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        tab.setCustomView(null);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {}

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewPager.setAdapter(null);
        tabLayout.setupWithViewPager(null);
        tabLayout.removeOnTabSelectedListener(this);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            if (recordsLayout.getVisibility() == View.VISIBLE) {
                return;
            }
            loadRecords();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events go to the current pager fragment first, and the activity's default handling
        // runs only when the fragment returns false.
        if (pagerAdapter.getCurrentFragment().onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void hideRecords() {
        AnimationUtils2.hide(recordsLayout, 0);
    }
}
