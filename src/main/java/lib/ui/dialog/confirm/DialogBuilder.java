/*
 * Builds the confirmation dialog shown before an ad's APK download. The constructor looks up the
 * info, link and button views once and registers the five clickable ones. Setters fill texts,
 * choose a bottom or scale style, and store listeners; the show listener is applied in create.
 * Each click goes to the DialogListener. Without a listener only cancel does anything, and that is
 * dismissing.
 */
package lib.ui.dialog.confirm;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.sytenia.base.BaseDialog;
import com.sytenia.dialog.style.DialogStyle;
import com.sytenia.iconelf.R;

import app.ui.util.AnimStyle;

/**
 * 广告 APK 下载前的确认弹窗：应用信息、功能介绍、权限说明、隐私政策
 */
public final class DialogBuilder extends BaseDialog.Builder<DialogBuilder> {

    /**
     * The views below are looked up once in the constructor and reused by every setter.
     */
    private final TextView nameView;
    private final TextView versionView;
    private final TextView sizeView;
    private final TextView developerView;
    private final TextView countView;
    private final TextView functionView;
    private final TextView permissionView;
    private final TextView privacyView;
    private final TextView confirmView;
    private final TextView cancelView;

    private DialogListener listener;
    /**
     * Kept until create, because the dialog does not exist while the builder is being configured.
     */
    private DialogInterface.OnShowListener showListener;

    public DialogBuilder(Activity activity) {
        super(activity);
        setContentView(R.layout.download_confirm_dialog);
        nameView = findViewById(R.id.tv_confirm_app_name);
        versionView = findViewById(R.id.tv_confirm_version);
        sizeView = findViewById(R.id.tv_confirm_size);
        developerView = findViewById(R.id.tv_confirm_developer);
        countView = findViewById(R.id.tv_confirm_count);
        functionView = findViewById(R.id.tv_confirm_function);
        permissionView = findViewById(R.id.tv_confirm_permission);
        privacyView = findViewById(R.id.tv_confirm_privacy);
        confirmView = findViewById(R.id.tv_confirm_confirm);
        cancelView = findViewById(R.id.tv_confirm_cancel);
        // The five views registered here are the function, permission and privacy links and the
        // confirm and cancel buttons. The info rows take no clicks.
        setOnClickListener(R.id.tv_confirm_function, R.id.tv_confirm_permission, R.id.tv_confirm_privacy,
                R.id.tv_confirm_confirm, R.id.tv_confirm_cancel);
    }

    /**
     * BOTTOM 从底部弹出并占满宽度
     */
    public DialogBuilder setStyle(DialogStyle style) {
        // BOTTOM sets full width, bottom gravity and the bottom animation. Every other style
        // changes only the animation.
        if (style == DialogStyle.BOTTOM) {
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setGravity(Gravity.BOTTOM);
            setAnimStyle(AnimStyle.BOTTOM_ANIM_STYLE);
        } else {
            setAnimStyle(AnimStyle.SCALE_ANIM_STYLE);
        }
        return this;
    }

    public DialogBuilder setAppName(String text) {
        return setInfo(nameView, text);
    }

    public DialogBuilder setVersionText(String text) {
        return setInfo(versionView, text);
    }

    public DialogBuilder setFileSizeText(String text) {
        return setInfo(sizeView, text);
    }

    public DialogBuilder setDeveloper(String text) {
        return setInfo(developerView, text);
    }

    public DialogBuilder setDownloadCount(String text) {
        return setInfo(countView, text);
    }

    // 空内容不显示
    private DialogBuilder setInfo(TextView view, String text) {
        view.setText(text);
        // A null or empty text hides the row, so setVersionText("") removes the version line from
        // the layout.
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public DialogBuilder setFunctionTextRes(@StringRes int id) {
        functionView.setText(id);
        return this;
    }

    public DialogBuilder setPermissionTextRes(@StringRes int id) {
        permissionView.setText(id);
        return this;
    }

    public DialogBuilder setPrivacyTextRes(@StringRes int id) {
        privacyView.setText(id);
        return this;
    }

    public DialogBuilder setConfirmTextRes(@StringRes int id) {
        confirmView.setText(id);
        return this;
    }

    public DialogBuilder setCancelTextRes(@StringRes int id) {
        cancelView.setText(id);
        return this;
    }

    public CharSequence getConfirmText() {
        // Returns the button's current text, so a caller can save the label before setConfirmText
        // shows progress and restore it later.
        return confirmView.getText();
    }

    /**
     * 下载进度等状态显示在确认按钮上
     */
    public DialogBuilder setConfirmText(String text) {
        confirmView.setText(text);
        return this;
    }

    public DialogBuilder setOnShowListener(DialogInterface.OnShowListener listener) {
        showListener = listener;
        return this;
    }

    public DialogBuilder setOnDismissListener(BaseDialog.OnDismissListener listener) {
        return addOnDismissListener(listener);
    }

    public DialogBuilder setActionListener(DialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public BaseDialog create() {
        BaseDialog dialog = super.create();
        // Applied on each create, after the base builder has made the dialog.
        dialog.setOnShowListener(showListener);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        // With no listener, a cancel click dismisses the dialog and every other click is ignored.
        if (listener == null) {
            if (view == cancelView) {
                dismiss();
            }
            return;
        }
        // No branch dismisses the dialog, so each listener method gets the dialog and must close
        // it itself if needed.
        BaseDialog dialog = getDialog();
        if (view == cancelView) {
            listener.onCancel(dialog);
        } else if (view == functionView) {
            listener.onFunction(dialog);
        } else if (view == permissionView) {
            listener.onPermission(dialog);
        } else if (view == privacyView) {
            listener.onPrivacy(dialog);
        } else if (view == confirmView) {
            listener.onConfirm(dialog);
        }
    }
}
