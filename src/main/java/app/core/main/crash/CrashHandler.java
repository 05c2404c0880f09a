/*
 * Installs itself as the default uncaught-exception handler. It logs each crash, then passes it to
 * the handler that was active before registration.
 */
package app.core.main.crash;

import android.app.Application;
import android.content.Context;

import app.log.Logger;

/**
 * 全局未捕获异常处理：记录后交给系统原来的处理器
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    /**
     * The previous default handler, which may be null.
     */
    private final Thread.UncaughtExceptionHandler nextHandler;

    private CrashHandler(Thread.UncaughtExceptionHandler nextHandler) {
        this.nextHandler = nextHandler;
    }

    public static void register(Application application) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Repeated registration is ignored, so the handler never chains to itself.
        if (current instanceof CrashHandler) {
            return;
        }
        // The current handler is captured before replacement, so crashes still reach it.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(current));
    }

    public static void init(Context context) {
        // The application context must be an Application, or the cast throws.
        register((Application) context.getApplicationContext());
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Logger.errorWithThrowable(TAG, throwable, "uncaught exception in " + thread.getName());
        // Forwarding lets the previous handler finish the crash, such as ending the process. With
        // no previous handler, the crash is only logged.
        if (nextHandler != null) {
            nextHandler.uncaughtException(thread, throwable);
        }
    }
}
