/*
 * Drives a vertical list of mixed rows for one icon pack: title rows, rows that each hold a nested
 * five-column grid of icons, and ad rows. getItemViewType reads the type stored in each item, and
 * onCreateViewHolder maps that type to a holder. Each icon row builds a child adapter that shares
 * this adapter's loader, package name and handler. It routes that adapter's clicks to the single
 * listener from setListener and passes the child adapter along, so the receiver can read the
 * tapped icon.
 */
package com.sytenia.iconelf.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.iconelf.R;

import ui.items.IconItem;
import iconpack.IconPackLoader;
import app.support.common.display.DensityUtil;

import java.util.List;

/**
 * 图标包多布局适配器
 */
public final class TpIconPackAdapter extends BaseAdAdapter<IconItem> {

    private final IconPackLoader model;
    private final String iconPackPkgName;
    private final int columnCount = 5;
    private final Handler handler;
    private TpIconPackAdapter.OnIconPackItemClickListener listener;

    public TpIconPackAdapter(Context context, IconPackLoader model, String iconPackPkgName, Handler handler) {
        super(context);
        this.model = model;
        this.iconPackPkgName = iconPackPkgName;
        this.handler = handler;
    }

    @Override
    public String getAdSource() {
        return getString(R.string.icon_library_third_party);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder;
        switch (viewType) {
            // Type 1 gives a title and type 2 an icon row. Any other type falls through to the ad
            // holder, so an item with an unexpected type still gets a view.
            default:
                // 广告布局
                int adWidth = DensityUtil.getScreenWidth() - DensityUtil.dp2px(16.0F) * 2;
                // For example, a 1080 px screen at density 3 loses 2 × 48 px of margin, giving an
                // ad 984 px wide and (int)(984 × 0.67) = 659 px high.
                int adHeight = (int) (adWidth * 0.67);
                int adPadding = DensityUtil.dp2px(16.0F);
                holder = new AdHolder(adWidth, adHeight, 0, adPadding, 0, 0, 0);
                break;
            case 2:
                holder = new IconRowViewHolder();
                break;
            case 1:
                holder = new TitleViewHolder();
                break;
        }
        return holder;
    }

    public final class TitleViewHolder extends ViewHolder {

        private final TextView titleView;

        private TitleViewHolder() {
            super(R.layout.item_icon_title);
            titleView = findViewById(R.id.tv_title);
        }

        @Override
        public void onBindView(int position) {
            IconItem item = getItem(position);
            String title = (String) item.getData();
            titleView.setText(title);
            int screenWidth = DensityUtil.getScreenWidth();
            // Width of one grid column: the screen less 16dp on each side, split into columnCount
            // parts. On a 1080 px, density 3 screen that is 984 / 5 = 196 px, and the nested grid
            // uses the same columnCount, so the two stay in step.
            screenWidth = (screenWidth - DensityUtil.dp2px(16.0F) * 2) / columnCount;
            // Pads the title by half of what is left after a 36dp width inside one column, here
            // (196 − 108) / 2 = 44 px. Its text then starts where a centred 36dp box in the first
            // column would.
            int padding = (screenWidth - DensityUtil.dp2px(36.0F)) / 2;
            int paddingVertical = DensityUtil.dp2px(16.0F);
            titleView.setPadding(padding, paddingVertical, padding, paddingVertical);
        }
    }

    public final class IconRowViewHolder extends ViewHolder {

        private final RecyclerView iconListView;

        private IconRowViewHolder() {
            super(R.layout.item_icon_rv);
            iconListView = findViewById(R.id.rv_icon);
        }

        @Override
        public void onBindView(int position) {
            IconItem item = getItem(position);
            List<String> data = (List<String>) item.getData();

            Context context = getContext();
            //设置RecyclerView布局管理器（设置一行显示几个）
            iconListView.setLayoutManager(new GridLayoutManager(context, columnCount));
            iconListView.setItemAnimator(new DefaultItemAnimator());
            //创建适配器
            TpIconPackChildAdapter adapter = new TpIconPackChildAdapter(context, model, iconPackPkgName, handler);
            //设置每项点击监听
            adapter.setOnItemClickListener((recyclerView, itemView, position1) -> {
                // The listener field is read at click time, so a listener set after binding still
                // receives clicks. With none set, the tap is dropped.
                if (listener == null) {
                    return;
                }
                listener.onItemClick(recyclerView, itemView, position1, adapter);
            });
            //将adapter加入到RecyclerView中
            iconListView.setAdapter(adapter);
            adapter.setData(data);

            // Replays the fall-down animation each time the row is bound.
            iconListView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getContext(), R.anim.fall_down_layout));
            iconListView.scheduleLayoutAnimation();
        }
    }

    public void setListener(OnIconPackItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 点击的分布条目
     */
    public interface OnIconPackItemClickListener {
        void onItemClick(RecyclerView recyclerView, View itemView, int position, TpIconPackChildAdapter adapter);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }
}
