/*
 * Bottom sheet dialog for picking a minute range with two number pickers: start runs 0–59 and end
 * runs 1–60, inside MyDialog's title and cancel/confirm frame. Each picker's change listener moves
 * the other one so that, after the user scrolls, end stays above start. Confirm and cancel first
 * go through autoDismiss and then report to the optional listener. Confirm passes both current
 * picker values.
 */
package app.support.core.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.annotation.StringRes;

import com.sytenia.base.BaseDialog;
import com.sytenia.iconelf.R;

import app.annotation.SingleClick;
import app.ui.select.MyDialog;
import app.ui.util.AnimStyle;

/**
 *    desc   : 视频时长范围选择弹窗（单位：分钟）
 */
public final class DurationDialog {

    // 可选的最大分钟数
    private static final int MAX_MINUTES = 60;

    public static final class Builder extends MyDialog.Builder<Builder> {

        private OnListener listener;

        private final NumberPicker startPicker;
        private final NumberPicker endPicker;

        public Builder(Context context) {
            super(context);
            // Goes to MyDialog's override, so the picker layout is inflated into the frame's
            // container rather than replacing the frame.
            setContentView(R.layout.duration_dialog);
            setAnimStyle(AnimStyle.BOTTOM_ANIM_STYLE);
            setGravity(Gravity.BOTTOM);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setTitle(R.string.duration_dialog_title);
            startPicker = findViewById(R.id.np_duration_start);
            endPicker = findViewById(R.id.np_duration_end);
            startPicker.setMinValue(0);
            startPicker.setMaxValue(MAX_MINUTES - 1);
            endPicker.setMinValue(1);
            endPicker.setMaxValue(MAX_MINUTES);
            // 结束不能小于开始
            startPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
                if (endPicker.getValue() <= newVal) {
                    endPicker.setValue(newVal + 1);
                }
            });
            // Example: start is 20 and end is moved to 20, so start becomes 19. End's minimum is
            // 1, so newVal - 1 never drops below start's minimum of 0.
            endPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
                if (startPicker.getValue() >= newVal) {
                    startPicker.setValue(newVal - 1);
                }
            });
        }

        public Builder setStartRange(int start) {
            // Clamps into start's range 0–59: 75 becomes 59 and -3 becomes 0.
            startPicker.setValue(Math.max(0, Math.min(start, MAX_MINUTES - 1)));
            return this;
        }

        public Builder setEndRange(int end) {
            // Clamps into end's range 1–60: 0 becomes 1 and 90 becomes 60.
            endPicker.setValue(Math.max(1, Math.min(end, MAX_MINUTES)));
            return this;
        }

        public Builder setListener(OnListener listener) {
            this.listener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            // The dismiss happens before the callback. Clicks on ids other than confirm and cancel
            // are ignored.
            int viewId = view.getId();
            if (viewId == R.id.tv_ui_confirm) {
                autoDismiss();
                if (listener != null) {
                    listener.onSelected(getDialog(), startPicker.getValue(), endPicker.getValue());
                }
            } else if (viewId == R.id.tv_ui_cancel) {
                autoDismiss();
                if (listener != null) {
                    listener.onCancel(getDialog());
                }
            }
        }
    }

    public interface OnListener {

        /**
         * 选择了时长范围
         */
        void onSelected(BaseDialog dialog, int start, int end);

        /**
         * 点击取消
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
