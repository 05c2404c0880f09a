/*
 * Detects MIUI devices and their UI version, checks app-op permission states through reflective
 * AppOpsManager calls, and opens MIUI or stock settings screens. Version detection reads the
 * ro.miui.ui.version.name system property through reflection. Each isVN method caches its
 * comparison in a static Boolean on its first call, so later calls skip the property read.
 * openPermissionEditorForResult uses those checks to pick its target screen. Every navigation path
 * except the V5 branch checks IntentHelper.isIntentAvailable before starting.
 */
package app.wallpaper.shortcut;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 兼容各个版本的MIUI的工具库
 */
public class MiuiPermissions extends BasePermissions {

    /**
     * Lazy caches for isV5 through isV12, where null means not yet computed. Once set they are
     * never reset, so each answer holds for the life of the process.
     */
    private static Boolean cachedV5;
    private static Boolean cachedV6;
    private static Boolean cachedV7;
    private static Boolean cachedV8;
    private static Boolean cachedV9;
    private static Boolean cachedV10;
    private static Boolean cachedV11;
    private static Boolean cachedV12;
    /**
     * Compared with equals against the raw property value, so matching is exact; e.g. "V13"
     * matches none of these.
     */
    public static final String MIUI_V5 = "V5";
    public static final String MIUI_V6 = "V6";
    public static final String MIUI_V7 = "V7";
    public static final String MIUI_V8 = "V8";
    public static final String MIUI_V9 = "V9";
    public static final String MIUI_V10 = "V10";
    public static final String MIUI_V11 = "V11";
    public static final String MIUI_V12 = "V12";

