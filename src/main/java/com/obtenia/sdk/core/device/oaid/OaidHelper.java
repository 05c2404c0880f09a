/*
 * Asks an OAID provider for the device OAID, caches a non-null result in a static field and
 * forwards the result to the caller's callback. getOaid reads the cached value from any thread.
 * getAndroidId reads the system Android ID and never returns null.
 */
package com.obtenia.sdk.core.device.oaid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import com.obtenia.sdk.core.device.oaid.impl.UnsupportedOaidProvider;

/**
 * 获取 OAID 与 Android ID。取到的 OAID 会被缓存，之后用 getOaid() 读取。
 */
public final class OaidHelper {

    /**
     * Volatile because the provider callback may write it on one thread while getOaid reads it on
     * another.
     */
    private static volatile String sOaid = "";

    /**
     * 当前设备支持的 OAID 提供者，没有厂商实现时为不支持
     */
    private static OaidProvider getProvider(Context context) {
        // The context is not consulted: the same provider type is returned on every call.
        return new UnsupportedOaidProvider();
    }

    public static void requestOaid(Context context, final OaidCallback callback) {
        OaidProvider provider = getProvider(context);
        OaidLogger.log("requestOaid: provider = " + provider.getClass().getSimpleName() + ", supported = " + provider.supported());
        provider.doGet(new OaidCallback() {
            @Override
            public void onSuccess(String oaid) {
                // A null result keeps the previously cached OAID but is still passed on to the
                // caller as null.
                if (oaid != null) {
                    sOaid = oaid;
                }
                if (callback != null) {
                    callback.onSuccess(oaid);
                }
            }

            @Override
            public void onFailure(Exception error) {
                // On failure the cached value stays unchanged and the error is logged before it is
                // forwarded.
                OaidLogger.log(error);
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    /**
     * 最近一次获取到的 OAID，未获取到时为空串
     */
    public static String getOaid() {
        return sOaid;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Both a null context and a null setting come back as an empty string, so callers need no
        // null check.
        return androidId == null ? "" : androidId;
    }
}
