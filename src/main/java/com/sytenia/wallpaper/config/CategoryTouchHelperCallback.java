/*
 * Configures ItemTouchHelper for drag-only reordering and forwards each move to a
 * DragAndDropAdapter. Drag directions depend on the layout manager: a grid allows all four, any
 * other manager only up and down. Swipe flags are zero and swiping is disabled, so onSwiped has
 * nothing to do.
 */
package com.sytenia.wallpaper.config;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.base.DragAndDropAdapter;

/**
 * 长按拖动给已选分类排序（网格里四个方向都能拖，不能滑动删除）
 */
public class CategoryTouchHelperCallback<T> extends ItemTouchHelper.Callback {

    private final DragAndDropAdapter<T> adapter;

    public CategoryTouchHelperCallback(DragAndDropAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Positions are read at move time; returning true tells ItemTouchHelper the item moved, so
        // the adapter is expected to update its data and notify.
        adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // 不支持滑动
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}
