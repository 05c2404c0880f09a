/*
 * Lets the user choose and order the wallpaper categories shown as tabs, reading the full category
 * list and the saved selection as JSON from an MMKV store, with separate keys for wallpaper type
 * 1000 and for any other type. initData parses both lists into two CategoryAdapter grids, removes
 * already-selected items from the full grid and attaches a drag helper to the selected grid. In
 * edit mode, clicks move items between the two grids. Outside edit mode, a click on a selected
 * category either posts a WallpaperItem to switch to it or stores it as the new selection and
 * saves the list, and then the screen closes. saveSelectedCategories writes the selected grid back
 * only when its JSON differs from what was loaded; it runs on leaving edit mode, on back press and
 * on the right title-bar click.
 */
package com.sytenia.wallpaper.ui.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.sytenia.iconelf.other.CategoryDecoration;
import com.sytenia.wallpaper.config.CategoryTouchHelperCallback;
import com.sytenia.wallpaper.ui.adapter.CategoryAdapter;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import core.common.ads.api.util.AdViewUtils;
import app.ui.page.TitleBarHelper;
import app.api.bean.SortItem;
import app.model.WallpaperItem;
import app.model.WallpaperSelection;
import app.log.Logger;
import app.support.common.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WallPaperMoreTabActivity extends AppActivity implements TitleBarHelper {

    private RecyclerView mySelectedRecycler;
    private RecyclerView allCategoriesRecycler;
    private ConstraintLayout allCategoriesLayout;

    private AppCompatTextView editModeText;
    private AppCompatTextView noSelectedText;

    private CategoryAdapter allCategoriesAdapter;
    private CategoryAdapter mySelectedAdapter;

    /**
     * Toggled by the edit_mode text; it decides whether a click on a selected item moves it back
     * to the full grid or opens that category.
     */
    private boolean editMode = false;

    /**
     * 1000 selects the dynamic-wallpaper storage keys; any other value selects the static ones.
     */
    private int wallpaperType;
    /**
     * JSON loaded in initData, or the full list's JSON when none was saved; saveSelectedCategories
     * compares against it so unchanged lists are not rewritten.
     */
    private String savedSelectedCategories;
    /**
     * Snapshot of the selection as loaded; the selected adapter gets a copy, so edits in the grid
     * never change this list.
     */
    private List<SortItem> selectedCategories;

    private final MMKV mmkv = MMKV.mmkvWithID("multiple_resource_sort");

    public static final String WALLPAPER_TYPE_KEY = "WALLPAPER_TYPE";

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_tab_component;
    }

    @Override
    public void initView() {
        editModeText = findViewById(R.id.edit_mode);
        noSelectedText = findViewById(R.id.no_selected_categories);
        mySelectedRecycler = findViewById(R.id.rv_my_selected_categories);
        allCategoriesRecycler = findViewById(R.id.rv_all_categories);
        allCategoriesLayout = findViewById(R.id.cl_all_categories);
    }

    @Override
    public void initData() {
        noSelectedText.setText(R.string.str_all_categories);
        setOnClickListener(R.id.edit_mode);

        String all;
        String selected;

        // A missing extra defaults to 1000, so the dynamic keys are used.
        wallpaperType = getIntent().getIntExtra(WALLPAPER_TYPE_KEY, 1000);
        if (wallpaperType == 1000) {
            all = mmkv.getString("dynamicWallpaper", "");
            savedSelectedCategories = mmkv.getString("dynamic_wallpaper_categories_selected_list", "");
            selected = mmkv.getString("dynamic_wallpaper_selected", "");
        } else {
            all = mmkv.getString("staticWallpaper", "");
            savedSelectedCategories = mmkv.getString("static_wallpaper_categories_selected_list", "");
            selected = mmkv.getString("static_wallpaper_selected", "");
        }

        // 没有保存过选中的分类时使用全部分类
        if (StringUtils.isEmpty(savedSelectedCategories)) {
            // With this fallback, a first save that leaves the full list untouched produces
            // identical JSON and is skipped.
            savedSelectedCategories = all;
        }

        Logger.info("Tag", "原来用户选择的数据为--" + savedSelectedCategories);

        // Gson yields null for an empty string, which happens when neither key has been stored,
        // hence the null check that follows.
        selectedCategories = new Gson().fromJson(savedSelectedCategories, new TypeToken<List<SortItem>>() {
        }.getType());
        if (selectedCategories == null) selectedCategories = new ArrayList<>();
        // A separate copy for the adapter keeps selectedCategories as the unedited reference used
        // when deciding between switching and adding.
        ArrayList<SortItem> mySelectedList = new ArrayList<>(selectedCategories);
        // Left null when the stored full list is empty; setupAllCategories then skips all setup
        // for the full grid.
        List<SortItem> allCategories = new Gson().fromJson(all, new TypeToken<List<SortItem>>() {
        }.getType());

        allCategoriesAdapter = new CategoryAdapter(this,
                0,
                null, allCategories);

        // Only the selected grid receives the stored name of the currently selected category.
        mySelectedAdapter = new CategoryAdapter(this,
                1,
                selected, mySelectedList);

        // The drag helper is attached only to the selected grid, so only that grid can be
        // reordered by dragging.
        CategoryTouchHelperCallback<SortItem> callback = new CategoryTouchHelperCallback<>(mySelectedAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(mySelectedRecycler);

        setupSelectedCategories(mySelectedList, wallpaperType);

        setupAllCategories(allCategories, mySelectedList, wallpaperType);
    }

    private void setupAllCategories(List<SortItem> all, List<SortItem> selected, int wallpaperType) {
        if (all != null) {
            // Removes every item present in the selection, using SortItem equality, so each
            // category appears in only one of the two grids.
            all.removeAll(selected);
            allCategoriesAdapter.setOnItemClickListener((recyclerView, itemView, position1) -> onAllCategoryClicked(all, recyclerView, itemView, position1));

            allCategoriesRecycler.setAdapter(allCategoriesAdapter);
            CategoryDecoration decoration = new CategoryDecoration(4,
                    AdViewUtils.dp2px(WallPaperMoreTabActivity.this, 16.0F), true);
            allCategoriesRecycler.addItemDecoration(decoration);

            if (all.isEmpty()) {
                // INVISIBLE hides the section but keeps its space in the layout.
                allCategoriesLayout.setVisibility(View.INVISIBLE);
                allCategoriesRecycler.setVisibility(View.INVISIBLE);
            } else {
                if (allCategoriesLayout.getVisibility() != View.VISIBLE) {
                    allCategoriesLayout.setVisibility(View.VISIBLE);
                }

                if (allCategoriesRecycler.getVisibility() != View.VISIBLE) {
                    allCategoriesRecycler.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void setupSelectedCategories(List<SortItem> selected, int wallpaperType) {
        if (selected != null) {
            // The listener captures wallpaperType, so clicks use the type read from the intent.
            mySelectedAdapter.setOnItemClickListener((recyclerView, itemView, position) -> onSelectedCategoryClicked(wallpaperType, recyclerView, itemView, position));
            mySelectedRecycler.setAdapter(mySelectedAdapter);
            CategoryDecoration decoration = new CategoryDecoration(4,
                    AdViewUtils.dp2px(WallPaperMoreTabActivity.this, 16.0F), true);
            mySelectedRecycler.addItemDecoration(decoration);
        }
    }

    private void onSelectedCategoryClicked(int wallpaperType, RecyclerView recyclerView, View itemView, int position1) {
        SortItem sortItem = mySelectedAdapter.getItem(position1);

        if (editMode) {
            // Keeps at least one selected category: with a single item left, the click only shows
            // a tip.
            if (mySelectedAdapter.getCount() <= 1) {
                toast(R.string.categoty_clear_tips);
                return;
            }

            // The full-grid section may have been hidden when it became empty, so it is shown
            // again before it receives an item.
            if (allCategoriesLayout.getVisibility() != View.VISIBLE) {
                allCategoriesLayout.setVisibility(View.VISIBLE);
            }

            if (allCategoriesRecycler.getVisibility() != View.VISIBLE) {
                allCategoriesRecycler.setVisibility(View.VISIBLE);
            }

            // The item was read before removeItem, so it is still available to add to the full
            // grid.
            allCategoriesAdapter.addItem(sortItem);
            mySelectedAdapter.removeItem(position1);
        } else {
            Logger.info("Tag", "刷新数据 类型为 " + wallpaperType);
            // When the loaded selection is empty, nothing is posted or saved and the screen just
            // closes.
            if (!(selectedCategories == null || selectedCategories.isEmpty())) {
                // 如果包含之前选择的分类则进行分类切换，否则更改用户选中的分类
                for (SortItem item : selectedCategories) {
                    // Matches by name text rather than by SortItem equality, so an item counts as
                    // present when its name matches.
                    if (item.getName().contentEquals(sortItem.getName())) {
                        Logger.info("Tag", "原分类列表有当前分类，直接切换");
                        // The event carries the category name and the wallpaper type, and the
                        // screen closes before any list save.
                        EventBus.getDefault().post(new WallpaperItem(sortItem.getName(), wallpaperType));
                        finish();
                        return;
                    }
                }

                Logger.info("Tag", "原分类列表  没有当前分类，需要添加切换");

                if (wallpaperType == 1000) {
                    Logger.info("Tag", "保存选择的动态分类  -- " + sortItem.getName());
                    // A clicked category that was not in the loaded selection becomes the stored
                    // selected category for this type, and then the current list is saved.
                    mmkv.encode("dynamic_wallpaper_selected", sortItem.getName());
                } else {
                    Logger.info("Tag", "保存选择的静态分类  -- " + sortItem.getName());
                    mmkv.encode("static_wallpaper_selected", sortItem.getName());
                }

                saveSelectedCategories();
            }

            finish();
        }
    }

    /**
     * 保存用户选择的分类
     */
    private void saveSelectedCategories() {
        // Reflects the grid's current order, including moves and drag reordering.
        List<SortItem> selectedSorting = mySelectedAdapter.getData();
        String gson = new Gson().toJson(selectedSorting);
        Logger.info("Tag", "保存之前选择的标签 = " + savedSelectedCategories);
        Logger.info("Tag", "当前选择的标签 = " + gson);

        /*
          不相等的情况才需要进行保存
         */
        if (!StringUtils.isEquals(savedSelectedCategories, gson)) {
            if (wallpaperType == 1000) {
                Logger.info("Tag", "保存选择的标签 = " + gson);
                mmkv.encode("dynamic_wallpaper_categories_selected_list", gson);
            } else {
                mmkv.encode("static_wallpaper_categories_selected_list", gson);
            }

            // Posted only when something was written, carrying just the wallpaper type.
            EventBus.getDefault().post(new WallpaperSelection(wallpaperType));
        }
    }

    private void onAllCategoryClicked(List<SortItem> all, RecyclerView recyclerView, View itemView, int position2) {
        // The item is read before removeItem, so it can still be added to the selected grid.
        SortItem item = allCategoriesAdapter.getItem(position2);
        allCategoriesAdapter.removeItem(position2);
        mySelectedAdapter.addItem(item);

        // Checks the list captured when the grid was set up, and hides the section once it is
        // empty.
        if (all.isEmpty()) {
            allCategoriesLayout.setVisibility(View.INVISIBLE);
            allCategoriesRecycler.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, so the edited list is saved when the user backs out.
        saveSelectedCategories();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit_mode) {
            editMode = !editMode;
            if (editMode) {
                editModeText.setText(getString(R.string.common_step_complete));
            } else {
                // Leaving edit mode persists the current arrangement; entering edit mode saves
                // nothing.
                saveSelectedCategories();
                editModeText.setText(getString(R.string.str_edit));
            }

            // Passes the new mode to the selected grid.
            mySelectedAdapter.setEditable(editMode);
        }
    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        // Saves before finishing so the title-bar action keeps the user's edits.
        saveSelectedCategories();
        finish();
    }
}
