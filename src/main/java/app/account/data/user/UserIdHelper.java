/*
 * Reads the logged-in user's id from the saved login JSON. Every failure path returns "" rather
 * than null.
 */
package app.account.data.user;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import app.core.main.manager.AppExitHelper;

import app.account.AccountStore;
import app.api.bean.UserInfo;
import app.io.Prefs;

/**
 * 当前登录用户的 id（登录时保存在 Prefs "user_login_info"），未登录为 ""
 */
public final class UserIdHelper {

    private UserIdHelper() {
    }

    public static String getUserId() {
        Context context = AppExitHelper.getInstance().getApplication();
        // With no Application registered yet, or with no login, there is no user to read.
        if (context == null || !AccountStore.isLoggedIn(context)) {
            return "";
        }
        String json = Prefs.getString(context, "user_login_info", "");
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            UserInfo info = new Gson().fromJson(json, UserInfo.class);
            // Corrupt JSON, a null parse result or a missing uid all map to "".
            return info == null || info.getUid() == null ? "" : info.getUid();
        } catch (Exception e) {
            return "";
        }
    }
}
