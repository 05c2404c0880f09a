// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad)
// MediationCustomNativeLoader: base of a custom network's native adapter. No mediation layer listens
// in the stand-in, so the call* reports go nowhere except
// the load results, which reach the callback the mediation host sets.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

import java.util.List;

public abstract class MediationCustomNativeLoader extends MediationCustomLoader {

    public abstract void load(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig);

    public void callLoadSuccess(List<MediationCustomNativeAd> ads) {
        callLoadSuccess();
    }
}
