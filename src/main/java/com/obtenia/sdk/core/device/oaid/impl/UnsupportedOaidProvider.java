/*
 * Fallback OAID provider that reports no support and fails each request.
 */
package com.obtenia.sdk.core.device.oaid.impl;

import com.obtenia.sdk.core.device.oaid.OaidCallback;
import com.obtenia.sdk.core.device.oaid.OaidException;
import com.obtenia.sdk.core.device.oaid.OaidProvider;

public class UnsupportedOaidProvider implements OaidProvider {
    @Override
    public boolean supported() {
        return false;
    }

    @Override
    public void doGet(OaidCallback callback) {
        // A null callback is ignored, so no exception is thrown and nothing is reported.
        if (callback == null) return;
        // Each non-null callback gets an OaidException failure and never a success.
        callback.onFailure(new OaidException("Unsupported"));
    }
}
