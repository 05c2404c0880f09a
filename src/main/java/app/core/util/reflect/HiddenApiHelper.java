/*
 * Asks the ART runtime, through reflection, to exempt hidden API signatures from access checks, on
 * API 28 and later only. After one success, later calls return at once. install only logs the
 * caller's tag and delegates to exempt; its context argument is not used.
 */
package app.core.util.reflect;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

import app.log.Logger;

/**
 * 隐藏 API 豁免：通过反射调用 VMRuntime.setHiddenApiExemptions，失败时忽略
 */
public final class HiddenApiHelper {

    private static final String TAG = "HiddenApiHelper";
    private static boolean sExempted;

    private HiddenApiHelper() {
    }

    public static void install(String tag, Context context) {
        Logger.info(TAG, "install from " + tag);
        exempt();
    }

    /**
     * synchronized together with the sExempted flag so concurrent callers do not repeat the
     * reflection; a failure leaves the flag false, and a later call tries again.
     */
    public static synchronized void exempt() {
        if (sExempted || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            // Class.forName and getDeclaredMethod are themselves fetched and invoked reflectively,
            // so the lookups of VMRuntime members go through methods of Class.
            Method forName = Class.class.getDeclaredMethod("forName", String.class);
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            Class<?> vmRuntimeClass = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
            Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "getRuntime", null);
            Method setExemptions = (Method) getDeclaredMethod.invoke(vmRuntimeClass,
                    "setHiddenApiExemptions", new Class[]{String[].class});
            Object runtime = getRuntime.invoke(null);
            // The array is wrapped in Object[] so that invoke passes it as the single String[]
            // argument instead of spreading it; "L" is the prefix that every class type descriptor
            // starts with.
            setExemptions.invoke(runtime, new Object[]{new String[]{"L"}});
            sExempted = true;
        } catch (Throwable e) {
            // 非 ART 环境（如主机 JVM）没有 VMRuntime
            Logger.warn(TAG, "exempt failed: " + e);
        }
    }
}
