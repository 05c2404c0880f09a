/*
 * Keeps a list of items for a RecyclerView adapter and pairs each change to the list with a
 * matching notify call, so where it can, only the changed rows are redrawn. The list is held by
 * reference: setData stores the caller's list, and addData, addItem, removeItem and clearData then
 * change that same list in place.
 */
package com.sytenia.base;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 带数据集合的 RecyclerView 适配器
 */
public abstract class AppAdapter<T> extends BaseAdapter<BaseAdapter<?>.ViewHolder> {

    // 列表数据
    private List<T> dataSet;

    public AppAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * 子类需要时重写
     */
    public void init() {
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    public int getCount() {
        // A null list counts as empty, so an adapter with no data set shows zero rows.
        return dataSet == null ? 0 : dataSet.size();
    }

    public List<T> getData() {
        return dataSet;
    }

    public void setData(List<T> data) {
        dataSet = data;
        notifyDataSetChanged();
    }

    public void setItems(List<T> data) {
        setData(data);
    }

    public void addData(List<T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        // When nothing is shown yet, the incoming list simply becomes the backing list; otherwise
        // the backing list must be mutable, because addAll appends to it.
        if (dataSet == null || dataSet.isEmpty()) {
            setData(data);
            return;
        }
        // Example: 3 existing rows and 2 new ones give start 3, so rows 3 and 4 are announced as
        // inserted.
        int start = dataSet.size();
        dataSet.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public void clearData() {
        if (dataSet == null || dataSet.isEmpty()) {
            return;
        }
        dataSet.clear();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        if (dataSet == null || position < 0 || position >= dataSet.size()) {
            return null;
        }
        return dataSet.get(position);
    }

    public void addItem(T item) {
        if (dataSet == null) {
            // Created lazily, so a single item can be added before any list is set.
            dataSet = new ArrayList<>();
        }
        dataSet.add(item);
        notifyItemInserted(dataSet.size() - 1);
    }

    public void removeItem(int position) {
        if (dataSet == null || position < 0 || position >= dataSet.size()) {
            return;
        }
        dataSet.remove(position);
        notifyItemRemoved(position);
    }
}
