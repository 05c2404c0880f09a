/*
 * Builds a dialog in two stages. A Builder collects the content view, size, gravity, animation,
 * cancelability and dismiss listeners, and create turns them into one BaseDialog, which it keeps
 * and returns again on later calls. Setters called after create also change the live dialog or its
 * window, so the builder can update a dialog that is already showing. BaseDialog itself supports
 * several dismiss listeners by fanning out its single framework listener. Clicks on wired views go
 * to the builder, whose onClick subclasses override.
 */
package com.sytenia.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog 基类，配合 Builder 使用
 */
public class BaseDialog extends AppCompatDialog {

    private final List<OnDismissListener> dismissListeners = new ArrayList<>();

    public BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // 关闭时依次通知监听器
        super.setOnDismissListener(dialog -> {
            // Iterating over a copy lets a listener add another listener while the dismiss is
            // being dispatched.
            for (OnDismissListener listener : new ArrayList<>(dismissListeners)) {
                listener.onDismiss(BaseDialog.this);
            }
        });
    }

    public void addOnDismissListener(OnDismissListener listener) {
        // Null listeners are dropped here, including any that the builder queued.
        if (listener != null) {
            dismissListeners.add(listener);
        }
    }

    /**
     * 关闭监听器
     */
    public interface OnDismissListener {

        void onDismiss(BaseDialog dialog);
    }

    /**
     * 对话框构建器：先持有内容布局，create 时才生成对话框
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> implements View.OnClickListener {

        private final Context context;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<OnDismissListener> dismissListeners = new ArrayList<>();
        private BaseDialog dialog;
        private View contentView;
        /**
         * -1 means no animation was set, and create then leaves the window's default animation.
         */
        private int animStyle = -1;
        private int gravity = Gravity.CENTER;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public B setContentView(@LayoutRes int id) {
            // 布局的父容器只是用来读取 LayoutParams
            return setContentView(LayoutInflater.from(context).inflate(id, new FrameLayout(context), false));
        }

        public B setLayout(@LayoutRes int id) {
            return setContentView(id);
        }

        public B setContentView(View view) {
            contentView = view;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Sizes from the layout root are taken only while the builder still holds
            // WRAP_CONTENT, so a size given by setWidth before setContentView wins. Example: a
            // root with layout_width match_parent and layout_height wrap_content sets width to
            // MATCH_PARENT and leaves height as it is.
            if (params != null) {
                if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    width = params.width;
                }
                if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    height = params.height;
                }
            }
            // After create, the new view replaces the dialog's content directly.
            if (dialog != null) {
                dialog.setContentView(view);
            }
            return (B) this;
        }

        public View getContentView() {
            return contentView;
        }

        public B setAnimStyle(@StyleRes int id) {
            animStyle = id;
            if (dialog != null && dialog.getWindow() != null) {
                dialog.getWindow().setWindowAnimations(id);
            }
            return (B) this;
        }

        public B setGravity(int gravity) {
            this.gravity = gravity;
            if (dialog != null && dialog.getWindow() != null) {
                dialog.getWindow().setGravity(gravity);
            }
            return (B) this;
        }

        public B setWidth(int width) {
            this.width = width;
            if (dialog != null && dialog.getWindow() != null) {
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.width = width;
                dialog.getWindow().setAttributes(params);
            }
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            if (dialog != null) {
                dialog.setCancelable(cancelable);
            }
            return (B) this;
        }

        public B addOnDismissListener(OnDismissListener listener) {
            // Before create, listeners are queued on the builder; create moves them to the dialog
            // and clears the queue.
            if (dialog != null) {
                dialog.addOnDismissListener(listener);
            } else {
                dismissListeners.add(listener);
            }
            return (B) this;
        }

        public BaseDialog create() {
            // create, and so show, throws when no content view was set through either
            // setContentView overload.
            if (contentView == null) {
                throw new IllegalArgumentException("are you ok?");
            }
            // Everything below runs once; later calls return the same dialog, which from then on
            // changes only through the builder's setters.
            if (dialog == null) {
                dialog = createDialog(context);
                dialog.setContentView(contentView);
                dialog.setCancelable(cancelable);
                // Outside touches cancel the dialog exactly when cancelling was enabled at
                // creation time.
                dialog.setCanceledOnTouchOutside(cancelable);
                for (OnDismissListener listener : dismissListeners) {
                    dialog.addOnDismissListener(listener);
                }
                dismissListeners.clear();
                Window window = dialog.getWindow();
                if (window != null) {
                    // The window background is made transparent so only the content view's own
                    // background shows.
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.width = width;
                    params.height = height;
                    params.gravity = gravity;
                    if (animStyle != -1) {
                        params.windowAnimations = animStyle;
                    }
                    window.setAttributes(params);
                }
            }
            return dialog;
        }

        /**
         * 子类可换成别的 Dialog
         */
        protected BaseDialog createDialog(Context context) {
            return new BaseDialog(context, com.sytenia.iconelf.R.style.BaseDialogTheme);
        }

        public BaseDialog show() {
            create();
            // Avoids calling show again on a dialog that is already on screen.
            if (!dialog.isShowing()) {
                dialog.show();
            }
            return dialog;
        }

        public void dismiss() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        public void close() {
            dismiss();
        }

        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

        public BaseDialog getDialog() {
            return dialog;
        }

        public Context getContext() {
            return context;
        }

        public String getString(@StringRes int id) {
            return context.getString(id);
        }

        public <V extends View> V findViewById(@IdRes int id) {
            if (contentView == null) {
                // 没有 setContentView 时调用
                throw new IllegalStateException("are you ok?");
            }
            // Lookups run against the builder's content view, so they work before create as well
            // as after.
            return contentView.findViewById(id);
        }

        public B setOnClickListener(@IdRes int... ids) {
            for (int id : ids) {
                View view = findViewById(id);
                if (view != null) {
                    view.setOnClickListener(this);
                }
            }
            return (B) this;
        }

        @Override
        public void onClick(View view) {
        }

        public B setText(@IdRes int id, @StringRes int resId) {
            return setText(id, context.getString(resId));
        }

        public B setText(@IdRes int id, CharSequence text) {
            ((TextView) findViewById(id)).setText(text);
            return (B) this;
        }

        public B setTextColor(@IdRes int id, @ColorInt int color) {
            ((TextView) findViewById(id)).setTextColor(color);
            return (B) this;
        }

        public B setGravity(@IdRes int id, int gravity) {
            ((TextView) findViewById(id)).setGravity(gravity);
            return (B) this;
        }

        public B setVisibility(@IdRes int id, int visibility) {
            // An id with no view in the content throws NullPointerException here.
            findViewById(id).setVisibility(visibility);
            return (B) this;
        }

        public boolean post(Runnable runnable) {
            // Runs on the main thread, whatever thread the caller is on.
            return handler.post(runnable);
        }

        public boolean postDelayed(Runnable runnable, long delayMillis) {
            return handler.postDelayed(runnable, delayMillis);
        }
    }
}
