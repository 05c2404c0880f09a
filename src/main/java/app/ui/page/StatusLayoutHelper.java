/*
 * Default methods that drive a StatusLayout supplied by the implementer. They cover a hint state
 * with the empty-data icon, a loading state, and a network error state whose click runs a retry
 * listener, plus hiding the layout. Every method returns quietly when getStatusLayout() gives
 * null. hideStatus, showNoData, showEmptyHint and showError only delegate.
 */
package app.ui.page;

import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;

import com.obtenia.widget.layout.StatusLayout;
import com.sytenia.iconelf.R;

/**
 * 状态布局方法：空数据、错误、加载中的提示
 */
public interface StatusLayoutHelper {

    StatusLayout getStatusLayout();

    /**
     * 显示内容，隐藏提示
     */
    default void showComplete() {
        StatusLayout layout = getStatusLayout();
        // Hides only while a status is showing, so repeated calls do no extra work.
        if (layout == null || !layout.isStatusShown()) {
            return;
        }
        layout.hide();
    }

    default void hideStatus() {
        showComplete();
    }

    /**
     * 暂无数据
     */
    default void showNoData() {
        showHint(R.string.status_layout_no_data, -1);
    }

    /**
     * 显示提示文字，颜色为 -1 时不改颜色
     */
    default void showHint(@StringRes int id, @ColorInt int color) {
        StatusLayout layout = getStatusLayout();
        if (layout == null) {
            return;
        }
        layout.show();
        layout.setIconRes(R.drawable.status_empty_ic);
        layout.setMessageRes(id);
        // -1 is the marker for keeping the current message color. As an ARGB int, -1 is opaque
        // white, so white itself cannot be set through this method.
        if (color != -1) {
            layout.setMessageColor(color);
        }
        // Clears any retry listener left over from showNetworkError, so tapping a hint does
        // nothing.
        layout.setOnClickListener(null);
    }

    default void showEmptyHint(@StringRes int id, @ColorInt int color) {
        showHint(id, color);
    }

    /**
     * 加载中
     */
    default void showLoading3() {
        StatusLayout layout = getStatusLayout();
        if (layout == null) {
            return;
        }
        layout.show();
        layout.setIconRes(R.drawable.status_loading_ic);
        layout.setMessageRes(R.string.status_layout_loading);
        // Same reason as in showHint: a retry click from an earlier error state must not stay
        // active while loading.
        layout.setOnClickListener(null);
    }

    /**
     * 网络错误，点击重试
     */
    default void showNetworkError(View.OnClickListener listener) {
        StatusLayout layout = getStatusLayout();
        if (layout == null) {
            return;
        }
        layout.show();
        layout.setIconRes(R.drawable.status_network_ic);
        layout.setMessageRes(R.string.status_layout_error_network);
        layout.setOnClickListener(listener);
    }

    default void showError(View.OnClickListener listener) {
        showNetworkError(listener);
    }
}
