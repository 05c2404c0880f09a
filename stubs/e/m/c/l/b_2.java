package e.m.c.l;

import java.io.File;

/**
 * Stand-in for EasyHttp's OnDownloadListener (also the callers' DownloadCallback). The download
 * calls the short names; by default they run the long ones.
 */
public interface b_2 {

    default void f(File file) {
        onStart(file);
    }

    default void d(File file, int progress) {
        onProgress(file, progress);
    }

    default void a(File file) {
        onComplete(file);
    }

    default void b(File file, Exception e) {
        onError(file, e);
    }

    default void c(File file) {
        onEnd(file);
    }

    default void onStart(File file) {
    }

    default void onProgress(File file, int progress) {
    }

    default void onComplete(File file) {
    }

    default void onError(File file, Exception e) {
    }

    default void onEnd(File file) {
    }
}
