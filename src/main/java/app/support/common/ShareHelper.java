/*
 * Decides how a string should be opened by asking the PackageManager what on the device can handle
 * it, and returns one of the TYPE_ codes. getOpenType tries prefix checks in a fixed order: two
 * payment-style schemes that also need their app installed, then intent categories, then intent
 * actions and settings screens, then any other URI scheme, and finally treats the string as a
 * package name. isAppInstalled and getVersionCode look a package up and turn any lookup failure
 * into false or 0.
 */
package app.support.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class ShareHelper {
    private static final String TAG = "q";

    /**
     * Package names passed to isAppInstalled and getVersionCode, such as the installed-app checks
     * behind TYPE_ALIPAY and TYPE_WECHAT.
     */
    public static final String PKG_ALIPAY = "com.eg.android.AlipayGphone";

    public static final String PKG_WECHAT = "com.tencent.mm";
    public static final String PKG_TIM = "com.tencent.tim";
    public static final String PKG_QQ = "com.tencent.mobileqq";
    public static final String PKG_FACEBOOK = "com.facebook.katana";
    public static final String PKG_TWITTER = "com.twitter.android";
    public static final String PKG_INSTAGRAM = "com.instagram.android";
    public static final String PKG_WHATSAPP = "com.whatsapp";
    public static final String PKG_GUGOOO = "com.gugooo.plus.many";
    public static final String PKG_PLAY_STORE = "com.android.vending";
    public static final String PKG_DOUYIN = "com.ss.android.ugc.aweme";
    public static final String PKG_DOUYIN_LITE = "com.ss.android.ugc.aweme.lite";
    public static final String PKG_KUAISHOU_GIF = "com.smile.gifmaker";
    public static final String PKG_KUAISHOU_NEBULA = "com.kuaishou.nebula";
    public static final String PKG_WEIBO = "com.sina.weibo";
    public static final String PKG_TAOBAO = "com.taobao.taobao";
    public static final String PKG_JINGDONG = "com.jingdong.app.mall";
    public static final String PKG_PINDUODUO = "com.xunmeng.pinduoduo";

    public static final String QQ_QR_PREFIX = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D";

    /**
     * Result codes of getOpenType. TYPE_UNKNOWN also covers a recognised form that nothing on the
     * device resolves.
     */
    public static final int TYPE_ALIPAY = 0;
    public static final int TYPE_WECHAT = 1;
    public static final int TYPE_COMMON_APP = 2;
    public static final int TYPE_SYSTEM_APP = 3;
    public static final int TYPE_UNKNOWN = 4;
    public static final int TYPE_SCHEME_APP = 5;

    /**
     * 0 stands for a null context, a package that is not installed, or any other lookup error, so
     * callers cannot tell these cases apart.
     */
    public static int getVersionCode(Context context, String pkg) {
        if (context == null) {
            return 0;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
            return (info == null) ? 0 : info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || StringUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Only one of the category, action, scheme and package branches runs. A string whose branch
     * finds no match returns TYPE_UNKNOWN without trying the later branches.
     */
    public static int getOpenType(Context context, String str) {
        if (context == null || StringUtils.isEmpty(str)) {
            return TYPE_UNKNOWN;
        }
        // A bare package name such as "com.example.app" parses with no scheme, which routes it to
        // the final package check.
        Uri uri = Uri.parse(str);
        String scheme = uri.getScheme();
        // Payment schemes fall through to the generic checks when the app is missing
        if ((str.startsWith("alipays://") || str.startsWith("alipayqr://"))
                && isAppInstalled(context, PKG_ALIPAY)) {
            return TYPE_ALIPAY;
        }
        if (str.startsWith("weixin://") && isAppInstalled(context, PKG_WECHAT)) {
            return TYPE_WECHAT;
        }
        if (str.startsWith("android.intent.category")) {
            // A category string is tested as an ACTION_MAIN query with that category, for example
            // android.intent.category.APP_CALENDAR.
            Intent secIntent = new Intent(Intent.ACTION_MAIN).addCategory(str);
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(secIntent, 0);
            if (!CollectionUtils.isEmptyList(resolveInfos)) {
                return TYPE_SYSTEM_APP;
            }
        } else if (str.startsWith("android.intent.action")
                || str.startsWith("android.settings")
                || str.startsWith("com.android.settings.")
                || str.startsWith("android.media.action")) {
            Intent intent = new Intent(str);
            // Adding CATEGORY_DEFAULT limits matches to activities whose filters declare it, which
            // are the ones an implicit start can reach.
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
            if (!CollectionUtils.isEmptyList(resolveInfos)) {
                return TYPE_SYSTEM_APP;
            }
        } else if (!StringUtils.isEmpty(scheme)) {
            // A payment scheme whose app is missing lands here and can still count as
            // TYPE_SCHEME_APP if another activity handles its URI.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
            if (!CollectionUtils.isEmptyList(resolveInfos)) {
                return TYPE_SCHEME_APP;
            }
        } else {
            if (isAppInstalled(context, str)) {
                return TYPE_COMMON_APP;
            }
        }
        return TYPE_UNKNOWN;
    }
}
