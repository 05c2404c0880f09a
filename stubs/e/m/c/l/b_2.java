package e.m.c.l;

import java.io.File;

/**
 * Stand-in for EasyHttp's OnDownloadListener (also the callers' DownloadCallback): start,
 * progress, completion, error and end of one download.
 */
public interface b_2 {

    /** onStart */
    default void f(File file) {
    }

    /** onProgress */
    default void d(File file, int progress) {
    }

    /** onComplete */
    default void a(File file) {
    }

    /** onError */
    default void b(File file, Exception e) {
    }

    /** onEnd */
    default void c(File file) {
    }
}
