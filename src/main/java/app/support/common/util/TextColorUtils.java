/*
 * Applies one color to an EditText's text, background tint and selection highlight, and from
 * Android 10 also to its cursor and selection handles.
 */
package app.support.common.util;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.widget.EditText;

import androidx.annotation.ColorInt;
import androidx.core.view.ViewCompat;

/**
 * 给输入框的文字、光标和选择手柄着色
 */
public final class TextColorUtils {

    private TextColorUtils() {
    }

    public static void applyColor(EditText editText, @ColorInt int color) {
        editText.setTextColor(color);
        ViewCompat.setBackgroundTintList(editText, ColorStateList.valueOf(color));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            GradientDrawable cursor = new GradientDrawable();
            cursor.setColor(color);
            // The cursor is 2 dp wide converted to pixels and one text line high.
            cursor.setSize((int) (2 * editText.getResources().getDisplayMetrics().density), editText.getLineHeight());
            editText.setTextCursorDrawable(cursor);
            tint(editText.getTextSelectHandle(), color);
            tint(editText.getTextSelectHandleLeft(), color);
            tint(editText.getTextSelectHandleRight(), color);
        }
        // Keeps the RGB bytes and replaces the alpha byte with 0x66, e.g. 0xFF112233 becomes
        // 0x66112233, so selected text stays readable.
        editText.setHighlightColor((color & 0x00FFFFFF) | 0x66000000);
    }

    private static void tint(Drawable drawable, int color) {
        if (drawable != null) {
            // mutate keeps the tint from spreading to other views that share this drawable's
            // state.
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
