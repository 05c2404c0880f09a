/*
 * Two fixed layout choices for a dialog, with no fields or behavior of their own.
 */
package com.sytenia.dialog.style;

/**
 * 弹窗样式：解锁弹窗（居中）或底部弹窗
 */
public enum DialogStyle {
    UNLOCK,
    BOTTOM
}
