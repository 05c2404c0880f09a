/*
 * A settings row: a FrameLayout whose first child is a TextView made in code, placed at the start
 * and centred vertically, with text from the bar_leftText attribute or from setLeftText. Children
 * declared in XML are inflated after the constructor runs. onFinishInflate then gives any of them
 * that has no layout_gravity the gravity end|center_vertical, so they sit on the right.
 */
package com.sytenia.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sytenia.iconelf.R;

/**
 *    desc   : 设置条，左边一行文字；子布局（如开关）放在右边
 */
public final class SettingBar extends FrameLayout {

    private final TextView leftView;

    public SettingBar(@NonNull Context context) {
        this(context, null);
    }

    public SettingBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        leftView = new TextView(context);
        leftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        leftView.setTextColor(0xFF333333);
        // 15dp converted to pixels and truncated to an int, used on all four sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        leftView.setPadding(padding, padding, padding, padding);
        addView(leftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL));

        // The text is set only when the attribute is present, so without it the label stays empty.
        // The TypedArray is recycled once it has been read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SettingBar);
        if (array.hasValue(R.styleable.SettingBar_bar_leftText)) {
            setLeftText(array.getText(R.styleable.SettingBar_bar_leftText));
        }
        array.recycle();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // 布局里写的子 View 靠右居中
        for (int i = 0; i < getChildCount(); i++) {
            // The label keeps its own start gravity.
            if (getChildAt(i) == leftView) {
                continue;
            }
            // The cast expects FrameLayout.LayoutParams, which this FrameLayout generates for
            // children inflated into it.
            LayoutParams params = (LayoutParams) getChildAt(i).getLayoutParams();
            // Only UNSPECIFIED_GRAVITY is replaced, so an explicit layout_gravity is kept.
            // Children added in code after inflation are never visited here.
            if (params.gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
                params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            }
        }
    }

    public void setLeftText(CharSequence text) {
        leftView.setText(text);
    }
}
