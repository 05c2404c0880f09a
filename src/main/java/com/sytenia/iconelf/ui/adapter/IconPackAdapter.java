/*
 * Shows icon-pack categories, where each SubCateListBean's type picks its row kind: 0 shows a link
 * card, 1 shows a grid of icons with a batch-create button, and every other value shows an ad
 * card. Each icon row builds a fresh IconPackChildAdapter when it is bound. Icon taps,
 * batch-create taps and link taps all go to the single IconPackListener given through setListener,
 * and while no listener is set those taps do nothing. The showAllIcon flag is fixed at
 * construction and decides whether icon grids keep their layout height or are clipped to 60dp.
 */
package com.sytenia.iconelf.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.base.BaseAdapter;
import com.sytenia.iconelf.R;
import com.sytenia.iconelf.http.response.IconListBean;
import com.sytenia.iconelf.http.response.SubCateListBean;
import com.sytenia.widget.view.RippleView;

import app.support.common.CollectionUtils;
import app.support.common.StringUtils;
import app.support.common.display.DensityUtil;

import java.util.List;

public final class IconPackAdapter extends BaseAdAdapter<SubCateListBean> {

    /**
     * View type for a bean whose type is 0; onCreateViewHolder maps it to DeepLinkHolder.
     */
    public final static int deepLinkType = 0;
    /**
     * View type 1, mapped to IconRowHolder; any type other than these two values falls through to
     * an ad holder.
     */
    public final static int iconListType = 1;
    /**
     * Read by every click lambda at tap time, not at bind time, so a listener set after binding
     * still receives later taps.
     */
    private IconPackListener listener;
    private final boolean showAllIcon;
    /**
     * Column count of each icon grid; DeepLinkHolder also divides the content width by it to size
     * its side padding.
     */
    private final int spanCount = 5;

    public IconPackAdapter(Context context, boolean showAllIcon) {
        super(context);
        this.showAllIcon = showAllIcon;
    }


    /**
     * Returns false for an empty list or when any entry has an empty app name or package name;
     * only a list where every entry has both gets the batch-create controls.
     */
    public static boolean isIconListValid(List<IconListBean> iconList) {
        if (CollectionUtils.isEmptyList(iconList)) {
            return false;
        }

        for (IconListBean iconListBean : iconList) {
            if (StringUtils.isEmpty(iconListBean.getAppName()) || StringUtils.isEmpty(iconListBean.getPackageName())) {
                return false;
            }
        }

        return true;
    }

    @Override
    public String getAdSource() {
        return getString(R.string.icon_library_officially_provided);
    }

    /**
     * 条目类型
     */
    @Override
    public int getItemViewType(int position) {
        // The bean's own type field picks the row kind, so the data decides whether a position is
        // a link card, an icon row or an ad.
        return getItem(position).getType();
    }

    /**
     * 创建ViewHolder
     */
    @Override
    @NonNull
    public BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case deepLinkType:
                return new DeepLinkHolder();

