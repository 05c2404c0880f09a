/*
 * Opens the app's official pages in other apps from the profile screen, with a browser fallback,
 * and also handles QQ group joins and app-store links. The three social openers share open, which
 * tries the app's own URI scheme first and falls back to the web page. Every path that finds no
 * handler shows the same not-installed toast instead of throwing.
 */
package app.main.config;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.obtenia.sdk.tools.LaunchHelper;
import com.sytenia.iconelf.R;

/**
 * “我的”页面跳到其他应用：微博、快手、抖音、QQ 群、应用市场
 */
public final class JumpUtils {

    /** 官方账号主页 */
    private static final String SINA_URL = "sinaweibo://userinfo?uid=iconelf";
    /**
     * These web pages are the fallbacks for the app-scheme URIs above, one per app.
     */
    private static final String SINA_WEB = "https://weibo.com/iconelf";
    private static final String KWAI_URL = "kwai://profile/iconelf";
    private static final String KWAI_WEB = "https://www.kuaishou.com/profile/iconelf";
    private static final String TIKTOK_URL = "snssdk1128://user/profile/iconelf";
    private static final String TIKTOK_WEB = "https://www.douyin.com/user/iconelf";

    private JumpUtils() {
    }

    public static void openSina(Activity activity) {
        open(activity, SINA_URL, SINA_WEB);
    }

    public static void openKwai(Activity activity) {
        open(activity, KWAI_URL, KWAI_WEB);
    }

    public static void openTikTok(Activity activity) {
        open(activity, TIKTOK_URL, TIKTOK_WEB);
    }

    /**
     * 通过 QQ 加群，key 为群的 key
     */
    public static void joinQqGroup(Activity activity, String key) {
        // The key is appended to the end of a fixed QQ scheme URI; if no installed app handles
        // that scheme, the not-installed toast is shown.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.common_app_not_installed, Toast.LENGTH_SHORT).show();
        }
    }

    public static void openMarket(Context context, String packageName) {
        // LaunchHelper reports whether a store was opened, and false triggers the toast.
        if (!LaunchHelper.openAppStore(context, packageName)) {
            Toast.makeText(context, R.string.common_app_not_installed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 先用应用的链接打开，没有安装时用网页打开
     */
    private static void open(Activity activity, String appUrl, String webUrl) {
        // Only ActivityNotFoundException triggers the fallback; any other launch exception
        // propagates to the caller.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl)));
        } catch (ActivityNotFoundException e) {
            try {
                // The web URL needs a browser to resolve; the toast covers devices that have none.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(activity, R.string.common_app_not_installed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
