/*
 * Lets a drag gesture reorder the adapter's list: onItemMove moves one item and shifts each item
 * between the two positions by one place.
 */
package com.sytenia.base;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

/**
 * 可拖动排序的列表适配器
 */
public abstract class DragAndDropAdapter<T> extends AppAdapter<T> {

    public DragAndDropAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * 拖动条目：from 位置移到 to 位置
     */
    public void onItemMove(int from, int to) {
        List<T> data = getData();
        // If either position is out of range, the list is left unchanged and nothing is notified.
        if (data == null || from < 0 || to < 0 || from >= data.size() || to >= data.size()) {
            return;
        }
        // 逐个相邻交换，保持中间条目的顺序
        if (from < to) {
            // Example: [A,B,C,D,E] with from 1 and to 4 becomes [A,C,D,E,B].
            for (int i = from; i < to; i++) {
                Collections.swap(data, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(data, i, i - 1);
            }
        }
        // Also sent when from equals to, after no swaps.
        notifyItemMoved(from, to);
    }
}