            case iconListType:
                return new IconRowHolder();
        }
        // Reached only for types other than 0 and 1. Width is the screen minus 16dp on each side
        // and height is 0.67 of it: on a 1080px screen at density 3, 1080 - 96 = 984 wide and
        // (int) 659.28 = 659 high.
        int adWidth = DensityUtil.getScreenWidth() - DensityUtil.dp2px(16) * 2;
        int adHeight = (int) (adWidth * 0.67);
        return new AdHolder(adWidth, adHeight, 0, DensityUtil.dp2px(16), 0, 0, 0);
    }

    public final class IconRowHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private final RecyclerView childList = findViewById(R.id.rv_icon);
        private final TextView batchButton = findViewById(R.id.tv_batch_creation);
        private final RippleView rippleView = findViewById(R.id.ripple_view);
        private final View layerView = findViewById(R.id.layer);

        private IconRowHolder() {
            super(R.layout.item_icon_rv);
        }
        /**
         * 绑定数据
         */
        @Override
        public void onBindView(int position) {
            // With showAllIcon false the grid is clipped to 60dp; with it true the height from the
            // layout stays untouched.
            if (!showAllIcon) {
                ViewGroup.LayoutParams params = childList.getLayoutParams();
                params.height = DensityUtil.dp2px(60);
                childList.setLayoutParams(params);
            }

            Context context = getContext();
            SubCateListBean subCateListBean = getItem(position);

            // A new layout manager, animator and child adapter are made on every bind, so a
            // recycled holder never keeps another position's grid state.
            childList.setLayoutManager(new GridLayoutManager(context, spanCount));
            childList.setItemAnimator(new DefaultItemAnimator());
            List<IconListBean> multipleItem = subCateListBean.getIconList();
            IconPackChildAdapter childAdapter = new IconPackChildAdapter(context);

            // The lambda captures this position's list and bean, so a tap at optPosition reads the
            // icon from that list; the icon URL may already be a local cache path, because
            // IconPackChildAdapter rewrites it when a cached file exists.
            childAdapter.setOnItemClickListener((recyclerView, viewGroup, optPosition) -> {
                if (listener == null) {
                    return;
                }

                IconListBean iconListBean = multipleItem.get(optPosition);
                String iconUrl = iconListBean.getIconUrl();
                String packageName = iconListBean.getPackageName();

                listener.onItemClick(recyclerView, viewGroup, optPosition, iconUrl, subCateListBean.getName(), packageName);
            });

            childList.setAdapter(childAdapter);
            childAdapter.setData(multipleItem);

            // Reloads and schedules the fall-down layout animation, so the icons animate in again
            // each time the row is bound.
            childList.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getContext(), R.anim.fall_down_layout));
            childList.scheduleLayoutAnimation();

            // The batch button, ripple and overlay layer are shown or hidden together, depending
            // on isIconListValid.
            if (isIconListValid(multipleItem)) {
                batchButton.setVisibility(View.VISIBLE);
                batchButton.setOnClickListener(v -> {
                    if (listener == null) {
                        return;
                    }
                    listener.onBatchCreate(subCateListBean.getCatId(), subCateListBean.getName(), multipleItem);

                    // Hiding the ripple and clearing the bean's flag keeps it hidden when this row
                    // is bound again.
                    rippleView.setVisibility(View.GONE);
                    subCateListBean.setShowRipple(false);
                });

                // The ripple follows the per-bean flag, which the batch-create tap above turns
                // off.
                if (subCateListBean.isShowRipple()) {
                    rippleView.setVisibility(View.VISIBLE);
                } else {
                    rippleView.setVisibility(View.GONE);
                }
                layerView.setVisibility(View.VISIBLE);
            } else {
                batchButton.setVisibility(View.GONE);
                rippleView.setVisibility(View.GONE);
                layerView.setVisibility(View.GONE);
            }
        }
    }

    public final class DeepLinkHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private final View qqLinkLayout = findViewById(R.id.qq_link_ll);
        private final TextView nameView = findViewById(R.id.tv_icon_pack_name);
        private final TextView authorView = findViewById(R.id.tv_icon_pack_author);
        private final View originView = findViewById(R.id.tv_origin);
        private final TextView usageView = findViewById(R.id.tv_icon_pack_usage_amount);
        private final TextView jumpDescView = findViewById(R.id.tv_jump_desc);

        private DeepLinkHolder() {
            super(R.layout.item_deeplink);
        }
        /**
         * 绑定数据
         */
        @Override
        public void onBindView(int position) {
            Context context = getContext();
            SubCateListBean deepLinkBean = getItem(position);

            // Side padding is half of one grid cell's width minus 40dp: at 1080px and density 3,
            // (1080 - 96) / 5 = 196, minus 120 gives 76, so 38px on each side.
            int width = (DensityUtil.getScreenWidth() - DensityUtil.dp2px(16) * 2) / spanCount - DensityUtil.dp2px(40);
            int padding = DensityUtil.dp2px(16);
            int horizontal = width / 2;
            qqLinkLayout.setPadding(horizontal, padding, horizontal, padding);

            String cateName = deepLinkBean.getName();
            String author = deepLinkBean.getAuthor();
            int subscribes = deepLinkBean.getSubscribes();
            String jumpUrl = deepLinkBean.getJumpUrl();

            nameView.setText(cateName);
            // One fixed author literal is shown as the app's own name; any other author is shown
            // as is.
            if (author.equals("示例工作室")) {
                authorView.setText(getString(R.string.app_name));
            } else {
                authorView.setText(author);
            }

            // This check compares the raw author, not the text shown, so the origin view hides
            // only when the author value itself equals the app name.
            if (author.equals(getString(R.string.app_name))) {
                originView.setVisibility(View.GONE);
            } else {
                originView.setVisibility(View.VISIBLE);
            }

            usageView.setText(getString(R.string.icon_pack_people_using, formatCount(subscribes)));

            // With no jump URL, the description and the click listener stay cleared.
            jumpDescView.setText("");
            qqLinkLayout.setOnClickListener(null);
            if (StringUtils.isEmpty(jumpUrl)) {
                return;
            }

            // The URL scheme prefix picks the description text. Other prefixes leave it empty.
            if (jumpUrl.startsWith("sinaweibo")) {
                jumpDescView.setText(context.getResources().getString(R.string.sina));
            } else if (jumpUrl.startsWith("mqqopensdkapi")) {
                jumpDescView.setText(context.getResources().getString(R.string.icon_pack_fans_group));
            }

            // The raw author, not the displayed replacement, is passed to onLinkClick along with
            // the name and URL captured at bind time.
            qqLinkLayout.setOnClickListener(view -> {
                        if (listener == null) {
                            return;
                        }
                        listener.onLinkClick(cateName, author, jumpUrl);
                    }
            );
        }
    }

    /**
     * Passing null turns all row taps into no-ops.
     */
    public void setListener(IconPackListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the three kinds of taps from the rows; onItemClick's themeName is the category name
     * of the row holding the icon.
     */
    public interface IconPackListener {

        /**
         * 批量创建被点击
         */
        void onBatchCreate(int cateId, String cateName, List<IconListBean> multipleItem);

        /**
         * 链接被点击
         */
        void onLinkClick(String groupName, String linkAuthor, String jumpUrl);

        /**
         * 图标包图标被点击
         */
        void onItemClick(RecyclerView rv, View child, int recyclerPosition, String iconUrl, String themeName, String packageName);
    }
}
