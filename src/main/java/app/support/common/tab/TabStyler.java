/*
 * Replaces a tab's view with a fresh centered TextView carrying the tab's current text and the
 * given color, size and weight.
 */
package app.support.common.tab;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.google.android.material.tabs.TabLayout;

/**
 * 选中标签的样式：用自定义 TextView（颜色、字号、粗体）替换标签视图；取消选中时调用方置回 null
 */
public final class TabStyler {

    private TabStyler() {
    }

    public static void styleTab(Context context, TabLayout.Tab tab, @ColorInt int color, int textSp, boolean bold) {
        if (tab == null) {
            return;
        }
        // A new view on each call; the text is copied now, so later changes to the tab's text do
        // not show in it.
        TextView textView = new TextView(context);
        textView.setText(tab.getText());
        textView.setTextColor(color);
        // Size in sp, so it scales with the user's font setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSp);
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        tab.setCustomView(textView);
    }
}
