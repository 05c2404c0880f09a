/*
 * Extends the Material collapsing toolbar so callers learn when its content scrim turns on or off.
 * The framework's setScrimsShown is intercepted: the parent updates the scrim first, then the new
 * state is compared with the stored flag. Only a real change is pushed, to up to three listeners,
 * each a different interface carrying the same boolean. isCollapsed reads that flag, so it always
 * matches the last value sent to listeners.
 */
package com.sytenia.iconelf.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 *    desc   : 能报告折叠状态（内容遮罩显示与否）的 CollapsingToolbarLayout
 */
public final class XCollapsingToolbarLayout extends CollapsingToolbarLayout {

    /** 遮罩显示或隐藏（CreateIconActivity 的写法） */
    public interface OnToolbarShownListener {
        void onToolbarShownChanged(XCollapsingToolbarLayout layout, boolean shown);
    }

    /** 同一事件（IconFragment 的写法） */
    public interface OffsetChangedListener {
        void onCollapseStateChanged(XCollapsingToolbarLayout layout, boolean collapsed);
    }

    /** 同一事件（WallpaperFragment 的写法） */
    public interface OnOffsetChangedListener {
        void onToolbarCollapseChanged(XCollapsingToolbarLayout layout, boolean collapsed);
    }

    private OnToolbarShownListener shownListener;
    private OffsetChangedListener offsetListener;
    private OnOffsetChangedListener onOffsetListener;
    /**
     * Last scrim state seen. It starts false, so a first call with shown false reports nothing and
     * the first callback listeners ever get is true.
     */
    private boolean collapsed;

    public XCollapsingToolbarLayout(@NonNull Context context) {
        super(context);
    }

    public XCollapsingToolbarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public XCollapsingToolbarLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setScrimsShown(boolean shown, boolean animate) {
        super.setScrimsShown(shown, animate);
        // Repeated calls with the same state are dropped, so each transition notifies once; for
        // example the calls true, true, false give two callbacks.
        if (collapsed == shown) {
            return;
        }
        collapsed = shown;
        // The three listeners get the same value in this fixed order, and any that is null is
        // skipped.
        if (shownListener != null) {
            shownListener.onToolbarShownChanged(this, shown);
        }
        if (offsetListener != null) {
            offsetListener.onCollapseStateChanged(this, shown);
        }
        if (onOffsetListener != null) {
            onOffsetListener.onToolbarCollapseChanged(this, shown);
        }
    }

    /** 是否已折叠（遮罩已显示） */
    public boolean isCollapsed() {
        return collapsed;
    }

    public void setOnToolbarShownListener(@Nullable OnToolbarShownListener listener) {
        shownListener = listener;
    }

    public void setOffsetChangedListener(@Nullable OffsetChangedListener listener) {
        offsetListener = listener;
    }

    public void setOnOffsetChangedListener(@Nullable OnOffsetChangedListener listener) {
        onOffsetListener = listener;
    }
}
