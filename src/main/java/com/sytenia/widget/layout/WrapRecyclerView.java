/*
 * A RecyclerView that always installs its own inner adapter. That adapter lists header Views
 * first, then the caller's items, then footer Views, and passes every call about the caller's
 * items on to the caller's adapter with positions shifted by the header count. Each header or
 * footer View is registered once under its own view type far below zero, so onCreateViewHolder can
 * return that exact View inside an ExtraViewHolder. A ForwardObserver re-sends the real adapter's
 * change events offset past the headers. getAdapter returns the caller's adapter; attach listeners
 * and the HolderCallback hear only about header and footer holders.
 */
package com.sytenia.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *    desc   : 支持添加头部和底部的 RecyclerView
 *    The real adapter is wrapped: headers come first, then the real items, then the footers.
 */
public final class WrapRecyclerView extends RecyclerView {

    /** Extra (header or footer) holders attached to or detached from the window */
    public interface OnViewAttachListener {
        void onViewAttached(@NonNull RecyclerView.ViewHolder holder);

        void onViewDetached(@NonNull RecyclerView.ViewHolder holder);
    }

    /** Same event as OnViewAttachListener, other spelling */
    public interface ExtraViewHolderListener extends OnViewAttachListener {
    }

    /** Header and footer holders after they are bound */
    public interface HolderCallback {
        void onHeaderBound(@NonNull RecyclerView.ViewHolder holder);

        void onFooterBound(@NonNull RecyclerView.ViewHolder holder);
    }

    /**
     * A single wrapper, created once and reused by every setAdapter call.
     */
    private final WrapAdapter wrapAdapter = new WrapAdapter();
    /**
     * Kept only so getAdapter can return it; the wrapper holds its own reference for its work.
     */
    private RecyclerView.Adapter realAdapter;
    private final List<OnViewAttachListener> attachListeners = new ArrayList<>();
    private HolderCallback holderCallback;

    public WrapRecyclerView(@NonNull Context context) {
        super(context);
    }

    public WrapRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(@Nullable RecyclerView.Adapter adapter) {
        // Detach first, so the old real adapter gets onDetachedFromRecyclerView
        super.setAdapter(null);
        realAdapter = adapter;
        // Moves the data observer from the old real adapter to the new one before the wrapper is
        // attached again, so the onAttachedToRecyclerView call that attaching triggers reaches the
        // new adapter. A null adapter leaves only headers and footers.
        wrapAdapter.setRealAdapter(adapter);
        // 没有数据时也显示头部和底部
        super.setAdapter(wrapAdapter);
    }

    /** The adapter given to setAdapter, not the wrapper */
    @Nullable
    @Override
    public RecyclerView.Adapter getAdapter() {
        return realAdapter;
    }

    public View addHeaderView(@LayoutRes int id) {
        // The list is passed as parent only to build layout params (attachToRoot is false); the
        // view is added as a header.
        View headerView = LayoutInflater.from(getContext()).inflate(id, this, false);
        addHeaderView(headerView);
        return headerView;
    }

    public void addHeaderView(View view) {
        // A view that is already a header or a footer is ignored, so no view appears twice.
        if (wrapAdapter.headers.contains(view) || wrapAdapter.footers.contains(view)) {
            return;
        }
        wrapAdapter.register(view);
        wrapAdapter.headers.add(view);
        // The new header goes at the end of the header block, before the real items; a third
        // header lands at position 2.
        wrapAdapter.notifyItemInserted(wrapAdapter.headers.size() - 1);
    }

    public void removeHeaderView(View view) {
        int index = wrapAdapter.headers.indexOf(view);
        if (index < 0) {
            return;
        }
        // The view's type registration stays, so adding the same view again reuses its type.
        wrapAdapter.headers.remove(index);
        wrapAdapter.notifyItemRemoved(index);
    }

    public View addFooterView(@LayoutRes int id) {
        View footerView = LayoutInflater.from(getContext()).inflate(id, this, false);
        addFooterView(footerView);
        return footerView;
    }

