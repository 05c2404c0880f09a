// Stand-in for the Pangle/GroMore mediation layer's side of a custom loader: the real SDK wires each
// custom loader it creates to its own bridge inside; here the mediation host sets this callback on the
// loader (setLoadCallback) to hear what the loader reports through callLoadSuccess / callLoadFail.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom;

public interface MediationLoadCallback {

    void onLoadSuccess();

    void onLoadFail(int code, String message);
}
