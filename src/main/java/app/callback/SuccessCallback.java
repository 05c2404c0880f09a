/*
 * Adds a success notice to FailureCallback, so one receiver takes either outcome.
 */
package app.callback;

public interface SuccessCallback extends app.callback.FailureCallback{
    void onSucceed();
}
