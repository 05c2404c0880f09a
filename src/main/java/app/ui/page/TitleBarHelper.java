/*
 * Default handling for a TitleBar: empty click callbacks for the left item, title and right item,
 * and title setters that do nothing when getTitleBar() returns null. It also offers a depth-first
 * search for the first TitleBar in a view tree.
 */
package app.ui.page;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

/**
 * 标题栏方法：查找标题栏、设置标题、处理标题栏点击
 */
public interface TitleBarHelper extends OnTitleBarListener {

    @Nullable
    TitleBar getTitleBar();

    /**
     * 左项被点击
     */
    @Override
    default void onLeftClick(View view) {
    }

    /**
     * 标题被点击
     */
    @Override
    default void onTitleClick(View view) {
    }

    /**
     * 右项被点击
     */
    @Override
    default void onRightClick(View view) {
    }

    default void setTitle(@StringRes int id) {
        TitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            // Resolves the string through the title bar's own resources, then goes through the
            // CharSequence overload so both paths share one setter.
            setTitle(titleBar.getResources().getString(id));
        }
    }

    default void setTitle(CharSequence title) {
        TitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.Q(title);
        }
    }

    /**
     * 递归查找布局里的标题栏
     */
    @Nullable
    default TitleBar findTitleBar(@Nullable ViewGroup group) {
        if (group == null) {
            return null;
        }
        // Searches depth-first in child order. A matching child, or a match nested inside it, is
        // returned before any later sibling is looked at, and the first match at any depth ends
        // the search.
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof TitleBar) {
                return (TitleBar) view;
            }
            if (view instanceof ViewGroup) {
                TitleBar titleBar = findTitleBar((ViewGroup) view);
                if (titleBar != null) {
                    return titleBar;
                }
            }
        }
        return null;
    }
}
