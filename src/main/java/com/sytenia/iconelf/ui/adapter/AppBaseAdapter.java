/*
 * A base RecyclerView adapter over a list of items, which makes item views in one of three ways: a
 * single prebuilt view, a single layout resource for every row, or a provider that maps each
 * position to a layout resource used as the view type. onCreateViewHolder picks the way from
 * whichever constructor filled the fields, then wires the click and long-click listeners.
 * ViewHolder caches findViewById results per id, so repeated binds skip the search.
 */
package com.sytenia.iconelf.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : RecyclerView 适配器基类
 */
public abstract class AppBaseAdapter<T> extends RecyclerView.Adapter<AppBaseAdapter.ViewHolder> {
  /**
   * Only the field that matches the constructor used is set; onCreateViewHolder branches on which
   * one is present.
   */
  private View mView;
  private int mItemLayoutId;
  private ItemTypeProvider mTypeProvider;
  /**
   * setData swaps null for an empty list, but the constructors store the list exactly as given.
   */
  public List<T> mData;

  /**
   * item监听器，实现该接口即可
   */
  private OnItemClickListener mOnItemClickListener;
  private OnItemLongClickListener mOnItemLongClickListener;


  public AppBaseAdapter(@Nullable List<T> data, View view) {
    this.mView = view;
    this.mData = data;
  }

  public AppBaseAdapter(@Nullable List<T> data, int layoutId) {
    this.mItemLayoutId = layoutId;
    this.mData = data;
  }

  public AppBaseAdapter(List<T> data, @NonNull ItemTypeProvider typeProvider) {
    this.mTypeProvider = typeProvider;
    this.mData = data;
  }

  private void onItemClick(ViewHolder holder, View v) {
    // The position is read at click time, so it reflects any moves made since binding.
    mOnItemClickListener.onItemClick(this, holder.itemView, holder.getAdapterPosition());
  }

  private boolean onItemLongClick(ViewHolder holder, View v) {
    mOnItemLongClickListener.onItemLongClick(holder.itemView, holder.getAdapterPosition());
    // The long press is always consumed.
    return true;
  }

  /**
   * Listeners are attached only when a holder is created, so both setters must run before the
   * first holders exist for those holders to respond.
   */
  private void setItemListeners(final ViewHolder holder) {
    if (null != mOnItemClickListener) {
      holder.itemView.setOnClickListener(v -> onItemClick(holder, v));
    }
    if (null != mOnItemLongClickListener) {
      holder.itemView.setOnLongClickListener(v -> onItemLongClick(holder, v));
    }
  }

  @NonNull
  @Override
  public final ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Without a provider every view type is replaced by the single layout id; an id of 0 means the
    // prebuilt mView is used and nothing is inflated.
    if (null == mTypeProvider) {
      viewType = mItemLayoutId;
    }
    View view = viewType == 0 ? mView : LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
    ViewHolder holder = new ViewHolder(view);
    setItemListeners(holder);
    return holder;
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
    // Binds with non-empty payloads do nothing here; partial updates need an override.
    if (payloads.isEmpty()) {
      onBindViewHolder(holder, position);
    }
  }

  public List<T> getData() {
    return mData;
  }

  public T getItem(int position) {
    return mData.get(position);
  }

  @Override
  public final long getItemId(int position) {
    // Ids equal positions, so an item's id changes when it moves.
    return position;
  }

  @Override
  public final int getItemCount() {
    return mData.size();
  }

  @Override
  public int getItemViewType(int position) {
    if (null != mTypeProvider) {
      return mTypeProvider.getItemType(position);
    }
    return super.getItemViewType(position);
  }

  public void setData(@Nullable List<T> data) {
    this.mData = null == data ? new ArrayList<T>() : data;
    notifyDataSetChanged();
  }

  /**
   * 设置item监听器
   */
  public void setOnItemClickListener(OnItemClickListener listener) {
    this.mOnItemClickListener = listener;
  }

  public void setOnItemLongClickListener(OnItemLongClickListener listener) {
    this.mOnItemLongClickListener = listener;
  }


  public interface OnItemClickListener {

    /**
     * 用于实现Item的单击监听
     */
    void onItemClick(AppBaseAdapter<?> adapter, View view, int position);
  }

  public interface OnItemLongClickListener {

    /**
     * 用于实现Item的长按监听
     */
    void onItemLongClick(View view, int position);
  }

  public interface ItemTypeProvider {

    /**
     * 用于实现不同的Item类型
     */
    int getItemType(int position);
  }

  /**
   * The private constructor and the final onCreateViewHolder mean that holders come only from this
   * adapter's own creation path.
   */
  public static final class ViewHolder extends RecyclerView.ViewHolder {

    private final SparseArrayCompat<View> mViews = new SparseArrayCompat<>();

    private ViewHolder(View itemView) {
      super(itemView);
    }

    /**
     * A found view is cached by its id. The cast is unchecked, so a wrong T fails where the caller
     * assigns it.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
      View view = mViews.get(id);
      if (null == view) {
        view = itemView.findViewById(id);
        mViews.put(id, view);
      }
      return (T) view;
    }
  }
}
