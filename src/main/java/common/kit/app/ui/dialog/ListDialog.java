/*
 * Builds a bottom sheet that shows any list of objects as text rows in a RecyclerView. The Builder
 * inflates the layout, attaches a MenuAdapter whose item clicks come back to the Builder, and
 * registers the cancel view. Tapping a row or cancel first dismisses the dialog and then reports
 * to the OnListener, if one is set.
 */
package common.kit.app.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.base.AppAdapter;
import com.sytenia.base.BaseAdapter;
import com.sytenia.base.BaseDialog;
import com.sytenia.iconelf.R;

import app.annotation.SingleClick;
import app.ui.util.AnimStyle;

import java.util.List;

/**
 *    desc   : 点击选择的菜单弹窗
 */
public final class ListDialog {

    /**
     * The listener is kept raw so that setListener accepts an OnListener of any item type, and
     * setList hands the adapter a List<Object>.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static final class Builder extends BaseDialog.Builder<Builder>
            implements BaseAdapter.OnItemClickListener {

        private OnListener listener;
        private final MenuAdapter adapter;

        public Builder(Context context) {
            super(context);
            // The layout must be set before the findViewById call below, which looks up the
            // RecyclerView in it.
            setContentView(R.layout.list_dialog);
            setAnimStyle(AnimStyle.BOTTOM_ANIM_STYLE);
            setGravity(Gravity.BOTTOM);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            RecyclerView recyclerView = findViewById(R.id.rv_list_list);
            adapter = new MenuAdapter(context);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
            // Only the cancel view is routed to onClick; rows go to onItemClick.
            setOnClickListener(R.id.tv_list_cancel);
        }

        public Builder setList(List<?> data) {
            // Unchecked cast: the adapter stores the caller's elements as Object.
            adapter.setData((List<Object>) data);
            return this;
        }

        public Builder setListener(OnListener<?> listener) {
            this.listener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            // The dialog is dismissed for any click, but onCancel fires only for the cancel view
            // and only when a listener exists.
            dismiss();
            if (view.getId() == R.id.tv_list_cancel && listener != null) {
                listener.onCancel(getDialog());
            }
        }

        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            dismiss();
            if (listener != null) {
                // The raw listener receives the adapter's object for this row with no type check
                // against its T.
                listener.onSelected(getDialog(), position, adapter.getItem(position));
            }
        }
    }

    private static final class MenuAdapter extends AppAdapter<Object> {

        private MenuAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each holder inflates its own list_item view through the super constructor.
            return new ItemHolder();
        }

        private final class ItemHolder extends BaseAdapter<?>.ViewHolder {

            /**
             * Field initializers run after the super(R.layout.list_item) call, so the item view
             * already exists for this lookup.
             */
            private final TextView textView = findViewById(R.id.tv_list_text);

            private ItemHolder() {
                super(R.layout.list_item);
            }

            @Override
            public void onBindView(int position) {
                // String.valueOf shows a null element as the text "null".
                textView.setText(String.valueOf(getItem(position)));
            }
        }
    }

    /**
     * T is the element type passed to setList. onCancel defaults to a no-op, so callers may
     * implement only onSelected.
     */
    public interface OnListener<T> {

        /**
         * 选择了某一项
         */
        void onSelected(BaseDialog dialog, int position, T item);

        /**
         * 点击取消
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
