/*
 * Window animation style ids for dialogs, used for example by DurationDialog and ShareDialog for
 * the bottom entry.
 */
package app.ui.util;

import com.sytenia.iconelf.R;

/**
 * 对话框的窗口动画样式
 */
public final class AnimStyle {

    // 底部弹出
    public static final int BOTTOM_ANIM_STYLE = R.style.BottomAnimStyle;
    // 缩放
    public static final int SCALE_ANIM_STYLE = R.style.ScaleAnimStyle;

    private AnimStyle() {
    }
}
