/*
 * Gives grid items offsets that make every column the same width with equal gaps between them,
 * using column = position % spanCount. With includeEdge, the outer left and right edges and the
 * top of the first row also get the full spacing. Without it, only the gaps between items get
 * spacing.
 */
package com.sytenia.iconelf.other;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 *    desc   : 网格等间距分割
 */
public final class CategoryDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public CategoryDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Position is -1 while a view is being removed or not yet bound; its offsets stay at zero.
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        if (includeEdge) {
            // 左右两边也留出间距，每格宽度相同
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Example with spanCount 3 and spacing 30: the columns get left/right 0/20, 10/10 and
            // 20/0. Each column totals 20, and each inner gap is 20+10 = 30.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Only rows after the first get a top offset, and in this mode no row gets a bottom
            // offset.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
