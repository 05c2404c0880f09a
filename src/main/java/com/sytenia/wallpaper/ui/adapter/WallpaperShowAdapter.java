/*
 * Base for staggered wallpaper grids that mix ad cells with online video and still wallpapers;
 * subclasses decide which positions are ads through isAdPosition. Column width comes from the
 * screen width and span count, and ad cells take that width with a height 1.78 times as large.
 * Each wallpaper cell sizes its image from the item's own width and height, or else from a ratio
 * cached in MMKV under the URL, or else by loading the image once to measure it. Both item types
 * go through one bind method, whose type argument picks whether the caption shows a video time or
 * a name; the same method also sets the hot tag, the reward-unlock overlay and the usage count.
 */
package com.sytenia.wallpaper.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.sytenia.iconelf.R;
import com.sytenia.iconelf.http.response.DynamicWallpaperBean;
import com.sytenia.iconelf.http.response.WallpaperBean;
import com.sytenia.iconelf.ui.adapter.BaseAdAdapter;
import com.tencent.mmkv.MMKV;

import com.sytenia.iconelf.http.glide.GlideApp;
import app.support.common.StringUtils;
import app.support.common.display.DensityUtil;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public abstract class WallpaperShowAdapter<T> extends BaseAdAdapter<T> {

    public static final String SCALE_CACHE_ID = "wallpaper_scale";
    public final MMKV scaleStore = MMKV.mmkvWithID(SCALE_CACHE_ID);
    /**
     * Keyed by wallpaper id; bind reads it to decide whether a paid item shows its reward-unlock
     * overlay.
     */
    public final MMKV dynamicIdStore = MMKV.mmkvWithID("dynamic_wp_id");
    public int itemWidth;

    public WallpaperShowAdapter(Context context, int spanCount) {
        super(context);
        // Uses the same formula as setSpanCount: the grid loses 8 dp per column plus 24 dp. For
        // example, 2 columns on a 1080 px screen at density 3 give (1080 - 120) / 2 = 480 px.
        itemWidth = (DensityUtil.getScreenWidth() - DensityUtil.dp2px(spanCount * 2 * 4 + 24)) / spanCount;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == -1) {
            int top = DensityUtil.dp2px(4F);
            int bottom = DensityUtil.dp2px(8F);
            // A 480 px column gives an ad cell 854 px tall; the 4 dp and 8 dp values are converted
            // to pixels first.
            return new AdHolder(itemWidth, (int) (itemWidth * 1.78), top, 0, top, bottom, 1);
        } else {
            return new WallpaperViewHolder();
        }
    }

    public void setSpanCount(int spanCount) {
        RecyclerView recyclerView = getRecyclerView();
        // Without an attached RecyclerView nothing changes, including itemWidth.
        if (recyclerView == null) return;
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, 
                StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        itemWidth = (DensityUtil.getScreenWidth() - DensityUtil.dp2px(spanCount * 2 * 4 + 24)) / spanCount;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return isAdPosition(position) ? -1 : 4;
    }

    public abstract boolean isAdPosition(int position);

    public final class WallpaperViewHolder extends ViewHolder {

        private final Layer layer = findViewById(R.id.layer);
        private final ImageView wallpaperImage = findViewById(R.id.iv_wallpaper_image);
        private final TextView titleText = findViewById(R.id.tv_wallpaper_title);
        private final TextView answerCount = findViewById(R.id.tv_answer_count);
        private final TextView hotText = findViewById(R.id.iv_wallpaper_hot);
        private final View rewardUnlock = findViewById(R.id.cl_reward_unlock);
        private SimpleTarget<Drawable> scaleTarget;

        private WallpaperViewHolder() {
            super(R.layout.item_wallpaper);
        }

        @Override
        public void onBindView(int position) {
            T item = getItem(position);
            // Null items, and any type other than the two wallpaper beans, leave the recycled cell
            // as it was.
            if (item == null) return;

            if (item instanceof DynamicWallpaperBean) {
                DynamicWallpaperBean wallpaper = (DynamicWallpaperBean) item;
                // Type 0 makes the caption a video time, and the name is passed as null.
                bind(wallpaper.getVisitUrl(), wallpaper.getHot(), wallpaper.getId(), wallpaper.isPay(), wallpaper.getVisitCount(),
                        R.string.wallpaper_people_visit, null, wallpaper.getVideoTime(), wallpaper.getWidth(),
                        wallpaper.getHeight(), 0);
            } else if (item instanceof WallpaperBean) {
                WallpaperBean wallpaper = (WallpaperBean) item;
                // Type 1 makes the caption the wallpaper name, and the preview URL is preferred
                // over the full one.
                bind(StringUtils.isEmpty(wallpaper.getPreUrl()) ? wallpaper.getWpUrl() : wallpaper.getPreUrl(), wallpaper.getHot(), wallpaper.getId(), wallpaper.isPay(), wallpaper.getTotalUse(),
                        R.string.icon_pack_people_using, wallpaper.getName(), null, wallpaper.getWidth(), wallpaper.getHigh(), 1);
            }
        }

        @Override
        public void onRecycled() {
            GlideApp.with(getContext()).clear(wallpaperImage);
        }

        public void bind(String url, String hot, String id, boolean isPay, int answerNum,
                         int format, String wpName, String videoTime, int width, int high, int type) {
            Context context = getContext();
            // Cancels the previous item's measuring load so a late callback cannot resize this
            // reused cell.
            if (scaleTarget != null) {
                GlideApp.with(context).clear(scaleTarget);
                scaleTarget = null;
            }
            ViewGroup.LayoutParams params = wallpaperImage.getLayoutParams();
            params.width = itemWidth;
            float scalePair = 0;
            // Known dimensions win over the cache: 1080 x 1920 gives 1.777..., so a 480 px cell
            // becomes 853 px tall.
            if (width > 0 && high > 0) {
                scalePair = (float) high / width;
            } else {
                scalePair = scaleStore.decodeFloat(url);
            }
            // 0 is what MMKV returns for a missing key, so the cell starts square until the image
            // has been measured.
            if (scalePair == 0) {
                params.height = params.width;
                scaleTarget = GlideApp.with(context).load(url).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource,
                                               @Nullable Transition<? super Drawable> transition) {
                        float preScale = (float) resource.getIntrinsicHeight() / resource.getIntrinsicWidth();
                        params.height = (int) (params.width * preScale);
                        // Caching the ratio under the URL lets later binds of items without
                        // dimensions skip this measuring load.
                        scaleStore.encode(url, preScale);

                        GlideApp.with(context).load(resource).into(wallpaperImage);
                    }
                });
            } else {
                params.height = (int) (params.width * scalePair);
                GlideApp.with(context).load(url).into(wallpaperImage);
            }

            if (StringUtils.isEmpty(hot)) {
                hotText.setVisibility(View.GONE);
            } else {
                hotText.setVisibility(View.VISIBLE);
                hotText.setText(hot);
            }
            // A missing id reads as true, so a paid item shows the overlay unless false has been
            // stored for its id.
            boolean isUnlock = dynamicIdStore.getBoolean(id, true);
            if (isPay && isUnlock) {
                rewardUnlock.setVisibility(View.VISIBLE);
            } else {
                rewardUnlock.setVisibility(View.GONE);
            }

            // The caption layer hides only when there is no count and there is neither a video
            // time nor a name.
            layer.setVisibility(View.VISIBLE);
            if (answerNum <= 0) {
                answerCount.setVisibility(View.GONE);
                if (StringUtils.isEmpty(videoTime) &&
                        StringUtils.isEmpty(wpName)) {
                    layer.setVisibility(View.GONE);
                }
            } else {
                answerCount.setVisibility(View.VISIBLE);
                // The format string receives the count after formatCount has already formatted it.
                answerCount.setText(getString(format, formatCount(answerNum)));
            }

            // Any other type value leaves the title untouched.
            switch (type) {
                case 0:
                    if (StringUtils.isEmpty(videoTime)) {
                        titleText.setVisibility(View.INVISIBLE);
                    } else {
                        // The bounds must be set because setCompoundDrawables draws at the
                        // drawable's own bounds; the icon is 20 dp with 8 dp of padding.
                        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.videocam_ic);
                        if (drawable != null) {
                            int iconSize = DensityUtil.dp2px(20.0F);
                            drawable.setBounds(0, 0, iconSize, iconSize);
                            titleText.setCompoundDrawables(drawable, null, null, null);
                            titleText.setCompoundDrawablePadding(DensityUtil.dp2px(8.0F));
                        }
                        titleText.setVisibility(View.VISIBLE);
                        titleText.setText(videoTime);
                    }
                    break;
                case 1:
                    if (StringUtils.isEmpty(wpName)) {
                        titleText.setVisibility(View.INVISIBLE);
                    } else {
                        titleText.setVisibility(View.VISIBLE);
                        titleText.setText(wpName);
                    }
                    break;
            }
        }
    }
}
