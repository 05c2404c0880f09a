/*
 * Collects Closeable resources and closes them last-in first-out in one closeAll call, ignoring
 * IOExceptions so one failed close does not stop the rest.
 */
package app.io;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * 收集要关闭的资源，在 finally 中按注册的逆序一次关闭
 */
public final class CloseableStack {

    private final Deque<Closeable> stack = new ArrayDeque<>();

    /**
     * Null is skipped but still returned, so the call can wrap a constructor inline, e.g. in =
     * stack.register(new FileInputStream(f)).
     */
    public <T extends Closeable> T register(T closeable) {
        if (closeable != null) {
            stack.push(closeable);
        }
        return closeable;
    }

    public void closeAll() {
        while (!stack.isEmpty()) {
            try {
                // pop removes each resource before closing it, so a repeated closeAll never closes
                // the same resource twice.
                stack.pop().close();
            } catch (IOException ignored) {
                // 静默关闭
            }
        }
    }
}
