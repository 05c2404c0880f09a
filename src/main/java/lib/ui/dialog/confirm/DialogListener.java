/*
 * Receives clicks from the five clickable views of DialogBuilder. Each method is passed the
 * dialog, so the implementer decides whether to dismiss or update it.
 */
package lib.ui.dialog.confirm;

import com.sytenia.base.BaseDialog;

/**
 * 下载确认弹窗的点击回调
 */
public interface DialogListener {

    void onCancel(BaseDialog dialog);

    // 功能介绍
    void onFunction(BaseDialog dialog);

    void onConfirm(BaseDialog dialog);

    // 隐私政策
    void onPrivacy(BaseDialog dialog);

    // 权限说明
    void onPermission(BaseDialog dialog);
}
