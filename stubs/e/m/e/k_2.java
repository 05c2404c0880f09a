package e.m.e;

import android.util.Log;

/**
 * Stand-in for Toaster's ToastLogInterceptor: logs every toast text, lets it through.
 */
public class k_2 {

    /** intercept: true would drop the toast */
    public boolean a(CharSequence text) {
        Log.i("Toaster", String.valueOf(text));
        return false;
    }
}