    public void addFooterView(View view) {
        if (wrapAdapter.headers.contains(view) || wrapAdapter.footers.contains(view)) {
            return;
        }
        wrapAdapter.register(view);
        wrapAdapter.footers.add(view);
        // The footer goes after every item: with 2 headers, 5 items and this first footer the
        // count becomes 8 and it is inserted at 7.
        wrapAdapter.notifyItemInserted(wrapAdapter.getItemCount() - 1);
    }

    public void removeFooterView(View view) {
        int index = wrapAdapter.footers.indexOf(view);
        if (index < 0) {
            return;
        }
        wrapAdapter.footers.remove(index);
        // Adapter position of a footer is headers + real items + index: with 2 headers and 5
        // items, the footer at index 1 is at 8.
        wrapAdapter.notifyItemRemoved(wrapAdapter.headers.size() + wrapAdapter.getRealCount() + index);
    }

    public List<View> getHeaderViews() {
        // Returns the adapter's own list, not a copy; changes made through it send no notify call
        // to the RecyclerView.
        return wrapAdapter.headers;
    }

    public List<View> getFooterViews() {
        return wrapAdapter.footers;
    }

    public int getHeaderViewsCount() {
        return wrapAdapter.headers.size();
    }

    public int getFooterViewsCount() {
        return wrapAdapter.footers.size();
    }

    public void addOnViewAttachListener(OnViewAttachListener listener) {
        // Listeners are kept in the order added, with no duplicate check and no way to remove one.
        attachListeners.add(listener);
    }

    public void setExtraViewHolderListener(ExtraViewHolderListener listener) {
        // Adds one more listener rather than replacing an earlier one.
        addOnViewAttachListener(listener);
    }

    public void setHolderCallback(HolderCallback callback) {
        // Only one callback is kept; a later call replaces it, and null turns the callbacks off.
        holderCallback = callback;
    }

    /**
     * Each header/footer view gets its own view type (kept while the view lives), so a removed
     * header never comes back through a recycled holder of another one.
     */
    private final class WrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /** Real view types are expected to be >= this; extra types are below it */
        private static final int EXTRA_TYPE_BASE = Integer.MIN_VALUE / 2;

        private final List<View> headers = new ArrayList<>();
        private final List<View> footers = new ArrayList<>();
        /**
         * The two maps are inverses: view to type for getItemViewType, type to view for
         * onCreateViewHolder. Entries are never removed, even when a header or footer is removed.
         */
        private final Map<View, Integer> viewTypes = new HashMap<>();
        private final Map<Integer, View> typeViews = new HashMap<>();
        private RecyclerView.Adapter realAdapter;
        private final AdapterDataObserver observer = new ForwardObserver();

        private void register(View view) {
            if (viewTypes.containsKey(view)) {
                return;
            }
            // Because entries are never removed, the map size grows by one for each new view,
            // which keeps every type unique.
            int type = EXTRA_TYPE_BASE + viewTypes.size();
            viewTypes.put(view, type);
            typeViews.put(type, view);
        }

        private void setRealAdapter(RecyclerView.Adapter adapter) {
            if (realAdapter == adapter) {
                return;
            }
            if (realAdapter != null) {
                realAdapter.unregisterAdapterDataObserver(observer);
            }
            realAdapter = adapter;
            if (realAdapter != null) {
                realAdapter.registerAdapterDataObserver(observer);
            }
            // A full refresh, because every real position may have changed.
            notifyDataSetChanged();
        }

        private int getRealCount() {
            return realAdapter == null ? 0 : realAdapter.getItemCount();
        }

        private boolean isExtraType(int viewType) {
            return typeViews.containsKey(viewType);
        }

        @Override
        public int getItemCount() {
            return headers.size() + getRealCount() + footers.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Worked example with 1 header, 3 items and 1 footer: position 0 is the header,
            // positions 1 to 3 are real items 0 to 2, and position 4 is footer 0.
            if (position < headers.size()) {
                return viewTypes.get(headers.get(position));
            }
            int realPosition = position - headers.size();
            if (realPosition < getRealCount()) {
                return realAdapter.getItemViewType(realPosition);
            }
            return viewTypes.get(footers.get(realPosition - getRealCount()));
        }