    /**
     * Alias for isXiaomiDevice.
     */
    public static boolean isMiuiDevice() {
        return isXiaomiDevice();
    }
    /**
     * 通过 checkOp 检查 op 24 的授权状态
     * 1 权限开启  0 权限关闭 -1 未知
     */
    public static int getCheckOpState(Context context) {
        // Calls checkOp(int,int,String) by reflection. A null service gives an NPE on getClass,
        // and that NPE, a missing method or a thrown exception all end in -1.
        Object appOps = context.getSystemService(Context.APP_OPS_SERVICE);
        int state;
        try {
            Class<?> clazz = appOps.getClass();
            Class<?>[] argsType = new Class[]{int.class, int.class, String.class};
            Method checkOp = clazz.getMethod("checkOp", argsType);
            // Binder.getCallingUid is this process's own uid unless the code runs inside an
            // incoming binder transaction.
            state = ((int) checkOp.invoke(appOps, 24, Binder.getCallingUid(),
                    context.getPackageName()));
        } catch (Throwable throwable) {
            return -1;
        }
        // Any mode other than MODE_ALLOWED, e.g. MODE_IGNORED or MODE_ERRORED, maps to 0.
        return state == AppOpsManager.MODE_ALLOWED ? 1 : 0;
    }
    /**
     * 检查MIUI自定义权限操作 10021 是否允许，调用失败时返回false
     *
     * @return true 有权操作 false 无权操作
     */
    public static boolean isBackgroundPermissionGranted(Context context) {
        // Unlike getCheckOpState, this uses checkOpNoThrow with the uid from Process.myUid. A null
        // service fails inside the try and yields false.
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Class clazz = ops.getClass();
            Class[] argsType = new Class[]{int.class, int.class, String.class};
            Method airplaneMode = clazz.getMethod("checkOpNoThrow", argsType);
            int callingUid = android.os.Process.myUid();
            int op = 10021;
            String callingPackage = context.getPackageName();
            int status = (int) airplaneMode.invoke(ops, op, callingUid, callingPackage);
            return status == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检查MIUI自定义权限操作 10017 是否允许，调用失败时返回false
     *
     * @return true 有权操作 false 无权操作
     */
    public static boolean isPopupPermissionGranted(Context context) {
        // Same mechanism as isBackgroundPermissionGranted; only the op code differs.
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Class clazz = ops.getClass();
            Class[] argsType = new Class[]{int.class, int.class, String.class};
            Method airplaneMode = clazz.getMethod("checkOpNoThrow", argsType);
            int callingUid = android.os.Process.myUid();
            String callingPackage = context.getPackageName();
            int status = (int) airplaneMode.invoke(ops, 10017, callingUid, callingPackage);
            return status == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * 获取miui版本号
     *
     * @return miui版本号，获取失败时为空字符串
     */
    public static String getMiuiVersionName() {
        // isXiaomiDevice and every isVN check depend on this value. An empty result makes all isVN
        // methods return false.
        return getSystemProperty("ro.miui.ui.version.name");
    }

    @SuppressLint("PrivateApi")
    private static String getSystemProperty(String name) {
        try {
            // SystemProperties is a hidden platform class, hence the reflection and the PrivateApi
            // suppression. The two-argument get returns the supplied default when the key is
            // unset.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getMethod("get", new Class<?>[]{String.class, String.class});
            return (String) getMethod.invoke(clazz, new Object[]{name, ""});
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isXiaomiDevice() {
        // True when the manufacturer is exactly "Xiaomi" (case-sensitive, unlike BadgeManager's
        // check) or when the MIUI property is non-empty, so a MIUI ROM on other hardware also
        // counts.
        if(android.os.Build.MANUFACTURER.equals("Xiaomi")||!TextUtils.isEmpty(getMiuiVersionName())){
            return true;
        }
        return false;
    }

    /**
     * 是否为MIUI5
     *
     * @return true MIUI5
     */
    public static boolean isV5() {
        // The first call reads the property and stores the comparison. Later calls return the
        // stored Boolean, unboxed.
        if (cachedV5 == null) {
            cachedV5 = MIUI_V5.equals(getMiuiVersionName());
        }
        return cachedV5;
    }

    /**
     * 是否为MIUI6
     *
     * @return true MIUI6
     */
    public static boolean isV6() {
        if (cachedV6 == null) {
            cachedV6 = MIUI_V6.equals(getMiuiVersionName());
        }
        return cachedV6;
    }

    /**
     * 是否为MIUI7
     *
     * @return true MIUI7
     */
    public static boolean isV7() {
        if (cachedV7 == null) {
            cachedV7 = MIUI_V7.equals(getMiuiVersionName());
        }
        return cachedV7;
    }

    /**
     * 是否为MIUI8
     *
     * @return true MIUI8
     */
    public static boolean isV8() {
        if (cachedV8 == null) {
            cachedV8 = MIUI_V8.equals(getMiuiVersionName());
        }
        return cachedV8;
    }

    /**
     * 是否为MIUI9
     *
     * @return true MIUI9
     */
    public static boolean isV9() {
        if (cachedV9 == null) {
            cachedV9 = MIUI_V9.equals(getMiuiVersionName());
        }
        return cachedV9;
    }

    /**
     * 是否为MIUI10
     *
     * @return true MIUI10
     */
    public static boolean isV10() {
        if (cachedV10 == null) {
            cachedV10 = MIUI_V10.equals(getMiuiVersionName());
        }
        return cachedV10;
    }

    /**
     * 是否为MIUI11
     *
     * @return true MIUI11
     */
    public static boolean isV11() {
        if (cachedV11 == null) {
            cachedV11 = MIUI_V11.equals(getMiuiVersionName());
        }
        return cachedV11;
    }
    /**
     * 是否为MIUI12
     *
     * @return true isV12
     */
    public static boolean isV12() {
        if (cachedV12 == null) {
            cachedV12 = MIUI_V12.equals(getMiuiVersionName());
        }
        return cachedV12;
    }

    /**
     * 跳转到miui的权限管理页面
     */
    public static void openPermissionEditor(Context context) {
        // The fixed request code 99 only matters when context is an Activity.
        openPermissionEditorForResult(context, 99);
    }

    /**
     * 按MIUI版本跳转到对应的权限管理页面，Activity 上下文时带请求码启动
     */
    @SuppressLint("ObsoleteSdkInt")
    public static void openPermissionEditorForResult(Context context, int requestCode) {
        // Starts with the MIUI permission-editor action. The V6–V12 branches keep this action and
        // set an explicit class; the SDK branches replace it.
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        // V5 bypasses the availability check and the request code applied below, and adds the
        // new-task flag only for a non-Activity context.
        if (isV5()) {
            Intent settingIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri packageUri = Uri.fromParts("package", context.getPackageName(), null);
            settingIntent.setData(packageUri);
            if (!(context instanceof Activity)) {
                settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(settingIntent);
            return;
        } else if (isV6() || isV7()) {
            intent.setClassName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", context.getPackageName());
        } else if (isV8() || isV9() || isV10() || isV11() || isV12()) {
            intent.setClassName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", context.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        // Required when the context is not an Activity. It is not applied when starting from an
        // Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If nothing resolves the intent, the method returns without starting anything.
        if (IntentHelper.isIntentAvailable(context, intent)) {
            // Only an Activity can receive a result, so requestCode is used only in this branch.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        }
    }
    /**
     * 跳转到miui的自动启动管理界面
     *
     * @param context 上下文
     */
    public static void openAutoStartSettings(Context context) {
        // Targets the security-center auto-start screen by explicit component and returns quietly
        // when it does not resolve.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        if (!IntentHelper.isIntentAvailable(context, intent)) {
            return;
        }
        // Both branches invoke the same startActivity method.
        if (context instanceof Activity) {
            ((Activity) context).startActivity(intent);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * 打开开发者选项设置
     *
     * @param context 上下文
     */
    public static void openDevelopmentSettings(Context context) {
        // setFlags replaces all flags with NEW_TASK, so this can start from any context type. The
        // class is the nested DevelopmentSettingsActivity of the stock Settings app.
        Intent intent = new Intent("com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS").setClassName("com.android.settings", "com.android.settings.Settings$DevelopmentSettingsActivity")
                .putExtra("extra_pkgname", context.getPackageName()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (IntentHelper.isIntentAvailable(context, intent)) {
            context.startActivity(intent);
        }
    }
}
