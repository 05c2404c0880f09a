/*
 * Shows a list dialog where the user picks one or several entries, then hands the picks to a
 * listener. The Builder inflates the layout, owns a SelectAdapter and forwards data and limits to
 * it. The adapter keeps a map from list position to item, and row clicks update that map within
 * the minimum and maximum counts. On confirm the Builder checks the map against the minimum before
 * it dismisses and calls OnSelectListener; on cancel it dismisses first. The default limits give
 * multi-select, and resetSelectionLimits switches to single select.
 */
package app.ui.select;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.base.AppAdapter;
import com.sytenia.base.BaseAdapter;
import com.sytenia.base.BaseDialog;
import com.sytenia.iconelf.R;

import app.annotation.SingleClick;
import e.m.e.m_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 *    desc   : da单/多选弹窗
 */
public final class SelectDialog {

    /**
     * Every setter returns this for chaining. The adapter holds all selection state, and the
     * Builder itself keeps only the listener.
     */
    public static final class Builder
            extends MyDialog.Builder<Builder> {

        private final SelectAdapter mAdapter;
        private OnSelectListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.select_dialog);
            RecyclerView recyclerView = findViewById(R.id.rv_select_list);
            // With no item animator, notifyItemChanged redraws a row's checkbox in place and runs
            // no change animation.
            recyclerView.setItemAnimator(null);
            mAdapter = new SelectAdapter(getContext());
            recyclerView.setAdapter(mAdapter);
        }

        /**
         * 根据位置选择
         *
         * @param positions 被选择的位置
         */
        public Builder selectPositions(int... positions) {
            mAdapter.selectPositions(positions);
            return this;
        }

        /**
         * 重置最大可选数量和最小可选数量
         */
        public Builder resetSelectionLimits(){
            mAdapter.resetLimits();
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.tv_ui_cancel) {
                // Cancel dismisses before it checks the listener, so the dialog closes even when
                // no listener is set.
                dismiss();
                if (mListener == null) {
                    return;
                }
                mListener.onCancel(getDialog());
            } else if (viewId == R.id.tv_ui_confirm) {
                // The adapter's own map is passed on, not a copy. With minCount 2 and one row
                // picked, 1 >= 2 fails, so the dialog stays open and the min hint, formatted with
                // 2, goes to m_2.q.
                HashMap map = mAdapter.getSelectedMap();
                if(map.size() >= mAdapter.getMinCount()) {
                    dismiss();
                    if (mListener == null) {
                        return;
                    }
                    mListener.onConfirm(getDialog(), map);
                }else {
                    m_2.q(String.format(getString(R.string.select_min_hint), mAdapter.getMinCount()));
                }
            }
        }

        /**
         * 设置列表选择集合
         */
        public Builder setData(List data) {
            mAdapter.setData(data);
            return this;
        }

        /**
         * 设置列表选择集合
         */
        public Builder setDataResIds(@StringRes int... ids) {
            // Each id is resolved in argument order, so list positions match the order of the ids.
            List<CharSequence> data = new ArrayList<>(ids.length);
            for (int id : ids) {
                data.add(getString(id));
            }
            return setData(data);
        }

        /**
         * 设置列表选择集合
         */
        public Builder setDataStrings(String... strings) {
            // Arrays.asList wraps the varargs array, so the rows keep the same order and count.
            return setData(Arrays.asList(strings));
        }

        /**
         * 设置监听器
         */
        public Builder setListener(OnSelectListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * 设置最大可选数量
         */
        public Builder setMaxCount(int count) {
            mAdapter.setMaxCount(count);
            return this;
        }
        /**
         * 设置最小可选数量
         */
        public Builder setMinCount(int count) {
            mAdapter.setMinCount(count);
            return this;
        }

    }

    public static final class SelectAdapter extends AppAdapter<Object>
            implements BaseAdapter.OnItemClickListener {

        /**
         * Keys are adapter positions and values are the items at those positions. Only the key set
         * decides which rows show as checked.
         */
        @SuppressLint("UseSparseArrays")
        private final HashMap<Integer, Object> selectedMap = new HashMap<>();

        /**
         * Together with the maxCount default of Integer.MAX_VALUE, this means multi-select in
         * which confirm requires at least one pick.
         */
        private int minCount = 1;

        private int maxCount = Integer.MAX_VALUE;


        private SelectAdapter(Context context) {
            super(context);
            setOnItemClickListener(this);
        }

        private HashMap<Integer, Object> getSelectedMap() {
            return selectedMap;
        }

        private boolean isSingleSelect() {
            // 不是单选模式就是多选模式
            return maxCount == 1 && minCount == 1;
        }

        /**
         * Both limits set to 1 make isSingleSelect true. A picked row then can't be unpicked, and
         * a new pick replaces the old one.
         */
        private void resetLimits(){
            setMaxCount(1);
            setMinCount(1);
        }

        /**
         * 设置最大可选数量
         */
        private void setMaxCount(int count){
            maxCount = count;
        }

        /**
         * 设置最小可选数量
         */
        private void setMinCount(int count){
            minCount = count;
        }

        /**
         * 获取最小可选数量
         */
        private int getMinCount(){
            return minCount;
        }
        /**
         * 根据位置选择
         *
         * @param positions 被选择的位置
         */
        private void selectPositions(int... positions) {
            // Adds to the current selection without checking maxCount or clearing earlier picks. A
            // repeated position just overwrites its entry.
            for (int position : positions) {
                selectedMap.put(position, getItem(position));
            }
            notifyDataSetChanged();
        }

        public final class SelectItemHolder
                extends BaseAdapter<?>.ViewHolder {

            private final TextView textView;
            private final CheckBox checkBox;

            public SelectItemHolder() {
                super(R.layout.select_item);
                textView = findViewById(R.id.tv_select_text);
                checkBox = findViewById(R.id.tv_select_checkbox);
            }

            @Override
            public void onBindView(int position) {
                // Rows display toString of each item, so setData accepts any object type.
                textView.setText(getItem(position).toString());
                checkBox.setChecked(selectedMap.containsKey(position));
                // Either branch keeps the checkbox from toggling on its own, so its state comes
                // only from selectedMap as set above.
                if (maxCount == 1) {
                    checkBox.setClickable(false);
                } else {
                    checkBox.setEnabled(false);
                }
            }
        }

        @NonNull
        @Override
        public SelectItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SelectItemHolder();
        }

        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // Clicking a picked row unpicks it, except in single select mode, where the row stays
            // picked.
            if (selectedMap.containsKey(position)) {
                if (isSingleSelect()) {
                    return;
                }
                selectedMap.remove(position);
                notifyItemChanged(position);
            } else {
                // With a max of 1 the old pick is cleared first, so the size check below passes
                // and the new row replaces the old one.
                if (maxCount == 1) {
                    selectedMap.clear();
                    notifyDataSetChanged();
                }
                // Example: with maxCount 3 and 3 rows picked, 3 < 3 fails. The row stays unpicked,
                // and the max hint formatted with 3 goes to m_2.q.
                if(selectedMap.size() < maxCount){
                    selectedMap.put(position, getItem(position));
                    notifyItemChanged(position);
                }else{
                    m_2.q(String.format(getString(R.string.select_max_hint), maxCount));
                }
            }
        }
    }

    /**
     * da单/多选监听
     */
    public interface OnSelectListener<T> {

        /**
         * 点击确定时回调
         *
         * @param dialog 对话框对象
         * @param map 已选元素集合
         */
        void onConfirm(BaseDialog dialog, HashMap<Integer, T> map);

        /**
         * 点击取消时回调
         *
         * @param dialog 对话框对象
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
