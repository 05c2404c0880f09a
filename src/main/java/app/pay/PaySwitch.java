/*
 * isEnabled ignores its context and always returns false.
 */
package app.pay;

import android.content.Context;

/**
 * 支付开关：本应用不开放支付
 */
public final class PaySwitch {

    private PaySwitch() {
    }

    public static boolean isEnabled(Context context) {
        return false;
    }
}
