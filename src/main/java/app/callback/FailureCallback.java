/*
 * Receiver for an exception from an operation that failed.
 */
package app.callback;

public interface FailureCallback {
    void onFailure(Exception e);
}
