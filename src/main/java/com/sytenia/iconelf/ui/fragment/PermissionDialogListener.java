/*
 * Callbacks for the storage-permission explanation dialog shown by IconFragment: cancelling shows
 * a cancelled toast, confirming opens the fragment's image picker.
 */
package com.sytenia.iconelf.ui.fragment;

import com.sytenia.base.BaseDialog;
import com.sytenia.iconelf.R;

import app.ui.select.ProtocolDialog;

/**
 * 存储权限说明对话框回调
 */
public class PermissionDialogListener implements ProtocolDialog.ProtocolDialogListener {
    private final IconFragment fragment;
    public PermissionDialogListener(final IconFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onCancel(BaseDialog dialog) {
       fragment.toast(R.string.cancelled);
    }
    @Override
    public void onConfirm(BaseDialog dialog) {
        fragment.openImageSelector();
    }
}
