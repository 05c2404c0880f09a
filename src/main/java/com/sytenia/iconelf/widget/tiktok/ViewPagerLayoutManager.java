/*
 * Turns a LinearLayoutManager into a one-page-at-a-time pager and reports page events to an
 * OnViewPagerListener. Attaching to a window binds a PagerSnapHelper and registers this object as
 * the child-attach listener. Once a scroll settles, the snapped view's position is reported as
 * selected, with whether it is the last item. Every scroll step records its signed distance in
 * drift, which later tells onPageRelease which way the feed was moving when a page left.
 */
package com.sytenia.iconelf.widget.tiktok;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import core.kit.app.widget.pager.OnViewPagerListener;

/**
 *    desc   : 一屏一页的 LinearLayoutManager（抖音式翻页），报告页面的选中和划走
 */
public class ViewPagerLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnViewPagerListener listener;
    /** 最近一次滚动的方向：>= 0 为向下一页 */
    private int drift;

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(this);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(this);
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state != RecyclerView.SCROLL_STATE_IDLE || listener == null) {
            return;
        }
        View snapView = snapHelper.findSnapView(this);
        if (snapView == null) {
            return;
        }
        int position = getPosition(snapView);
        // The second argument flags the last item; for example with 10 items, settling on position
        // 9 passes true.
        listener.onPageSelected(position, position == getItemCount() - 1);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Stored before super scrolls, so a page detached during this same step already sees its
        // direction; a positive dy moves toward later items.
        drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
        // 第一页挂上时初始化完成
        if (listener != null && getChildCount() == 1) {
            listener.onInitComplete();
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
        if (listener != null) {
            // drift of zero also counts as forward, so a page released before any scroll is
            // reported as moving to the next page.
            listener.onPageRelease(drift >= 0, getPosition(view));
        }
    }
}
