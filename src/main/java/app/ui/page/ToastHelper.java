/*
 * Toast methods for implementers. Resource ids go to m_2.p, text goes to m_2.q, and the remaining
 * methods are aliases.
 */
package app.ui.page;

import androidx.annotation.StringRes;

import e.m.e.m_2;

/**
 * 吐司方法，Activity / Fragment 实现即可使用
 */
public interface ToastHelper {

    default void toast(@StringRes int id) {
        m_2.p(id);
    }

    default void toast(CharSequence text) {
        m_2.q(text);
    }

    default void toast(Object object) {
        // String.valueOf turns null into the text "null" instead of failing.
        m_2.q(String.valueOf(object));
    }

    default void showToast(@StringRes int id) {
        toast(id);
    }

    default void toastRes(@StringRes int id) {
        toast(id);
    }

    default void toastText(CharSequence text) {
        toast(text);
    }
}
