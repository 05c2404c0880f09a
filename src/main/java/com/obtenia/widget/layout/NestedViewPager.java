/*
 * A ViewPager that is both a nested scrolling parent and a nested scrolling child. A
 * nested-scrolling view on a page, such as NestedScrollWebView, can therefore pass vertical
 * scrolling through the pager to an outer parent. The pager accepts only scrolls that include the
 * vertical axis and records them in its parent helper. It relays each pre-scroll, scroll and fling
 * upward through its child helper and consumes nothing itself.
 */
package com.obtenia.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

public class NestedViewPager extends ViewPager implements NestedScrollingChild, NestedScrollingParent {
	/**
	 * parentHelper records the axes accepted from the inner child; childHelper dispatches those
	 * same events to the outer parent.
	 */
	private final NestedScrollingParentHelper parentHelper = new NestedScrollingParentHelper(this);
	private final NestedScrollingChildHelper childHelper = new NestedScrollingChildHelper(this);

	public NestedViewPager(@NonNull Context context) {
		super(context);
		setNestedScrollingEnabled(true);
	}

	public NestedViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		setNestedScrollingEnabled(true);
	}

	@Override
	public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
		return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
	}

	@Override
	public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
		return childHelper.dispatchNestedPreFling(velocityX, velocityY);
	}

	@Override
	public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow) {
		return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
	}

	@Override
	public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, @Nullable int[] offsetInWindow) {
		return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
	}

	@Override
	public int getNestedScrollAxes() {
		return parentHelper.getNestedScrollAxes();
	}

	@Override
	public boolean hasNestedScrollingParent() {
		return childHelper.hasNestedScrollingParent();
	}

	@Override
	public boolean isNestedScrollingEnabled() {
		return childHelper.isNestedScrollingEnabled();
	}

	@Override
	public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
		// Returns whatever the outer parent reports, so the inner child learns whether the fling
		// was consumed further up.
		return dispatchNestedFling(velocityX, velocityY, consumed);
	}

	@Override
	public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
		return dispatchNestedPreFling(velocityX, velocityY);
	}

	@Override
	public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {
		// The child's consumed array is passed straight up, so whatever the outer parent consumes
		// is reported back to the child. The pager's own window offset is not reported.
		dispatchNestedPreScroll(dx, dy, consumed, null);
	}

	@Override
	public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
		dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null);
	}

	@Override
	public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes) {
		// Starts its own vertical nested scroll as soon as the child's scroll is accepted. Without
		// this, the relayed pre-scroll and scroll calls would find no outer parent.
		parentHelper.onNestedScrollAccepted(child, target, axes);
		startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
	}

	@Override
	public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes) {
		// Scrolls without the vertical axis are declined and so are not relayed through this
		// pager.
		return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
	}

	@Override
	public void onStopNestedScroll(@NonNull View target) {
		parentHelper.onStopNestedScroll(target);
		// Ends the outer nested scroll together with the inner one, so the next gesture starts
		// cleanly.
		stopNestedScroll();
	}

	@Override
	public void setNestedScrollingEnabled(boolean enabled) {
		childHelper.setNestedScrollingEnabled(enabled);
	}

	@Override
	public boolean startNestedScroll(int axes) {
		return childHelper.startNestedScroll(axes);
	}

	@Override
	public void stopNestedScroll() {
		childHelper.stopNestedScroll();
	}
}
