/*
 * Shows a bottom-aligned dialog that lists app icons with names, lets the user pick rows or select
 * and clear all of them, and reports the picks through OnSelectIconListener. The Builder owns the
 * views, a progress area and a SelectIconAdapter. The adapter maps list positions to IconListBean
 * entries and updates that map on row clicks within the minimum and maximum counts. Through
 * SelectedStateListener the adapter tells the Builder when the selection fills up or shrinks, so
 * the select-all row follows. setData preselects entries whose ShareHelper open type is known
 * before handing the list over. Confirm, and cancel when it is labelled delete, check the minimum
 * and pass the adapter's map to the listener without closing the dialog.
 */
package app.ui.select;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.base.AppAdapter;
import com.sytenia.base.BaseAdapter;
import com.sytenia.base.BaseDialog;
import com.sytenia.iconelf.R;
import com.sytenia.iconelf.http.response.IconListBean;

import app.annotation.SingleClick;
import com.sytenia.iconelf.http.glide.GlideApp;
import app.support.common.ShareHelper;
import app.ui.util.AnimStyle;
import e.m.e.m_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *    desc   : da单/多选弹窗
 */
public final class SelectIconDialog {

    /**
     * The constructor sets the layout, bottom gravity and animation style. Every other setter
     * returns this for chaining.
     */
    public static final class Builder
            extends BaseDialog.Builder<SelectIconDialog.Builder> {

        private final TextView cancelView;
        private final TextView confirmView;
        private final TextView selectAllText;
        private final CheckBox selectAllCheckBox;
        private final View selectAllContainer;
        private final SelectIconDialog.SelectIconAdapter adapter;
        private OnSelectIconListener<IconListBean> listener;
        private final View progressContainer;

        /**
         * An empty resolved string hides the view with GONE, so it takes no space. Any other text
         * makes the view visible again, so a later call can undo an earlier hide.
         */
        private void setTextOrHide(@StringRes int id, TextView textView) {
            String text = getString(id);
            if(text == null || text.equals("")){
                textView.setVisibility(View.GONE);
                return;
            }
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }

        private final ProgressBar progressBar;
        private final TextView progressText;

        public Builder(Context context) {
            super(context);
            setLayout(R.layout.select_icon_dialog);
            setAnimStyle(AnimStyle.BOTTOM_ANIM_STYLE);
            setGravity(Gravity.BOTTOM);

            // These progress views are only looked up here; setProgress, getProgress and
            // getProgressContainer expose them to callers.
            progressContainer = findViewById(R.id.ll_create_progress);
            progressBar = findViewById(R.id.pb_create_progress);
            progressText = findViewById(R.id.tv_create_progress);

            // The whole select-all row is registered for clicks, and onClick toggles all rows from
            // the checkbox state.
            setOnClickListener(R.id.ll_select_all);
            selectAllContainer = findViewById(R.id.ll_select_all);
            selectAllText = findViewById(R.id.tv_select_all);
            selectAllCheckBox = findViewById(R.id.cb_select_all);

            RecyclerView recyclerView = findViewById(R.id.rv_select_list);
            recyclerView.setItemAnimator(null);
            adapter = new SelectIconDialog.SelectIconAdapter(getContext());
            // These callbacks keep the select-all checkbox and row background in step with clicks
            // on single rows. A background of 0 is fully transparent.
            adapter.setSelectedStateListener(new SelectIconDialog.SelectIconAdapter.SelectedStateListener() {
                @Override
                public void onSelectionFull() {
                    selectAllCheckBox.setChecked(true);
                    selectAllContainer.setBackgroundColor(Color.parseColor("#FAFAFA"));
                }

                @Override
                public void onSelectionReduced() {
                    selectAllCheckBox.setChecked(false);
                    selectAllContainer.setBackgroundColor(0);
                }
            });
            recyclerView.setAdapter(adapter);
            // Rows play the fall_down_layout animation as they are laid out after the adapter is
            // attached.
            recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getContext(), R.anim.fall_down_layout));
            recyclerView.scheduleLayoutAnimation();

