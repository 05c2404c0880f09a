/*
 * Binds FeedItem entries to three row kinds chosen by each item's own type: news rows (title,
 * relative time, view count, poster), an about row with nothing bound, and ad rows built by
 * BaseAdAdapter's AdHolder. News rows either load the poster straight into the layout's own image
 * size or, for other layouts, size the image at a fixed width and a height from the poster's
 * aspect ratio. Those ratios are cached per adapter position, and each holder records its bound
 * position so late image callbacks can tell whether the row still shows that item.
 */
package com.sytenia.news.ui.adpter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.sytenia.base.BaseAdapter;
import com.sytenia.iconelf.R;
import com.sytenia.iconelf.ui.adapter.BaseAdAdapter;
import com.tencent.mmkv.MMKV;

import app.support.common.DateUtils;
import app.support.common.StringUtils;
import app.support.common.ViewUtils;
import app.support.common.display.DensityUtil;
import app.api.bean.FeedItem;
import com.sytenia.iconelf.http.glide.GlideApp;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.HashMap;

/**
 *    desc   : 新闻详情适配器
 */
public final class GameNewsDetailsAdapter extends BaseAdAdapter<FeedItem> {

    public static final int TYPE_NEWS = 0;
    public static final int TYPE_ABOUT = 1;

    public static final int TYPE_AD = 2;

    /**
     * When true, each news row gets 8dp side and top margins and, if its root is a CardView, a
     * white card with textColor text.
     */
    private final boolean resetMargins;

    private final int layoutId;

    /**
     * Width in px for ratio-sized images: screen width minus 32dp, e.g. 1080 - 96 = 984 at density
     * 3.
     */
    private final int imageWidth;

    /** 按位置缓存图片的高宽比 */
    private final HashMap<Integer, Float> imageRatios = new HashMap<>();

    public GameNewsDetailsAdapter(Context context, boolean resetMargins, int layoutId) {
        super(context);
        this.resetMargins = resetMargins;
        this.layoutId = layoutId;
        this.imageWidth = DensityUtil.getScreenWidth() - DensityUtil.dp2px(32);
    }

    @NonNull
    @Override
    public BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than TYPE_NEWS and TYPE_ABOUT gets an ad holder, so an item with an
        // unexpected type shows as an ad slot.
        if (viewType == TYPE_NEWS) {
            return new NewsItemHolder();
        } else if (viewType == TYPE_ABOUT) {
            return new AboutHolder();
        }  else {
            int xxxLayoutId = 0;
            if(layoutId == R.layout.item_game_news_details){
                xxxLayoutId = 2;
            }
            // Ad size is the same width as news images, with a height of 0.67 of it, e.g.
            // (int)(984 * 0.67) = 659 px.
            int val = DensityUtil.getScreenWidth() - DensityUtil.dp2px(16) * 2;
            return new AdHolder(val, (int) (val * 0.67),0,0,0,DensityUtil.dp2px(16),xxxLayoutId);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the item, so the list content decides where ads appear;
        // GameCommonNewsFragment inserts TYPE_AD placeholders.
        return getItem(position).getItemType();
    }

    @Override
    public String getAdSource() {
        return getString(R.string.home_nav_game_news);
    }

    public final class AboutHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private AboutHolder() {
            super(R.layout.item_game_news_details_about);
        }

        @Override
        public void onBindView(int position) {}
    }

    public final class NewsItemHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        public View itemContainer = getItemView();
        public ImageView imageView = findViewById(R.id.iv_image);
        public TextView titleView = findViewById(R.id.tv_title);
        public TextView timeView = findViewById(R.id.tv_time);
        public TextView viewsView = findViewById(R.id.tv_views);

        /**
         * -1 means unbound; compared with the position captured by an image callback to drop
         * layout updates for a holder that has moved on.
         */
        private int boundPosition = -1;

        private NewsItemHolder() {
            super(layoutId);
        }

        @Override
        public void onBindView(int position) {
            boundPosition = position;
            if (resetMargins) {
                final int margins = DensityUtil.dp2px(8);
                ViewUtils.setMargins(itemContainer, margins, margins, margins, 0);
                if (itemContainer instanceof CardView) {
                    final CardView cardView = (CardView) itemContainer;
                    cardView.setCardBackgroundColor(0xFFffffff);
                    final int textColor = getColor(R.color.textColor);
                    titleView.setTextColor(textColor);
                    timeView.setTextColor(textColor);
                    viewsView.setTextColor(textColor);
                }
            }

            final FeedItem item = getItem(position);
            titleView.setText(item.getTitle());
            // Appending "000" scales the timestamp by 1000 in string form, e.g. 1600000000 becomes
            // "1600000000000".
            timeView.setText(DateUtils.formatRelativeTime(item.getPubdateAt() + "000"));
            final Integer views = item.getClick();
            // With no click count the comments text is set but the view is hidden; otherwise the
            // shown figure is clicks times 12, e.g. 50 shows 600.
            if (views == null) {
                viewsView.setText(String.format(getString(R.string.news_comments), item.getTotalCt()));
                viewsView.setVisibility(View.GONE);
            } else {
                viewsView.setText(String.format(getString(R.string.news_views), views * 12));
                viewsView.setVisibility(View.VISIBLE);
            }
            // A poster URL stored in the "aid" MMKV store under aid plus "posterUrl" wins; an
            // empty or missing entry falls back to the lite picture.
            MMKV kv = MMKV.mmkvWithID("aid");
            String posterUrl = kv.decodeString(item.getAid() + "posterUrl");
            if(StringUtils.isEmpty(posterUrl)){
                posterUrl = item.getLitePic();
            }

            final Context context = getContext();
            if (layoutId == R.layout.item_game_news_details) {
                GlideApp.with(context).load(posterUrl).into(imageView);
            } else {
                final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.width = imageWidth;
                final Float ratio = imageRatios.get(position);
                if (ratio == null) {
                    // First bind of this position: reserve a 0.56 height (984 px wide gives 551
                    // px) until the drawable arrives.
                    layoutParams.height = (int) (layoutParams.width * 0.56);
                    GlideApp.with(context).load(posterUrl)
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    // The ratio is cached even if the holder has been rebound, so
                                    // the next bind of this position sizes at once; only the
                                    // layout change and display are skipped.
                                    final float ratio = (float) resource.getIntrinsicHeight() / resource.getIntrinsicWidth();
                                    imageRatios.put(position, ratio);
                                    if (boundPosition != position) {
                                        return;
                                    }
                                    layoutParams.height = (int) (layoutParams.width * ratio);
                                    GlideApp.with(context).load(resource).into(imageView);
                                }
                            });
                } else {
                    layoutParams.height = (int) (layoutParams.width * ratio);
                    GlideApp.with(context).load(posterUrl).into(imageView);
                }
            }
        }

        @Override
        public void onRecycled() {
            // Resetting the position makes a pending ratio callback skip this holder, and clearing
            // the request stops the old poster showing in the reused view.
            boundPosition = -1;
            GlideApp.with(getContext()).clear(imageView);
        }
    }
}
