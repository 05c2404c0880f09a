/*
 * A text view that counts down 60 seconds. start saves the current text, disables the view and
 * posts itself; run shows "N 秒", decrements the count and posts itself again one second later.
 * When the count reaches zero, run calls stop, which removes the pending run, restores the saved
 * text and enables the view again; detaching from the window also calls stop.
 */
package com.sytenia.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 *    desc   : 验证码倒计时按钮
 */
public final class CountdownView extends AppCompatTextView implements Runnable {

    /** 倒计时秒数 */
    private static final int TOTAL_SECOND = 60;
    private static final String TIME_UNIT = " 秒";

    private int currentSecond;
    private CharSequence recordText;

    public CountdownView(@NonNull Context context) {
        super(context);
    }

    public CountdownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Disables the view and counts down, then restores the text */
    public void start() {
        removeCallbacks(this);
        // The text is saved only once, so calling start again during a countdown keeps the
        // original text rather than "N 秒".
        if (recordText == null) {
            recordText = getText();
        }
        setEnabled(false);
        currentSecond = TOTAL_SECOND;
        post(this);
    }

    public void stop() {
        removeCallbacks(this);
        currentSecond = 0;
        if (recordText != null) {
            setText(recordText);
            recordText = null;
        }
        setEnabled(true);
    }

    @Override
    public void run() {
        // The first run shows 60, later runs show 59 down to 1, and the run after "1 秒" finds 0
        // and stops, about 60 seconds in all.
        if (currentSecond <= 0) {
            stop();
            return;
        }
        setText(currentSecond + TIME_UNIT);
        currentSecond--;
        postDelayed(this, 1000);
    }

    @Override
    public void onDetachedFromWindow() {
        // 移出窗口时结束倒计时，恢复可点击
        stop();
        super.onDetachedFromWindow();
    }
}