            confirmView = findViewById(R.id.tv_confirm);
            cancelView  = findViewById(R.id.tv_cancel);
            // v_masking closes the dialog, while cancel and confirm go through the checks in
            // onClick.
            setOnClickListener(R.id.v_masking, R.id.tv_cancel, R.id.tv_confirm);
        }

        /**
         * 根据位置选择
         *
         * @param positions 被选择的位置
         */
        public Builder selectPositions(int... positions) {
            adapter.selectPositions(positions);
            return this;
        }

        /**
         * 选择所有
         */
        public Builder selectAll(){
            adapter.selectAll();
            return this;
        }

        /**
         * 清空所有选择
         */
        public Builder clearSelection(){
            adapter.clearSelection();
            return this;
        }

        /**
         * 重置最大可选数量和最小可选数量
         */
        public Builder resetSelectionLimits() {
            adapter.resetLimits();
            return this;
        }

        public Builder setCancelText(@StringRes int id){
            setTextOrHide(id, cancelView);
            return this;
        }

        public Builder setTitle(@StringRes int resId){
            TextView textView = findViewById(R.id.tv_title);
            textView.setText(getString(resId));
            return this;
        }

        public int getProgress() {
            // Returns the bar's current value, which is the last setProgress argument unless the
            // bar clamped it to its range.
            return progressBar.getProgress();
        }

        public View getProgressContainer() {
            return progressContainer;
        }

        public Builder setConfirmText(@StringRes int id){
            setTextOrHide(id, confirmView);
            return this;
        }

        @SingleClick
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.tv_cancel) {
                // The cancel view acts as a delete action when its trimmed text equals
                // R.string.delete, as set through setCancelText. The picks then go to onCancel,
                // subject to the minimum, and the dialog stays open. Any other label just closes
                // the dialog.
                if(cancelView.getText().toString().trim().equals(getString(R.string.delete))) {
                    HashMap<Integer, IconListBean> map = adapter.getSelectedItems();
                    if (map.size() >= adapter.getMinCount()) {
                        if (listener == null) {
                            return;
                        }
                        listener.onCancel(getDialog(), map);
                    } else {
                        m_2.q(String.format(getString(R.string.select_min_hint), adapter.getMinCount()));
                    }
                }else {
                    // 直接关闭弹窗
                    close();
                }
            } else if (viewId == R.id.tv_confirm) {
                // Confirm doesn't close the dialog, and the listener receives the adapter's live
                // map. With minCount 1 and nothing picked, 0 >= 1 fails, and only the hint goes to
                // m_2.q.
                HashMap<Integer, IconListBean> map = adapter.getSelectedItems();
                if (map.size() >= adapter.getMinCount()) {
                    if (listener == null) {
                        return;
                    }
                    listener.onConfirm(getDialog(), map);
                } else {
                    m_2.q(String.format(getString(R.string.select_min_hint), adapter.getMinCount()));
                }
            } else if (viewId == R.id.v_masking) {
                // 直接关闭弹窗
                close();
            } else if (viewId == R.id.ll_select_all) {
                // The checkbox state, not a count, decides the direction: checked clears every
                // row, unchecked selects every row. selectAll and clearSelection don't fire
                // SelectedStateListener, so this code sets the checkbox and background itself.
                if(selectAllCheckBox.isChecked()){
                    clearSelection();
                    selectAllCheckBox.setChecked(false);
                    selectAllContainer.setBackgroundColor(0);
                }else{
                    selectAll();
                    selectAllCheckBox.setChecked(true);
                    view.setBackgroundColor(Color.parseColor("#FAFAFA"));
                }
            }
        }

        /**
         * 设置列表选择集合
         */
        public Builder setData(List data) {
            // The header shows the total count; for example, five items format select_all_and_num
            // with 5.
            selectAllText.setText(String.format(getString(R.string.select_all_and_num), data.size()));
            for(int i = 0; i < data.size(); i++){
                Object object = data.get(i);
                if(object instanceof IconListBean){
                    IconListBean iconListBean = (IconListBean) object;
                    int openType = ShareHelper.getOpenType(getContext(), iconListBean.getPackageName());
                    // Every IconListBean whose ShareHelper open type is not TYPE_UNKNOWN is preselected under
                    // its list index. Entries without a package name, such as the names from
                    // setDataStrings, are never preselected. This adds to any existing selection
                    // and runs before the adapter receives the data.
                    if(openType != ShareHelper.TYPE_UNKNOWN) {
                        adapter.getSelectedItems().put(i, iconListBean);
                    }
                }
            }
            // If every row ends up picked, the select-all box starts checked. An empty list with
            // no earlier picks also gives 0 == 0 and is checked. Nothing here unchecks the box.
            if(adapter.getSelectedItems().size() == data.size()){
                selectAllCheckBox.setChecked(true);
                selectAllContainer.setBackgroundColor(Color.parseColor("#FAFAFA"));
            }

            // The adapter receives the data only after the map is filled, so the first bind
            // already shows the preselected rows.
            adapter.setData(data);
            return this;
        }

        /**
         * 设置列表选择集合
         */
        public Builder setDataResIds(@StringRes int... ids) {
            // Ids are resolved in order and routed through setDataStrings, so resource strings
            // also become IconListBean rows.
            List<String> data = new ArrayList<>(ids.length);
            for (int id : ids) {
                data.add(getString(id));
            }
            return setDataStrings(data.toArray(new String[0]));
        }

        /**
         * 设置列表选择集合
         */
        public Builder setDataStrings(String... strings) {
            // 列表只画图标条目，每个字符串成为一个条目的名称
            List<IconListBean> data = new ArrayList<>(strings.length);
            for (String string : strings) {
                IconListBean iconListBean = new IconListBean();
                iconListBean.setAppName(string);
                data.add(iconListBean);
            }
            return setData(data);
        }

        /**
         * 设置监听器
         */
        public Builder setListener(OnSelectIconListener<IconListBean> listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 设置最大可选数量
         */
        public Builder setMaxCount(int count) {
            adapter.setMaxCount(count);
            return this;
        }
        /**
         * 设置最小可选数量
         */
        public Builder setMinCount(int count) {
            adapter.setMinCount(count);
            return this;
        }

        /**
         * The text shows the value with a percent sign, so 42 becomes "42%", even if the bar
         * clamps the value.
         */
        public Builder setProgress(int progress){
            progressBar.setProgress(progress);
            progressText.setText(String.valueOf(progress).concat("%"));
            return this;
        }
    }

    /**
     * The same single or multi-select rules apply as in a plain list, and row clicks also notify a
     * SelectedStateListener.
     */
    public static final class SelectIconAdapter extends AppAdapter<IconListBean>
            implements BaseAdapter.OnItemClickListener {

        private SelectedStateListener selectedStateListener;

        /**
         * Keys are list positions and values are the beans at those positions. The Builder reads
         * this map and fills it directly in setData.
         */
        private final HashMap<Integer, IconListBean> selectedItems = new HashMap<>();

        /**
         * Together with the maxCount default of Integer.MAX_VALUE, this means multi-select in
         * which at least one pick is required.
         */
        private int minCount = 1;

        private int maxCount = Integer.MAX_VALUE;

        private SelectIconAdapter(Context context) {
            super(context);
            setOnItemClickListener(this);
        }

        private HashMap<Integer, IconListBean> getSelectedItems() {
            return selectedItems;
        }

        private boolean isSingleSelect() {
            // 不是单选模式就是多选模式
            return maxCount == 1 && minCount == 1;
        }

        /**
         * 设置最大可选数量
         */
        private void setMaxCount(int count) {
            maxCount = count;
        }

        /**
         * 设置最小可选数量
         */
        private void setMinCount(int count) {
            minCount = count;
        }

        /**
         * 获取最小可选数量
         */
        private int getMinCount() {
            return minCount;
        }

        /**
         * 根据位置选择
         *
         * @param positions 被选择的位置
         */
        private void selectPositions(int... positions) {
            // Adds without a maxCount check and without notifying SelectedStateListener. A
            // repeated position overwrites its entry.
            for (int position : positions) {
                selectedItems.put(position, getItem(position));
            }
            notifyDataSetChanged();
        }

        /**
         * 选择所有
         */
        public void selectAll() {
            // Builds positions 0 to size minus 1 (three items give 0, 1 and 2) and selects all of
            // them. A null list leaves the selection unchanged.
            List<IconListBean> data = getData();
            if (data != null) {
                int[] positions = new int[data.size()];
                for (int i = 0; i < data.size(); i++) {
                    positions[i] = i;
                }
                selectPositions(positions);
            }
        }

        /**
         * 清空所有选择
         */
        public void clearSelection() {
            // Rebinds every row so all checkboxes and backgrounds go back to unpicked.
            selectedItems.clear();
            notifyDataSetChanged();
        }

        public void setSelectedStateListener(SelectedStateListener listener) {
            selectedStateListener = listener;
        }

        private void resetLimits(){
            // Both limits set to 1 make isSingleSelect true, so a picked row stays picked and a
            // new pick replaces it.
            setMaxCount(1);
            setMinCount(1);
        }

        /**
         * The Builder implements this to mirror the selection state on the select-all checkbox and
         * row.
         */
        public interface SelectedStateListener {
            void onSelectionFull();

            void onSelectionReduced();
        }

        public final class IconItemHolder
                extends BaseAdapter<?>.ViewHolder {

            private final LinearLayout iconContainer;
            private final ImageView iconView;
            private final TextView    nameView;
            private final CheckBox checkBox;

            public IconItemHolder() {
                super(R.layout.select_icon_item);
                iconContainer = findViewById(R.id.ll_select_icon);
                iconView = findViewById(R.id.iv_new_app_icon);
                nameView = findViewById(R.id.tv_app_name);
                checkBox = findViewById(R.id.cb_state);
            }

            @Override
            public void onBindView(int position) {
                IconListBean iconListBean = getItem(position);

                // Glide loads the bean's icon URL into this row's image on every bind.
                GlideApp.with(getContext())
                        .load(iconListBean.getIconUrl())
                        .into(iconView);
                int openType = ShareHelper.getOpenType(getContext(), iconListBean.getPackageName());
                // TYPE_UNKNOWN shows the plain name. Any other value appends the installed tip in
                // full-width parentheses and colours only the tip. For the name "Mail", text is
                // "Mail（" with length 5, so the span covers from 5 up to 5 plus the tip length.
                if(openType == ShareHelper.TYPE_UNKNOWN){
                    nameView.setText(iconListBean.getAppName());
                }else{
                    String text = iconListBean.getAppName() + "（";
                    String tipString = getString(R.string.app_installed);
                    String string = text + tipString + "）";
                    SpannableString ss = new SpannableString(string);
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#01DCB7")), text.length(), (text+tipString).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    nameView.setText(ss);
                }

                // Selection is looked up by position, so the background and checkbox follow
                // selectedItems on every rebind.
                boolean isSelected = getSelectedItems().containsKey(position);

                if(isSelected){
                    iconContainer.setBackgroundColor(Color.parseColor("#FAFAFA"));
                }else{
                    iconContainer.setBackgroundColor(0);
                }

              checkBox.setChecked(isSelected);
                // Either branch keeps the checkbox from toggling on its own; only onItemClick
                // changes the selection.
                if (maxCount == 1) {
                    checkBox.setClickable(false);
                } else {
                    checkBox.setEnabled(false);
                }
            }
        }

        @NonNull
        @Override
        public IconItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new IconItemHolder();
        }

        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // Clicking a picked row unpicks it and reports onSelectionReduced, unless single
            // select mode keeps the row picked.
            if (selectedItems.containsKey(position)) {
                if (isSingleSelect()) {
                    return;
                }
                selectedItems.remove(position);
                notifyItemChanged(position);

                if (selectedStateListener == null) {
                    return;
                }
                selectedStateListener.onSelectionReduced();
            } else {
                // With a max of 1 the previous pick is cleared first, so the size check below
                // passes and the new row replaces the old one.
                if (maxCount == 1) {
                    selectedItems.clear();
                    notifyDataSetChanged();
                }
                if (selectedItems.size() < maxCount) {
                    selectedItems.put(position, getItem(position));
                    notifyItemChanged(position);
                    // onSelectionFull fires only when an add makes the count equal maxCount; for
                    // example, with maxCount 3 the third pick fires it.
                    if (selectedItems.size() == maxCount) {
                        if (selectedStateListener == null) {
                            return;
                        }
                        selectedStateListener.onSelectionFull();
                    }
                } else {
                    // At the limit the row stays unpicked, and the max hint formatted with
                    // maxCount goes to m_2.q.
                    m_2.q(String.format(getString(R.string.select_max_hint), maxCount));
                }
            }
        }
    }

    /**
     * da单/多选监听
     */
    public interface OnSelectIconListener<T> {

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
         * @param map 已选元素集合
         */
        default void onCancel(BaseDialog dialog, HashMap<Integer, T> map) {}
    }
}
