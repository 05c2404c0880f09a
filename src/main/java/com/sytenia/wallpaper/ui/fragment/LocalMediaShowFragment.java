/*
 * Shows the device's local images or videos in a two-column staggered grid, chosen by an int
 * argument set through newInstance. initData reads that argument and, when the i_2 check on the
 * storage permission string passes, has MediaLoader scan images or videos; otherwise it shows a
 * prompt that reruns initData once the flag comes back true. The loader callback stores the full
 * list and its groups, then populateMediaList fills the adapter on the main thread and adds the
 * header rows once. The category header and, for videos, a duration header open dialogs that
 * replace the adapter's data with one group or a duration-filtered subset of the stored full list.
 * Tapping an item opens ScrollWallpaperActivity, and its result scrolls the grid back to the item
 * shown last.
 */
package com.sytenia.wallpaper.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.sytenia.base.BaseAdapter;
import com.sytenia.base.BaseDialog;
import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.sytenia.iconelf.app.AppFragment;
import com.sytenia.iconelf.mvc.bean.LocalMediaBean;
import com.sytenia.wallpaper.ui.activity.ScrollWallpaperActivity;
import com.sytenia.wallpaper.ui.adapter.LocalMediaShowAdapter;
import com.sytenia.widget.layout.WrapRecyclerView;
import com.sytenia.widget.view.RippleView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.support.common.CollectionUtils;
import app.iconpack.MediaLoader;
import app.config2.PermissionCallback;
import analytics.Analytics;
import app.core.main.ui.dialog.CategoryDialog;
import app.support.core.ui.dialog.DurationDialog;
import app.ui.select.ProtocolDialog;
import e.m.d.i_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * desc   : 主屏的本地动态壁纸、静态壁纸显示界面
 */
