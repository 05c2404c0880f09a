/*
 * Bottom-sheet dialog that lists categories in a RecyclerView. One row can be checked at a time.
 * The Builder owns the adapter and the click handling. A click marks the chosen row, redraws the
 * list, then after 300 ms reports the choice to the listener and closes the dialog. The
 * CategoryItem objects are shared with the caller, and their selected flags are changed in place.
 */
package app.core.main.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sytenia.base.AppAdapter;
import com.sytenia.base.BaseAdapter;
import com.sytenia.base.BaseDialog;
import com.sytenia.iconelf.R;

import app.ui.util.AnimStyle;

import java.util.List;

/**
 *    desc   : 相册/分类选择弹窗
 */
public final class CategoryDialog {

    /**
     * Builder that sets up the layout and list in its constructor. The data and listener are
     * supplied afterwards.
     */
    public static final class Builder extends BaseDialog.Builder<Builder>
            implements BaseAdapter.OnItemClickListener {

        /**
         * Read only when the delayed click callback runs, so it can be set any time before a
         * click.
         */
        private OnListener listener;
        private final CategoryAdapter adapter;

        public Builder(Context context) {
            super(context);
            // The content view is set first so findViewById can find the list below.
            setContentView(R.layout.category_dialog);
            setAnimStyle(AnimStyle.BOTTOM_ANIM_STYLE);
            setGravity(Gravity.BOTTOM);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            RecyclerView recyclerView = findViewById(R.id.rv_category_list);
            adapter = new CategoryAdapter(context);
            // The builder itself handles item clicks.
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
        }

        public Builder setData(List<CategoryItem> data) {
            // The list is passed on as is, so later selection changes are made to the caller's
            // items.
            adapter.setData(data);
            // 滚动到选中的位置
            for (int i = 0; data != null && i < data.size(); i++) {
                if (data.get(i).isSelected()) {
                    RecyclerView recyclerView = findViewById(R.id.rv_category_list);
                    recyclerView.scrollToPosition(i);
                    break;
                }
            }
            return this;
        }

        public Builder setList(List<CategoryItem> data) {
            // Same as setData.
            return setData(data);
        }

        public Builder setOnItemSelectedListener(OnListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setListener(OnListener listener) {
            // Same as setOnItemSelectedListener.
            return setOnItemSelectedListener(listener);
        }

        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            List<CategoryItem> data = adapter.getData();
            // With no data set, clicks are ignored.
            if (data == null) {
                return;
            }
            // 更新选中状态
            for (CategoryItem item : data) {
                // Clearing every flag first leaves exactly one selected item.
                item.selected = false;
            }
            data.get(position).selected = true;
            adapter.notifyDataSetChanged();
            // The 300 ms delay lets the new check mark show before the dialog closes.
            postDelayed(() -> {
                if (listener != null) {
                    // Position and item come from the same list that was just updated. The
                    // listener also receives the dialog.
                    listener.onSelected(getDialog(), position, data.get(position));
                }
                // Dismisses even when no listener is set.
                dismiss();
            }, 300);
        }
    }

    private static final class CategoryAdapter extends AppAdapter<CategoryItem> {

        private CategoryAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every row uses the same holder type, so viewType is ignored.
            return new ItemHolder();
        }

        private final class ItemHolder extends BaseAdapter<?>.ViewHolder {

            /**
             * Field initializers run after the super constructor inflates the row layout, so these
             * lookups find the views.
             */
            private final ImageView iconView = findViewById(R.id.iv_category_icon);
            private final TextView nameView = findViewById(R.id.tv_category_name);
            private final TextView remarkView = findViewById(R.id.tv_category_remark);
            private final CheckBox checkBox = findViewById(R.id.cb_category_check);

            private ItemHolder() {
                super(R.layout.category_item);
            }

            @Override
            public void onBindView(int position) {
                CategoryItem item = getItem(position);
                // Glide loads the cover asynchronously into the reused image view.
                Glide.with(getContext()).load(item.getCover()).into(iconView);
                nameView.setText(item.getName());
                remarkView.setText(item.getRemark());
                checkBox.setChecked(item.isSelected());
                // INVISIBLE keeps the checkbox's space, so the row layout does not shift between
                // checked and unchecked rows.
                checkBox.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * 分类条目
     */
    public static class CategoryItem {

        // 封面
        private final String cover;
        // 名称
        private final String name;
        // 备注（数量）
        private final String remark;
        // 是否选中
        private boolean selected;

        /**
         * selected is the only mutable field. The dialog sets it when a row is clicked.
         */
        public CategoryItem(String cover, String name, String remark, boolean selected) {
            this.cover = cover;
            this.name = name;
            this.remark = remark;
            this.selected = selected;
        }

        public String getCover() {
            return cover;
        }

        public String getName() {
            return name;
        }

        public String getRemark() {
            return remark;
        }

        public boolean isSelected() {
            return selected;
        }
    }

    /**
     * Receives the chosen row after the delay, just before dismissal.
     */
    public interface OnListener {

        /**
         * 选择了某个分类
         */
        void onSelected(BaseDialog dialog, int position, CategoryItem item);
    }
}
