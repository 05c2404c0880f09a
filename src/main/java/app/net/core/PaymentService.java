/*
 * Holds payment and trade-query entry points taking a context, a soft-referenced LoadCallback and
 * request data; each checks PaySwitch.isEnabled for the context.
 */
package app.net.core;

import android.content.Context;

import app.callback.LoadCallback;
import app.pay.PaySwitch;

import java.lang.ref.SoftReference;

public class PaymentService {
    private static final String TAG = "d";

    public void pay(Context context, SoftReference<LoadCallback> callback, final String data) {
        PaySwitch.isEnabled(context);
    }

    public void query(Context context, SoftReference<LoadCallback> callback, int channel, final String tradeNo) {
        PaySwitch.isEnabled(context);
    }
}
