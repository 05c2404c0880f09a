/*
 * A FrameLayout that shows a status panel, made of an icon and a message, on top of its content.
 * The panel is inflated on the first show() and hidden by making it invisible rather than removing
 * it. The message, icon and color setters do nothing until the panel has been inflated, so call
 * show() or inflateViews() first. The layout is clickable and focusable, so taps on it are
 * consumed rather than passed to views behind it.
 */
package com.obtenia.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.sytenia.iconelf.R;

/**
 * 状态布局
 *
 */
public final class StatusLayout extends FrameLayout {

    private ViewGroup statusView;
    private TextView textView;
    private ImageView iconView;

    public StatusLayout(@NonNull Context context) {
        this(context, null);
    }

    public StatusLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public StatusLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Does nothing before inflation. INVISIBLE keeps the panel in the hierarchy, so the next
     * show() only flips its visibility.
     */
    public void hide() {
        if (statusView == null || !isStatusShown()) {
            return;
        }
        statusView.setVisibility(INVISIBLE);
    }

    /**
     * 渲染状态布局
     */
    public final void inflateViews() {
        // Inflated with attachToRoot false and added at the end of the method, so the panel
        // becomes the last child and draws above the other children.
        statusView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.obtenia_widget_status_layout, this, false);

        iconView = statusView.findViewById(R.id.iv_status_icon);
        textView = statusView.findViewById(R.id.iv_status_text);

        // When the layout gives the panel no background, the theme's windowBackground is used so
        // the content underneath is covered.
        if (statusView.getBackground() == null) {
            int[] attrs = new int[]{android.R.attr.windowBackground};
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs);
            statusView.setBackground(typedArray.getDrawable(0));
            typedArray.recycle();
        }
        addView(statusView);
    }

    public boolean isStatusShown() {
        return statusView != null && statusView.getVisibility() == VISIBLE;
    }

    public void show() {
        if (statusView == null) {
            inflateViews();
        }
        if (isStatusShown()) {
            return;
        }
        statusView.setVisibility(VISIBLE);
    }

    public void setMessageRes(@StringRes int resId) {
        setMessage(getResources().getString(resId));
    }

    public void setMessage(CharSequence message) {
        if (textView == null) {
            return;
        }
        // A null message clears the text instead of leaving the previous one.
        textView.setText(message == null ? "" : message);
    }

    public void setIconRes(@DrawableRes int resId) {
        setIcon(ContextCompat.getDrawable(getContext(), resId));
    }

    public void setIcon(Drawable drawable) {
        if (iconView == null) {
            return;
        }
        iconView.setImageDrawable(drawable);
    }

    /**
     * A boxed Integer lets callers pass null to keep the current color.
     */
    public void setMessageColor(Integer messageColor) {
        if (textView == null || messageColor == null) {
            return;
        }
        textView.setTextColor(messageColor);
    }

    /**
     * While the panel is shown, the listener goes to the panel, for example to retry on tap;
     * otherwise it goes to the layout. The listener is not moved when visibility changes later.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        if (isStatusShown()) {
            statusView.setOnClickListener(listener);
            return;
        }
        super.setOnClickListener(listener);
    }


}
