/*
 * Pulls a FailureCallback out of a SoftReference and forwards failures to it; a null reference or
 * a cleared referent counts as no receiver, so getCallback returns null and notifyFailure does
 * nothing.
 */
package app.iconpack;

import app.callback.FailureCallback;

import java.lang.ref.SoftReference;

public class CallbackRef {
    public FailureCallback getCallback(SoftReference<FailureCallback> failureCallbackSoftReference) {
        if (failureCallbackSoftReference == null) {
            return null;
        }
        return failureCallbackSoftReference.get();
    }

    public void notifyFailure(Exception e, SoftReference<FailureCallback> failureCallbackSoftReference) {
        if (failureCallbackSoftReference == null) {
            return;
        }
        FailureCallback failureCallback = failureCallbackSoftReference.get();
        if (failureCallback == null) {
            return;
        }
        failureCallback.onFailure(e);
    }
}
