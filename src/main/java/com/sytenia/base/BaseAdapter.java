/*
 * Base RecyclerView adapter whose holders are inner classes, so each holder reads the adapter's
 * listeners and current RecyclerView directly. Listeners set on the adapter are applied to a
 * holder's views each time it is bound. Every click is mapped back to a position in this adapter
 * before a listener is called. Attaching to a RecyclerView records it and supplies a default
 * layout manager; detaching clears it again.
 */
package com.sytenia.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.widget.layout.WrapRecyclerView;

/**
 * RecyclerView 适配器基类：布局 id 创建 ViewHolder，统一处理条目和子 View 点击
 */
public abstract class BaseAdapter<VH extends BaseAdapter<?>.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final Context context;
    private RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private SparseArray<OnChildClickListener> childClickListeners;

    /**
     * The field is assigned before the check, but a null context still throws, so every later
     * context call can count on having one.
     */
    public BaseAdapter(Context context) {
        this.context = context;
        if (context == null) {
            throw new IllegalArgumentException("are you ok?");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Click wiring runs on every bind, before the subclass binds, so a recycled holder picks
        // up any listeners added since it was last bound.
        holder.bindClicks();
        holder.onBindView(position);
    }

    @Override
    public void onViewRecycled(@NonNull VH holder) {
        super.onViewRecycled(holder);
        holder.onRecycled();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // 没有设置布局管理器时用默认的
        if (recyclerView.getLayoutManager() == null) {
            RecyclerView.LayoutManager layoutManager = createLayoutManager(context);
            if (layoutManager != null) {
                recyclerView.setLayoutManager(layoutManager);
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    /**
     * 默认的布局管理器，子类可重写
     */
    protected RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public Context getContext() {
        return context;
    }

    public String getString(@StringRes int id) {
        return context.getString(id);
    }

    public String getString(@StringRes int id, Object... formatArgs) {
        return context.getString(id, formatArgs);
    }

    public int getColor(@ColorRes int id) {
        return ContextCompat.getColor(context, id);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // If the adapter is already attached, all rows are rebound so their views get the new
        // listener through bindClicks.
        checkRecyclerViewState();
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        checkRecyclerViewState();
        itemLongClickListener = listener;
    }

    public void setOnChildClickListener(@IdRes int id, OnChildClickListener listener) {
        checkRecyclerViewState();
        if (childClickListeners == null) {
            childClickListeners = new SparseArray<>();
        }
        // One listener per child id; a second call with the same id replaces the first.
        childClickListeners.put(id, listener);
    }

    // 监听器要在 setAdapter 之前设置
    private void checkRecyclerViewState() {
        if (recyclerView != null) {
            // 已绑定的条目在下次绑定时生效
            notifyDataSetChanged();
        }
    }

    /**
     * ViewHolder 基类
     */
    public abstract class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        public ViewHolder(@LayoutRes int id) {
            // The RecyclerView is passed only as the parent for LayoutParams; attachToRoot is
            // false because RecyclerView adds item views itself.
            this(LayoutInflater.from(getContext()).inflate(id, getRecyclerView(), false));
        }

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * 绑定数据
         */
        public void onBindView(int position) {
            bind(position);
        }

        public void bind(int position) {
        }

        /**
         * 条目被回收
         */
        public void onRecycled() {
            recycle();
        }

        public void recycle() {
        }

        // 每次绑定时按当前的监听器设置点击
        void bindClicks() {
            // Listeners are only ever set here, never removed, so a view can still reach onClick
            // after its adapter listener is set to null; onClick checks for null.
            if (itemClickListener != null) {
                itemView.setOnClickListener(this);
            }
            if (itemLongClickListener != null) {
                itemView.setOnLongClickListener(this);
            }
            if (childClickListeners != null) {
                for (int i = 0; i < childClickListeners.size(); i++) {
                    // Ids with no matching view in this row are skipped.
                    View childView = findViewById(childClickListeners.keyAt(i));
                    if (childView != null) {
                        childView.setOnClickListener(this);
                    }
                }
            }
        }

        public int getViewHolderPosition() {
            // 相对本适配器的位置：WrapRecyclerView 的 getAdapter() 是本适配器，位置里算着它的头部，要减去
            int position = getBindingAdapterPosition();
            // Example: 2 header views and a binding position of 5 give 3. A negative position,
            // such as a holder that is not bound, is returned unchanged.
            if (position >= 0 && recyclerView instanceof WrapRecyclerView) {
                position -= ((WrapRecyclerView) recyclerView).getHeaderViewsCount();
            }
            return position;
        }

        public View getItemView() {
            return itemView;
        }

        public <V extends View> V findViewById(@IdRes int id) {
            return itemView.findViewById(id);
        }

        @Override
        public void onClick(View view) {
            int position = getViewHolderPosition();
            // Positions outside this adapter's items, such as header rows or a holder being
            // removed, are ignored.
            if (position < 0 || position >= getItemCount()) {
                return;
            }
            // A click on the whole row goes to the item listener; any other view is looked up by
            // its id among the child listeners.
            if (view == itemView) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(recyclerView, view, position);
                }
                return;
            }
            if (childClickListeners != null) {
                OnChildClickListener listener = childClickListeners.get(view.getId());
                if (listener != null) {
                    listener.onChildClick(recyclerView, view, position);
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            int position = getViewHolderPosition();
            if (position < 0 || position >= getItemCount()) {
                return false;
            }
            // Returning false lets the long click go on unhandled when no listener is set or the
            // view is not the row itself.
            if (view == itemView && itemLongClickListener != null) {
                return itemLongClickListener.onItemLongClick(recyclerView, view, position);
            }
            return false;
        }
    }

    /**
     * 条目点击
     */
    public interface OnItemClickListener {

        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }

    /**
     * 条目长按
     */
    public interface OnItemLongClickListener {

        boolean onItemLongClick(RecyclerView recyclerView, View itemView, int position);
    }

    /**
     * 子 View 点击
     */
    public interface OnChildClickListener {

        void onChildClick(RecyclerView recyclerView, View childView, int position);
    }

    /**
     * 子 View 点击（另一种写法，传给 setOnChildClickListener）
     */
    public interface OnItemChildClickListener extends OnChildClickListener {

        void onItemChildClick(RecyclerView recyclerView, View childView, int position);

        @Override
        default void onChildClick(RecyclerView recyclerView, View childView, int position) {
            onItemChildClick(recyclerView, childView, position);
        }
    }
}
