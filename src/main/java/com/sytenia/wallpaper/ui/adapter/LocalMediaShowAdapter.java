/*
 * Shows local photos and videos in a staggered grid whose cells keep each picture's own aspect
 * ratio. Column width comes from the screen width and span count, both at construction and
 * whenever setSpanCount swaps the layout manager. On bind, each holder looks up a height-to-width
 * ratio cached in MMKV under the file path. On a miss it shows a square cell, loads the image once
 * through Glide to measure it, stores the ratio and shows the loaded drawable. The caption shows a
 * date for photos or a duration for videos, and a count badge appears only when the count is
 * positive.
 */
package com.sytenia.wallpaper.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.sytenia.base.AppAdapter;
import com.sytenia.iconelf.R;
import com.sytenia.iconelf.mvc.bean.LocalMediaBean;
import com.sytenia.iconelf.widget.PlayerView;
import com.tencent.mmkv.MMKV;

import com.sytenia.iconelf.http.glide.GlideApp;
import app.support.common.DateUtils;
import app.support.common.display.DensityUtil;
import app.main.cache.Log2;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class LocalMediaShowAdapter extends AppAdapter<LocalMediaBean> {
    /**
     * The store id is public, and MMKV keeps the ratios on disk under file-path keys.
     */
    public static final String SCALE_CACHE_ID = "local_wallpaper_scale";
    private final MMKV scaleStore = MMKV.mmkvWithID(SCALE_CACHE_ID);
    private int itemWidth;

    public LocalMediaShowAdapter(Context context, int spanCount) {
        super(context);
        // Subtracts 8 dp per column plus 24 dp from the screen width and splits the rest. With 2
        // columns on a 1080 px screen at density 3, 40 dp is 120 px, so each cell is (1080 - 120)
        // / 2 = 480 px.
        itemWidth = (DensityUtil.getScreenWidth() - DensityUtil.dp2px(spanCount * 2 * 4 + 24)) / spanCount;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LocalMediaShowAdapter.MediaViewHolder();
    }

    public void setSpanCount(int spanCount) {
        // Does nothing until the adapter is attached to a RecyclerView, and itemWidth keeps its
        // old value in that case.
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView == null) return;
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, 1);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        itemWidth = (DensityUtil.getScreenWidth() - DensityUtil.dp2px(spanCount * 2 * 4 + 24)) / spanCount;
        notifyDataSetChanged();
    }

    public final class MediaViewHolder extends ViewHolder {

        private final ImageView wallpaperImage = findViewById(R.id.iv_wallpaper_image);
        private final TextView titleText = findViewById(R.id.tv_wallpaper_title);
        private final TextView answerCount = findViewById(R.id.tv_answer_count);
        private SimpleTarget<Drawable> sizeTarget;

        private MediaViewHolder() {
            super(R.layout.item_wallpaper);
        }

        @Override
        public void onBindView(int position) {
            Context context = getContext();
            // Cancels a measuring load left over from the previous item bound to this reused
            // holder, so its callback cannot resize or fill this cell.
            if (sizeTarget != null) {
                GlideApp.with(context).clear(sizeTarget);
                sizeTarget = null;
            }
            LocalMediaBean bean = getItem(position);
            ViewGroup.LayoutParams params = wallpaperImage.getLayoutParams();
            params.width = itemWidth;
            String url = bean.getPath();
            float scalePair = scaleStore.decodeFloat(url);
            // MMKV returns 0 for a missing key, so 0 means the ratio has not been measured yet.
            if (scalePair == 0) {
                params.height = params.width;
                sizeTarget = GlideApp.with(context).load(url).into(new SimpleTarget<Drawable>() {

                    @Override
                    public void onResourceReady(@NonNull Drawable resource,
                            @Nullable Transition<? super Drawable> transition) {
                        sizeTarget = null;
                        // The ratio is height over width: a 1000 x 1500 image gives 1.5, so a 480
                        // px cell becomes 720 px tall.
                        float scale = (float) resource.getIntrinsicHeight() / resource.getIntrinsicWidth();
                        params.height = (int) (params.width * scale);
                        scaleStore.encode(url, scale);

                        // Reuses the drawable just decoded instead of fetching the path a second
                        // time.
                        GlideApp.with(context).load(resource).into(wallpaperImage);
                    }
                });
            } else {
                params.height = (int) (params.width * scalePair);
                GlideApp.with(context).load(url).into(wallpaperImage);
            }
            long videoTime = bean.getDuration();
            // A duration of zero or less marks the item as a photo.
            if (videoTime <= 0) {
                setTextDrawable(titleText, R.drawable.photocam_ic);
                titleText.setText(DateUtils.formatDateTime(bean.getDate()));
            } else {
                setTextDrawable(titleText, R.drawable.videocam_ic);
                titleText.setText(PlayerView.formatDuration((int) videoTime));
            }
            float answerNum = bean.getAnswerCount();
            if (answerNum <= 0) {
                answerCount.setVisibility(View.GONE);
            } else {
                answerCount.setVisibility(View.VISIBLE);
                answerCount.setText(Log2.formatNumber(answerNum));
            }
        }

        /**
         * Stops both the measuring load and the display request, so no result lands in a holder
         * that is about to show another item.
         */
        @Override
        public void onRecycled() {
            if (sizeTarget != null) {
                GlideApp.with(getContext()).clear(sizeTarget);
                sizeTarget = null;
            }
            GlideApp.with(getContext()).clear(wallpaperImage);
        }
    }

    /**
     * setCompoundDrawables draws a drawable at its own bounds, so they are set to a 20 dp square
     * first; a missing resource leaves the text without an icon.
     */
    private void setTextDrawable(@NonNull TextView textView, @DrawableRes int resId) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        if (drawable == null) return;
        int iconSize = DensityUtil.dp2px(20.0F);
        drawable.setBounds(0, 0, iconSize, iconSize);
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setCompoundDrawablePadding(DensityUtil.dp2px(8.0F));
    }
}
