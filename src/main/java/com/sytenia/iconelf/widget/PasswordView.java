/*
 * Draws a six-cell code entry box and fills the first N cells with dots; it shows progress only
 * and stores no characters. The constructor converts the 44 by 41 dp cell size to pixels and
 * builds the outer border path once, so onDraw and onMeasure work from the same pixel sizes.
 * Callers report how many characters have been entered through setFilledCount, which asks for a
 * redraw.
 */
package com.sytenia.iconelf.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

public final class PasswordView extends View {

    /**
     * Number of cells. The border width, the number of separators and the measured width all scale
     * with it.
     */
    public static final int PASSWORD_LENGTH = 6;
    private static final int LINE_COLOR = 0xffececec;
    private static final int DOT_COLOR = 0xff666666;
    /**
     * Dot radius in raw pixels; unlike the cell size, it is not converted from dp.
     */
    private static final int CIRCLE_RADIUS = 15;

    private final Paint linePaint;
    private final Path borderPath;
    /**
     * These start as dp values and are overwritten with pixels in the constructor; at density 2.0
     * they become 88 and 82. The int cast drops any fraction: at density 1.5, 41 dp gives 61.5,
     * stored as 61.
     */
    private int cellWidth = 44;
    private int cellHeight = 41;
    private final Paint dotPaint;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PasswordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        cellWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cellWidth, getResources().getDisplayMetrics());
        cellHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cellHeight, getResources().getDisplayMetrics());
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(LINE_COLOR);
        linePaint.setStyle(Paint.Style.STROKE);
        borderPath = new Path();
        borderPath.moveTo(0, 0);
        // The path uses the pixel sizes, so it has to be built after the conversion; at density
        // 2.0 it outlines a 528 by 82 box.
        borderPath.lineTo(cellWidth * PASSWORD_LENGTH, 0);
        borderPath.lineTo(cellWidth * PASSWORD_LENGTH, cellHeight);
        borderPath.lineTo(0, cellHeight);
        borderPath.close();

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(DOT_COLOR);
    }

    private int filledCount = 0;

    /**
     * The value is stored without a range check. Zero or a negative value draws no dots; otherwise
     * dots are drawn for cells 1 up to the count.
     */
    public void setFilledCount(int index) {
        filledCount = index;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The same paint draws both the border and the separators, so its stroke width is set
        // again before each use on every draw.
        linePaint.setStrokeWidth(5f);
        canvas.drawPath(borderPath, linePaint);

        linePaint.setStrokeWidth(3f);
        // Five separators split the box into six cells, at x = cellWidth times 1 through 5.
        for (int i = 1; i < PASSWORD_LENGTH; i++) {
            canvas.drawLine(cellWidth * i, 0, cellWidth * i, cellHeight, linePaint);
        }
        if (filledCount == 0)
            return;
        // Dot i sits at the center of cell i. With cellWidth 88 and cellHeight 82, dot 3 is at x =
        // 264 - 44 = 220, y = 41.
        for (int i = 1; i <= filledCount; i++) {
            canvas.drawCircle(i * cellWidth - cellWidth / 2f, cellHeight / 2f, CIRCLE_RADIUS, dotPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // For AT_MOST and UNSPECIFIED, the view asks for exactly the full grid width, six times
        // cellWidth, even when an AT_MOST limit is smaller. For EXACTLY it keeps the parent's
        // spec.
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
            widthSize = MeasureSpec.makeMeasureSpec(cellWidth * PASSWORD_LENGTH, MeasureSpec.EXACTLY);
        } else {
            widthSize = widthMeasureSpec;
        }
        int heightSize;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Height follows the same rule, using a single cellHeight.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            heightSize = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY);
        } else {
            heightSize = heightMeasureSpec;
        }
        setMeasuredDimension(widthSize, heightSize);
    }
}
