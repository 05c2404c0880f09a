/*
 * Keeps account state in preferences through Prefs: a login token string, an agreement flag and a
 * VIP flag, each under its own key. Login status is not stored on its own but is derived from
 * whether the token is non-empty, so setToken and setLoggedIn both act on the same entry.
 */
package app.account;

import android.content.Context;

import androidx.annotation.NonNull;

import app.io.Prefs;
import app.support.common.StringUtils;

public class AccountStore {

    private static final String loginSign = "login_sign";

    private static final String agreeSign = "agree_sign";

    private static final String vipSign = "vip_sign";

    public static String getToken(@NonNull Context context) {
        return Prefs.getString(context, loginSign, "");
    }

    public static boolean isAgreed(@NonNull Context context) {
        return Prefs.getBoolean(context, agreeSign, false);
    }

    /**
     * True for any non-empty token; an unset token reads as the empty default and so counts as
     * logged out.
     */
    public static boolean isLoggedIn(@NonNull Context context) {
        return !StringUtils.isEmpty(getToken(context));
    }

    public static boolean isVip(@NonNull Context context) {
        return Prefs.getBoolean(context, vipSign, false);
    }

    public static void setToken(@NonNull Context context, String token) {
        Prefs.putString(context, loginSign, token);
    }

    public static void setAgreed(@NonNull Context context, boolean agreed) {
        Prefs.putBoolean(context, agreeSign, agreed);
    }

    public static void setVip(@NonNull Context context, boolean vip) {
        Prefs.putBoolean(context, vipSign, vip);
    }

    /**
     * Logging out clears the token, since the token alone is the login state.
     */
    public static void setLoggedIn(@NonNull Context context, boolean loggedIn) {
        // Passing true changes nothing; the logged-in state only comes from setToken with a
        // non-empty value.
        if (!loggedIn) {
            setToken(context, "");
        }
    }
}