        @Override
        public long getItemId(int position) {
            int realPosition = position - headers.size();
            // Headers and footers report NO_ID; only real positions ask the real adapter.
            if (realAdapter != null && realPosition >= 0 && realPosition < getRealCount()) {
                return realAdapter.getItemId(realPosition);
            }
            return RecyclerView.NO_ID;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // A registered type maps to its header or footer View. Any other type came from
            // realAdapter.getItemViewType, which is only called when a real adapter exists.
            View view = typeViews.get(viewType);
            if (view != null) {
                // 一个 View 只能有一个父布局
                ViewGroup oldParent = (ViewGroup) view.getParent();
                if (oldParent != null) {
                    oldParent.removeView(view);
                }
                return new ExtraViewHolder(view);
            }
            return realAdapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (!(holder instanceof ExtraViewHolder)) {
                // Nested bind (as ConcatAdapter does): the holder's binding adapter becomes the real one
                realAdapter.bindViewHolder(holder, position - headers.size());
                return;
            }
            // Give the extra view params of the current layout manager before the callback reads them
            LayoutManager layoutManager = getLayoutManager();
            // Null params get the layout manager's defaults. Params that are not
            // RecyclerView.LayoutParams, or that the layout manager rejects, are converted by
            // generateLayoutParams, which keeps their width and height.
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (layoutManager != null) {
                if (params == null) {
                    holder.itemView.setLayoutParams(layoutManager.generateDefaultLayoutParams());
                } else if (!(params instanceof RecyclerView.LayoutParams)
                        || !layoutManager.checkLayoutParams((RecyclerView.LayoutParams) params)) {
                    holder.itemView.setLayoutParams(layoutManager.generateLayoutParams(params));
                }
            }
            if (holderCallback == null) {
                return;
            }
            // Extra positions before the real items are headers; every other extra position is a
            // footer.
            if (position < headers.size()) {
                holderCallback.onHeaderBound(holder);
            } else {
                holderCallback.onFooterBound(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
            // Attach events of extra holders go only to the listeners; real holders go only to the
            // real adapter.
            if (holder instanceof ExtraViewHolder) {
                for (OnViewAttachListener listener : attachListeners) {
                    listener.onViewAttached(holder);
                }
            } else if (realAdapter != null) {
                realAdapter.onViewAttachedToWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
            if (holder instanceof ExtraViewHolder) {
                for (OnViewAttachListener listener : attachListeners) {
                    listener.onViewDetached(holder);
                }
            } else if (realAdapter != null) {
                realAdapter.onViewDetachedFromWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            // Extra holders are not passed on, so the real adapter only sees holders it created.
            if (!(holder instanceof ExtraViewHolder) && realAdapter != null) {
                realAdapter.onViewRecycled(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
            if (!(holder instanceof ExtraViewHolder) && realAdapter != null) {
                return realAdapter.onFailedToRecycleView(holder);
            }
            // Extra holders get the base Adapter answer, which is false.
            return super.onFailedToRecycleView(holder);
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            // The real adapter sees this WrapRecyclerView as its list
            if (realAdapter != null) {
                realAdapter.onAttachedToRecyclerView(recyclerView);
            }
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            if (realAdapter != null) {
                realAdapter.onDetachedFromRecyclerView(recyclerView);
            }
        }

        /** Forwards the real adapter's changes, shifted past the headers */
        private final class ForwardObserver extends AdapterDataObserver {

            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Real item 3 changed with 2 headers becomes wrapper position 5.
                notifyItemRangeChanged(headers.size() + positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                notifyItemRangeChanged(headers.size() + positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(headers.size() + positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(headers.size() + positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // RecyclerView only moves one item at a time
                notifyItemMoved(headers.size() + fromPosition, headers.size() + toPosition);
            }
        }
    }

    /**
     * Marks header and footer holders; the instanceof checks above route calls by this class.
     */
    private static final class ExtraViewHolder extends RecyclerView.ViewHolder {

        private ExtraViewHolder(View view) {
            super(view);
        }
    }
}