public final class LocalMediaShowFragment extends AppFragment<AppActivity>
    implements BaseAdapter.OnItemClickListener {

    /**
     * Bundle key under which newInstance stores the media type and initData reads it back.
     */
    public static final String mediaTypeArgKey = "type_media_name";

    // Media types passed as the fragment argument
    public static final int typeStatic = 0x0;
    /**
     * Any other value matches neither branch in initData or onItemClick, so no scan starts and
     * taps open nothing.
     */
    public static final int typeDynamic = 0x1;

    /**
     * Stays typeStatic until initData reads the argument, and stays so when no arguments were set.
     */
    private int mediaType = 0;
    /**
     * Last range picked in the duration dialog, kept so the dialog reopens with it; the defaults
     * give a 0-to-1 range.
     */
    private int durationStart = 0;
    private int durationEnd = 1;

    private SmartRefreshLayout refreshLayout;
    private WrapRecyclerView recyclerView;
    private LocalMediaShowAdapter adapter;
    private TextView permissionText;
    private TextView categoryText;
    private RippleView topRipple;

    private TextView blueCategoryText;
    private RippleView blueRipple;
    /**
     * Groups from the loader callback keyed by category name; showCategoryDialog lists them and
     * onCategorySelected looks the chosen name up here.
     */
    private HashMap<String, List<LocalMediaBean>> mediaGroups;
    /**
     * Built on first use and reused, so later openings only swap its item list.
     */
    private CategoryDialog.Builder categoryDialog;

    /**
     * Full unfiltered result of the last scan; both dialogs read from it, so a new filter never
     * narrows an already filtered list.
     */
    private List<LocalMediaBean> mediaList;

    @Override
    public int getLayoutId() {
        return com.sytenia.iconelf.R.layout.fragment_wallpaper_show;
    }

    @Override
    public void initView() {
        refreshLayout = findViewById(com.sytenia.iconelf.R.id.srl_icon_list);
        // Both pulls stay off until initData takes the scan branch; after that a pull reruns
        // initData and rescans.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this::onRefresh);

        permissionText = findViewById(com.sytenia.iconelf.R.id.tv_request_permission);
        recyclerView = findViewById(com.sytenia.iconelf.R.id.rv_icon_list);
        recyclerView.setItemAnimator(null);
        StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With no gap handling the grid does not rearrange items to close gaps between columns.
        mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(mStaggeredGridLayoutManager);
        adapter = new LocalMediaShowAdapter(requireContext(), 2);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnViewAttachListener(new WrapRecyclerView.OnViewAttachListener() {
            @Override
            public void onViewAttached(@NonNull RecyclerView.ViewHolder holder) {
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                // This listener widens only the view at layout position 0 to span both columns.
                if (holder.getLayoutPosition() == 0 && params instanceof StaggeredGridLayoutManager.LayoutParams) {
                    StaggeredGridLayoutManager.LayoutParams headerLayoutParams = (StaggeredGridLayoutManager.LayoutParams) params;
                    headerLayoutParams.setFullSpan(true);
                }
            }

            @Override
            public void onViewDetached(@NonNull RecyclerView.ViewHolder holder) {
                // ignore
            }
        });
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        // Without arguments nothing is loaded and the grid stays empty.
        if (arguments == null)
            return;
        mediaType = arguments.getInt(mediaTypeArgKey);
        // The true branch enables pull-to-refresh, shows the refresh animation and starts the
        // scan; the false branch leaves the grid empty and shows the tappable permission text.
        if (i_2.e(getAttachActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            refreshLayout.setEnableRefresh(true);
            // The animation is ended by finishRefresh in populateMediaList once results arrive.
            refreshLayout.autoRefreshAnimationOnly();
            MediaLoader mediaLoader = new MediaLoader();
            if (mediaType == typeDynamic) {
                // Both scans report to onMediaFetched, which may be called off the main thread.
                mediaLoader.scanVideos(requireContext(), this::onMediaFetched, false);
            } else if (mediaType == typeStatic) {
                mediaLoader.scanImages(requireContext(), this::onMediaFetched, false);
            }
        } else {
            // Tapping the text opens a dialog; confirming runs the i_2 chain with the same
            // permission string and the callback below, and cancelling only shows a toast.
            permissionText.setVisibility(View.VISIBLE);
            permissionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ProtocolDialog.ProtocolDialogBuilder(getActivity())
                        .setTitle(com.sytenia.iconelf.R.string.permission_request)
                        .setMessage(com.sytenia.iconelf.R.string.str_access_local_file_permission)
                        .setConfirm(getString(com.sytenia.iconelf.R.string.permission_auth))
                        .setCancel(com.sytenia.iconelf.R.string.common_cancel)
                        .setAutoDismiss(true)
                        .setListener(new ProtocolDialog.ProtocolDialogListener() {
                            @Override
                            public void onCancel(BaseDialog dialog) {
                                LocalMediaShowFragment.this.toast(com.sytenia.iconelf.R.string.cancelled);
                            }

                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                i_2.F(requireActivity())
                                    .l("android.permission.MANAGE_EXTERNAL_STORAGE")
                                    .o(new PermissionCallback() {
                                        @Override
                                        public void a(List<String> permissions,
                                                      boolean never) {
                                            super.a(permissions, never);
                                        }

                                        @Override
                                        public void b(List<String> permissions,
                                                      boolean all) {
                                            // When the flag is true the prompt is hidden and
                                            // initData runs again, taking the scan branch if the
                                            // check now passes.
                                            if (all) {
                                                getPermissionText(LocalMediaShowFragment.this).setVisibility(View.GONE);
                                                LocalMediaShowFragment.this.initData();
                                            }
                                        }
                                    });
                            }
                        }).show();
                }
            });
        }
    }

    private void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Rescans from scratch with a new loader; header rows are not added again because
        // populateMediaList checks the header count.
        initData();
    }

    private void onMediaFetched(List<LocalMediaBean> mediaList, HashMap<String, List<LocalMediaBean>> groups) {
        this.mediaList = mediaList;
        this.mediaGroups = groups;
        // Views may only be touched on the main thread, so results from a worker thread are posted
        // there; if the activity is gone or finishing, the data is kept but not shown.
        if (isMainThread()) {
            showMediaList(mediaList);
        } else {
            Activity activity = getAttachActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(() -> showMediaList(mediaList));
            }
        }
    }

    private void showMediaList(List<LocalMediaBean> mediaList) {
        populateMediaList(mediaList);
    }

    private void populateMediaList(List<LocalMediaBean> list) {
        // Headers are added only on the first fill, so pull-to-refresh rescans do not stack
        // duplicates; the order is a spacer, the category header, then for videos the duration
        // header.
        if (recyclerView.getHeaderViewsCount() == 0) {
            recyclerView.addHeaderView(com.sytenia.iconelf.R.layout.fragment_list_space_layout);
            View headerView = recyclerView.addHeaderView(com.sytenia.iconelf.R.layout.local_media_fragment_top_layout);
            headerView.setOnClickListener(this::onCategoryClick);
            categoryText = headerView.findViewById(com.sytenia.iconelf.R.id.tv_picture_category);
            topRipple = headerView.findViewById(com.sytenia.iconelf.R.id.ripple_view);
            if (mediaType == typeDynamic) {
                View durationView = recyclerView.addHeaderView(com.sytenia.iconelf.R.layout.local_media_fragment_top_blue_layout);
                durationView.setOnClickListener(this::onDurationClick);
                blueCategoryText = durationView.findViewById(com.sytenia.iconelf.R.id.tv_picture_category);
                blueRipple = durationView.findViewById(com.sytenia.iconelf.R.id.ripple_view);
                if (blueCategoryText != null) {
                    blueCategoryText.setText(getString(com.sytenia.iconelf.R.string.wallpaper_duration_select_title));
                }
            }
        }
        // Each fill shows the full list, so the category label is reset to the all-items title.
        if (categoryText != null) {
            categoryText.setText(getString(com.sytenia.iconelf.R.string.wallpaper_select_all));
        }
        adapter.setData(list);
        // Ends the refresh started in initData or by a pull, then replays the fall-down entry
        // animation.
        refreshLayout.finishRefresh();
        recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.fall_down_layout));
        recyclerView.scheduleLayoutAnimation();
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // Ignores taps that come before data arrives or at positions left stale after a filter
        // swapped the data.
        if (adapter == null || CollectionUtils.isEmpty(adapter.getData())) {
            return;
        }
        List<LocalMediaBean> list = adapter.getData();
        if (!CollectionUtils.isInRange(position, list.size())) return;
        LocalMediaBean item = list.get(position);
        // Both types open the same preview with the current list; they differ only in the
        // analytics event name, labelled with the item's toString.
        if (mediaType == typeDynamic) {
            openWallpaperPreview(position, list, mediaType);
            Analytics.logEventWithLabel(getContext(), "event_id_local_dynamic_wp_selected", item.toString());
        } else if (mediaType == typeStatic) {
            openWallpaperPreview(position, list, mediaType);
            Analytics.logEventWithLabel(getContext(), "event_id_local_static_wp_selected", item.toString());
        }
    }

    /**
     * Static accessors let the anonymous listener classes reach private state through a fragment
     * reference.
     */
    public static TextView getPermissionText(LocalMediaShowFragment fragment) {
        return fragment.permissionText;
    }

    private void onCategoryClick(View view) {
        showCategoryDialog();
    }

    private void onDurationClick(View view) {
        showDurationDialog();
    }

    /**
     * 如果是主线程，立即执行让布局刷新
     */
    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Returns the value it stores, which onSelected does not use.
     */
    public static int setDurationStart(LocalMediaShowFragment fragment, int duration) {
        fragment.durationStart = duration;
        return duration;
    }
    public static int setDurationEnd(LocalMediaShowFragment fragment, int duration) {
        fragment.durationEnd = duration;
        return duration;
    }
    public static List getMediaList(LocalMediaShowFragment fragment) {
        return fragment.mediaList;
    }
    public static WrapRecyclerView getRecyclerView(LocalMediaShowFragment fragment) {
        return fragment.recyclerView;
    }
    public static LocalMediaShowAdapter getAdapter(LocalMediaShowFragment fragment) {
        return fragment.adapter;
    }

    public void showCategoryDialog() {
        // The dialog needs both the full list and its groups; before the first scan result either
        // is null and the tap does nothing.
        if (mediaList == null || mediaList.isEmpty()) {
            return;
        }
        if (mediaGroups == null || mediaGroups.isEmpty()) {
            return;
        }
        // Room for one row per group plus the all-items row inserted at the front.
        List<CategoryDialog.CategoryItem> categoryList = new ArrayList<>(mediaGroups.size() + 1);
        int totalCount = 0;
        // HashMap iteration sets the order of the group rows, so it may differ between scans; null
        // or empty groups are skipped and not counted.
        for (String category : mediaGroups.keySet()) {
            List<LocalMediaBean> mediaBeans = mediaGroups.get(category);
            if (mediaBeans == null || mediaBeans.isEmpty())
                continue;
            totalCount += mediaBeans.size();
            // The selected flag uses reference equality, so it is true only when the adapter's
            // data is that same list object, as set by onCategorySelected.
            categoryList.add(new CategoryDialog.CategoryItem(mediaBeans.get(0).getPath(),
                category,
                String.format(getString(com.sytenia.iconelf.R.string.video_select_total), mediaBeans.size()),
                adapter.getData() == mediaBeans));
        }
        // The all-items row goes at index 0, which onCategorySelected relies on; its count is the
        // sum of the listed group sizes, so groups of 3, 5 and an empty one give 8.
        categoryList.add(0, new CategoryDialog.CategoryItem(mediaList.get(0).getPath(),
            getString(com.sytenia.iconelf.R.string.wallpaper_select_all),
            String.format(getString(com.sytenia.iconelf.R.string.video_select_total), totalCount),
            adapter.getData() == mediaList));
        if (categoryDialog == null) {
            categoryDialog = new CategoryDialog.Builder(getAttachActivity())
                .setListener((dialog, position, category) -> onCategorySelected(dialog, position, category));
        }
        categoryDialog.setList(categoryList)
            .show();
    }

    public void showDurationDialog() {
        // Only the full list is checked, because the filter below always runs over it rather than
        // the subset on screen.
        if (mediaList == null || mediaList.isEmpty()) {
            return;
        }

        DurationDialog.Builder builder = new DurationDialog.Builder(getAttachActivity())
            .setConfirm(com.sytenia.iconelf.R.string.common_confirm)
            .setCancel(com.sytenia.iconelf.R.string.common_cancel)
            .setStartRange(durationStart)
            .setEndRange(durationEnd)
            .setListener(new DurationDialog.OnListener() {
                @Override
                public void onCancel(BaseDialog dialog) {
                }

                @Override
                public void onSelected(BaseDialog dialog, int startRange, int endRange) {
                    // Stored first so the next opening of the dialog starts from this range.
                    setDurationStart(LocalMediaShowFragment.this, startRange);
                    setDurationEnd(LocalMediaShowFragment.this, endRange);
                    List<LocalMediaBean> videoList = new ArrayList<>();
                    for (LocalMediaBean mediabean : (List<LocalMediaBean>) getMediaList(LocalMediaShowFragment.this)) {
                        long durationMs = mediabean.getDuration();
                        // Integer division drops the fraction, so 59,999 ms counts as 59 s. With a
                        // range of 0 to 1 a video is kept when 0 < seconds <= 60, so a 900 ms clip
                        // (0 s) and a 61 s clip are both left out.
                        long durationSecond = durationMs / 1000;
                        if (startRange < durationSecond && durationSecond <= endRange * 60L) {
                            videoList.add(mediabean);
                        }
                    }
                    // Scrolls to the top before swapping data so the new list starts at its first
                    // row, then plays the slide-in animation.
                    getRecyclerView(LocalMediaShowFragment.this).scrollToPosition(0);
                    getAdapter(LocalMediaShowFragment.this).setData(videoList);
                    getRecyclerView(LocalMediaShowFragment.this)
                        .setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity()
                            , R.anim.from_right_layout));
                    getRecyclerView(LocalMediaShowFragment.this).scheduleLayoutAnimation();
                }
            });
        builder.show();
    }

    /**
     * The ripple on the header is hidden after the first pick and nothing in this class shows it
     * again.
     */
    private void onCategorySelected(BaseDialog dialog, int position, CategoryDialog.CategoryItem category) {
        String categoryName = category.getName();
        if (categoryText != null) {
            categoryText.setText(categoryName);
        }
        if (topRipple != null) {
            topRipple.setVisibility(View.GONE);
        }

        recyclerView.scrollToPosition(0);
        // Position 0 is the all-items row placed first by showCategoryDialog; any other row is
        // looked up in mediaGroups by its display name.
        if (position == 0) {
            adapter.setData(mediaList);
        } else {
            adapter.setData(mediaGroups.get(categoryName));
        }
        recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.from_right_layout));
        recyclerView.scheduleLayoutAnimation();
    }

    private void openWallpaperPreview(int position, List<LocalMediaBean> list, int type) {
        Activity activity = getActivity();
        // A tap can arrive while the activity is closing; no activity is started then.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // The preview receives the list built by copyLimitedList from the tapped position and
        // opens at its index 0; the lambda captures position and list so the result can be mapped
        // back.
        ArrayList<Parcelable> limitedList = copyLimitedList(list, position);
        startActivityForResult(new Intent(getAttachActivity(), ScrollWallpaperActivity.class)
            .putExtra("wallpaper_position", 0)
            .putParcelableArrayListExtra("wallpaper_list", limitedList)
            , (resultCode, data) -> {
                onWallpaperReturned(position, list, resultCode, data);
            }
        );
    }

    private void onWallpaperReturned(int position, List<LocalMediaBean> mediaBeans, int resultCode, @Nullable Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        // the preview reports a position relative to the list it was started with
        int wallpaperShowPosition = data.getIntExtra("wallpaper_position", 0) + position;
        if (CollectionUtils.isInRange(wallpaperShowPosition, mediaBeans.size())) {
            recyclerView.scrollToPosition(wallpaperShowPosition);
        }
    }

    public static LocalMediaShowFragment newInstance(int type) {
        // Stores the type in arguments so initData can read it, including after the fragment is
        // recreated.
        LocalMediaShowFragment staticWallFragment = new LocalMediaShowFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(mediaTypeArgKey, type);
        staticWallFragment.setArguments(bundle);
        return staticWallFragment;
    }

}
