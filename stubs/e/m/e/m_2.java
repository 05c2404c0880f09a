package e.m.e;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import e.m.e.o.c_2;

/**
 * Stand-in for Toaster (ToastUtils): shows short toasts in the style set at init, from any thread.
 */
public final class m_2 {

    private static Application sApplication;
    private static c_2 sStyle;
    private static k_2 sInterceptor;
    private static Toast sToast;

    /** init */
    public static void h(Application application, c_2 style) {
        sApplication = application;
        sStyle = style;
    }

    /** setInterceptor */
    public static void l(k_2 interceptor) {
        sInterceptor = interceptor;
    }

    /** show a string resource */
    public static void p(int id) {
        if (sApplication != null) {
            q(sApplication.getString(id));
        }
    }

    /** show */
    public static void q(CharSequence text) {
        if (sApplication == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (sInterceptor != null && sInterceptor.a(text)) {
            return;
        }
        Runnable show = () -> {
            if (sToast != null) {
                sToast.cancel();
            }
            Toast toast = Toast.makeText(sApplication, text,
                    text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            TextView view = (sStyle != null ? sStyle : new c_2(sApplication)).a(sApplication);
            view.setText(text);
            toast.setView(view);
            toast.show();
            sToast = toast;
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
