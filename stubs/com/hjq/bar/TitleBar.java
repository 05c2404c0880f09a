package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenia.iconelf.R;

import e.m.a.e.b_2;

/**
 * Stand-in for TitleBar (com.hjq.bar.TitleBar): a back icon on the left, a centred title
 * (android:text) and an optional right title or icon (app:rightTitle, app:rightIcon), built from the
 * default style the app sets; app:leftIcon="@null" hides the back icon.
 */
public class TitleBar extends FrameLayout {

    private static b_2 sStyle;

    private final ImageView leftView;
    private final TextView titleView;
    private final TextView rightView;
    private OnTitleBarListener listener;

    /** setDefaultStyle */
    public static void o(b_2 style) {
        sStyle = style;
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int barHeight = dp(48);
        setMinimumHeight(barHeight);

        leftView = new ImageView(context);
        leftView.setScaleType(ImageView.ScaleType.CENTER);
        leftView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLeftClick(v);
            }
        });
        addView(leftView, new LayoutParams(barHeight, barHeight, Gravity.START | Gravity.CENTER_VERTICAL));

        // The default style supplies only this view, the background and the back icon. The fixed
        // 18sp black text set next overrides whatever size and colour the style's view came with.
        titleView = sStyle != null ? sStyle.i(context) : new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        titleView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTitleClick(v);
            }
        });
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.CENTER);
        titleParams.leftMargin = barHeight;
        titleParams.rightMargin = barHeight;
        addView(titleView, titleParams);

        rightView = new TextView(context);
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightView.setTextColor(Color.DKGRAY);
        rightView.setGravity(Gravity.CENTER);
        rightView.setPadding(dp(12), 0, dp(12), 0);
        rightView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRightClick(v);
            }
        });
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.END | Gravity.CENTER_VERTICAL));

        Drawable background = null;
        Drawable back = null;
        if (sStyle != null) {
            background = sStyle.b(context);
            back = sStyle.j(context);
        }
        // Only android:text, leftIcon, rightTitle and rightIcon are read. TitleBar also honours a
        // left title and its other attributes in a layout, but here they are ignored.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        titleView.setText(array.getText(R.styleable.TitleBar_android_text));
        if (array.hasValueOrEmpty(R.styleable.TitleBar_leftIcon)) {
            back = array.getDrawable(R.styleable.TitleBar_leftIcon);
        }
        rightView.setText(array.getText(R.styleable.TitleBar_rightTitle));
        Drawable rightIcon = array.getDrawable(R.styleable.TitleBar_rightIcon);
        array.recycle();

        leftView.setImageDrawable(back);
        leftView.setVisibility(back != null ? VISIBLE : GONE);
        rightView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightIcon, null);
        rightView.setVisibility(rightIcon != null || !TextUtils.isEmpty(rightView.getText()) ? VISIBLE : GONE);
        // A background from the layout wins over the default style
        if (getBackground() == null && background != null) {
            setBackground(background);
        }
    }

    /** setOnTitleBarListener */
    public TitleBar F(OnTitleBarListener listener) {
        this.listener = listener;
        return this;
    }

    /** setTitle */
    public TitleBar Q(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    /** setTitleColor */
    public TitleBar M(int color) {
        titleView.setTextColor(color);
        return this;
    }

    /** background resource */
    public TitleBar y(int id) {
        setBackgroundResource(id);
        return this;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
