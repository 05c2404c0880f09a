/*
 * A two-digit flip-clock card made of two stacked TextViews with the same rounded dark background;
 * the front card, added last, draws over the back one. setValue shows a number on both cards at
 * once. flip posts its work to the UI thread: it puts the old number on the front card and the new
 * one on the back card, then rotates the front card to -90° about its horizontal middle so the
 * back card shows through. The int value field is the state both methods read and write.
 */
package com.sytenia.widget.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

/**
 *    desc   : 翻页时钟的一位（两位数字的卡片），翻动时上一张卡片绕 X 轴翻下
 */
public final class FlipLayout extends FrameLayout {

    public interface FlipListener {
        void onFlip(FlipLayout flipLayout);
    }

    public static final int HOUR = 0;
    public static final int MINUTE = 1;
    public static final int SECOND = 2;

    /** 翻动一次的时长 */
    private static final long FLIP_DURATION = 300;

    /** 下层：新的数字 */
    private final TextView backView;
    /** 上层：翻走的旧数字 */
    private final TextView frontView;
    /**
     * Current number. For a positive max it stays in 0..max-1 because of the double modulo in
     * setValue and flip; a max of 0 throws ArithmeticException.
     */
    private int value;

    public FlipLayout(@NonNull Context context) {
        this(context, null);
    }

    public FlipLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlipLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backView = createCard(context);
        frontView = createCard(context);
        // The back card is added first, so the front card is drawn over it and hides it until it
        // is rotated away.
        addView(backView);
        addView(frontView);
    }

    /**
     * Builds one card: white 48sp centred text on a 0xFF333333 background with 6dp corners,
     * filling the whole layout.
     */
    private TextView createCard(Context context) {
        TextView card = new TextView(context);
        card.setGravity(Gravity.CENTER);
        card.setTextColor(Color.WHITE);
        card.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF333333);
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
        card.setBackground(background);
        card.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return card;
    }

    /** Shows value (taken modulo max) without animation; unit (HOUR/MINUTE/SECOND) shows the same two digits */
    public void setValue(int value, int max, int unit) {
        // The double modulo maps negatives into range: value -1 with max 60 gives -1 % 60 = -1,
        // then 59 % 60 = 59.
        this.value = ((value % max) + max) % max;
        String text = format(this.value);
        backView.setText(text);
        frontView.setText(text);
        // Lays the front card flat in case an earlier flip left it part-way rotated.
        frontView.setRotationX(0);
    }

    /**
     * Moves the value by step (back when reverse) and flips the card. Safe to call from any
     * thread: the change is posted to the UI thread.
     */
    public void flip(int step, int max, int unit, boolean reverse) {
        post(() -> {
            int oldValue = value;
            // Worked example: reverse with value 0, step 1 and max 24 gives (-1 % 24 + 24) % 24 =
            // 23; forward with 59 + 1 and max 60 gives 0.
            value = (((reverse ? value - step : value + step) % max) + max) % max;
            // A cancelled ViewPropertyAnimator does not run its withEndAction, so the lines below
            // set the text and rotation directly.
            frontView.animate().cancel();
            frontView.setText(format(oldValue));
            frontView.setRotationX(0);
            // Rotates about the card's vertical middle. Before the first layout the height is 0,
            // so the pivot is at the top edge.
            frontView.setPivotY(frontView.getHeight() / 2f);
            backView.setText(format(value));
            // At -90° the front card is edge-on and the new number on the back card shows. The end
            // action then copies the current value to the front card and lays it flat again, so
            // both cards match.
            frontView.animate().rotationX(-90).setDuration(FLIP_DURATION).withEndAction(() -> {
                frontView.setText(format(value));
                frontView.setRotationX(0);
            }).start();
        });
    }

    private static String format(int value) {
        // Pads to two digits, so 7 becomes "07"; a value of 100 or more shows all its digits. The
        // default locale decides which digit characters are used.
        return String.format(Locale.getDefault(), "%02d", value);
    }
}
