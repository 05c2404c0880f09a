/*
 * Creates home-screen shortcuts that either route through this app's NavigationActivity with the
 * target package, activityName and app name as extras, or, for lock-style apps, open the target's
 * own launcher activity. addShortcut chooses by API level and RomInfo checks between a pin request
 * (ShortcutManager, then ShortcutManagerCompat) and the legacy INSTALL_SHORTCUT broadcast.
 * buildShortcutIntent builds the same target but only returns a legacy install Intent. Target
 * intents get a random two-letter action, and the static activityName is read when each intent is
 * built, so it must be set beforehand.
 */
package app.shortcut;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import app.compat.PendingIntentCompat;
import app.support.common.RomInfo;

import com.sytenia.shortcut.NavigationActivity;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Random;

/**
 * 快捷方式工具类
 */
@SuppressLint("ObsoleteSdkInt")
public final class ShortcutHelper {
    /**
     * Shared mutable value put into every NavigationActivity intent's "activity_name" extra; empty
     * until assigned.
     */
    public static String activityName = "";
    /**
     * Action of the broadcast the launcher sends back through the pin request's IntentSender after
     * pinning, with the label under appNameExtra.
     */
    public static final String actionCreateAppShortcut = "action_create_app_shortcut";
    public static final String appNameExtra = "app_name";

    /**
     * 字母表,用来生成intent.action
     */
    private static final char[] alphabet = new char[]{'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'};

    // 请求将快捷方式固定到桌面
    private static boolean createPinnedShortcut(Context context, Bitmap icon, String label, Intent targetIntent) {
        // Request code 0 and a fixed action make repeated calls match one PendingIntent; whether
        // its label extra is replaced depends on the flags from
        // PendingIntentCompat.getPendingIntentFlags().
        PendingIntent successPendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(actionCreateAppShortcut).putExtra(appNameExtra, label), PendingIntentCompat.getPendingIntentFlags());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // From API 26 the framework ShortcutManager is tried first; a null service returns
            // false without trying the compat path.
            ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
            if (shortcutManager == null) {
                return false;
            }

            // 结果不影响后续流程
            shortcutManager.isRequestPinShortcutSupported();

            try {
                // The label doubles as the shortcut id, so two shortcuts with the same label share
                // one id.
                ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, label)
                        .setIcon(Icon.createWithBitmap(icon))   // 图标
                        .setIntent(targetIntent)
                        .setShortLabel(label);

                // 特殊机型处理
                boolean needOppoPermissionSettings = RomInfo.isOppo() && TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(), "launcher_shortcut_permission_settings"));
                // The display-id property must start with "OriginOS "; together with
                // RomInfo.isVivo() and API 29 or later this sets needZTEOS9_1Action.
                String displayId = RomInfo.getSystemProperty("ro.vivo.os.build.display.id");
                boolean needVivoPermissionSettings = displayId != null && displayId.startsWith("OriginOS ");    // vivo OriginOS
                boolean needZTEOS9_1Action = RomInfo.isVivo() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && needVivoPermissionSettings;
                // On the listed ROMs the shortcut gets no explicit activity; everywhere else
                // NavigationActivity is set as the activity it belongs to.
                if (needOppoPermissionSettings
                        || needZTEOS9_1Action
                        || RomInfo.isSamsung()
                        || RomInfo.isGionee()
                        || RomInfo.isMeizu()
                        || RomInfo.isCoolpad()) {
                    // 使用系统自带的启动方式
                } else {
                    builder.setActivity(new ComponentName(context, NavigationActivity.class));
                }

                // The framework result is returned directly; only an exception falls through to
                // the compat attempt, after its message is shown.
                return shortcutManager.requestPinShortcut(builder.build(), successPendingIntent.getIntentSender());

            } catch (Exception e) {
                showToastText(context, e.getMessage());
            }
        }

        // 使用 ShortcutManagerCompat 请求固定
        try {
            // Reached below API 26 or after a framework exception;
            // ShortcutManagerCompat.requestPinShortcut returns false when the launcher can't pin.
            ShortcutInfoCompat shortcutInfoCompat = new ShortcutInfoCompat.Builder(context, label)
                    .setIcon(IconCompat.createWithBitmap(icon))
                    .setIntent(targetIntent)
                    .setShortLabel(label)
                    .build();
            return ShortcutManagerCompat.requestPinShortcut(context, shortcutInfoCompat, successPendingIntent.getIntentSender());
        } catch (Exception e) {
            showToastText(context, e.getMessage());
        }
        // Both attempts threw, so no pin was requested.
        return false;
    }

    // 通过广播创建快捷方式
    private static void sendInstallBroadcast(Context context, Bitmap icon, String label, String pkgName) {
        // Launches NavigationActivity with the same package, activity and label extras as the
        // pinned path, but with action MAIN and category LAUNCHER instead of a random action.
        Intent shortcutInfoIntent = new Intent();
        shortcutInfoIntent.setAction("android.intent.action.MAIN");
        shortcutInfoIntent.addCategory("android.intent.category.LAUNCHER");
        shortcutInfoIntent.putExtra("package_name", pkgName);
        shortcutInfoIntent.putExtra("activity_name", activityName);
        shortcutInfoIntent.putExtra(appNameExtra, label);
        shortcutInfoIntent.setClassName(context.getPackageName(), NavigationActivity.class.getName());

        Intent new_intent = new Intent();
        new_intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        new_intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        new_intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
        new_intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutInfoIntent);
        // Nothing reports whether any launcher accepted the broadcast.
        context.sendBroadcast(new_intent);
    }

    /**
     * 创建快捷方式
     *
     * @param context  Context,用来发送广播
     * @param appName  应用程序名称
     * @param icon     快捷方式图标
     * @param pkgName  包名
     * @param origName 程序名
     */
    public static boolean addShortcut(Context context, String appName, Bitmap icon, String pkgName, String origName) {
        // origName, not appName, becomes the visible label; appName goes only into extras and the
        // lock-app test.
        String labelName = formatLabel(origName);

        //Y67机型需发送广播创建
        boolean isY67 = RomInfo.isVivo()
                && (Build.MODEL.contains("Y67")
                || Build.MODEL.contains("X6Plus")
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1);
        // isY67 also holds for every RomInfo.isVivo() device below API 22, not only the named
        // models; this flag applies only below API 26 when the secure setting is empty or absent.
        boolean needOppoPermissionSettings = RomInfo.isOppo() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O && TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(), "launcher_shortcut_permission_settings"));

        // 判断是Android版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isY67 && !needOppoPermissionSettings) {
            // Taken on API 21 and later when neither flag is set; all other devices fall through
            // to the broadcast.
            Intent targetIntent = new Intent();
            // Lock-style apps get an action like "qk" + pkgName and the target's own launcher
            // activity; others get an action like "qk" and NavigationActivity with the extras.
            if (isLockerApp(pkgName, appName)) {
                targetIntent.setAction(getRandomActionName() + pkgName).setComponent(new ComponentName(pkgName, findLauncherActivity(context, pkgName)));
            } else {
                targetIntent.setAction(getRandomActionName())
                        .putExtra("package_name", pkgName)
                        .putExtra("activity_name", activityName)
                        .putExtra(appNameExtra, appName)
                        .setComponent(new ComponentName(context.getPackageName(), NavigationActivity.class.getName()));
            }
            return createPinnedShortcut(context, icon, labelName, targetIntent);
        }
        // 其余情况通过发广播来创建
        sendInstallBroadcast(context, icon, labelName, pkgName);
        // Reports true whether or not the broadcast was honoured.
        return true;
    }

    /**
     * True only when RomInfo.isHuawei() and the app name contains 锁 or 屏, or the package equals
     * the listed literal; appName must be non-null.
     */
    private static boolean isLockerApp(String pkgName, String appName) {
        return RomInfo.isHuawei()
                && (appName.contains("锁") || appName.contains("屏") || pkgName.equals("com.huawei.hwonekeylock"));
    }

    /**
     * Repeats addShortcut's target choice without any device checks and returns a legacy install
     * Intent, or null when wrapping fails; nothing is sent.
     */
    public static Intent buildShortcutIntent(Context context, String appName, Bitmap icon, String pkgName, String origName) {
        String labelName = formatLabel(origName);
        Intent targetIntent = new Intent();
        if (isLockerApp(pkgName, appName)) {
            targetIntent.setAction(getRandomActionName() + pkgName).setComponent(new ComponentName(pkgName, findLauncherActivity(context, pkgName)));
        } else {
            targetIntent.setAction(getRandomActionName())
                    .putExtra("package_name", pkgName)
                    .putExtra("activity_name", activityName)
                    .putExtra(appNameExtra, appName)
                    .setComponent(new ComponentName(context.getPackageName(), NavigationActivity.class.getName()));
        }
        return createInstallIntent(context, icon, targetIntent, labelName);
    }

    private static String findLauncherActivity(Context context, String pkgName) {
        // Queries every MAIN/LAUNCHER activity on the device and keeps the first one in pkgName;
        // with none, "" is returned and the ComponentName gets an empty class name.
        List<ResolveInfo> homeActivities = context.getPackageManager().queryIntentActivities(new Intent("android.intent.action.MAIN", (Uri) null).addCategory("android.intent.category.LAUNCHER").setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED).addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY), 0);
        String targetActivity = "";
        for (ResolveInfo info : homeActivities) {
            if (info.activityInfo.packageName.equals(pkgName)) {
                targetActivity = info.activityInfo.name;
                break;
            }
        }
        return targetActivity;
    }

    // 生成创建快捷方式的广播Intent
    @Nullable
    private static Intent createInstallIntent(Context context, Bitmap icon, Intent targetIntent, String label) {
        // Starts as an INSTALL_SHORTCUT intent, so the extras that addToIntent writes turn it into
        // a legacy install request.
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        try {
            ShortcutInfoCompat shortcutInfoCompat = new ShortcutInfoCompat.Builder(context, label)
                    .setIcon(IconCompat.createWithBitmap(icon))
                    .setIntent(targetIntent)
                    .setShortLabel(label)
                    .build();
            // 获取 ShortcutInfoCompat 类的 addToIntent 方法
            Method method = ShortcutInfoCompat.class.getDeclaredMethod("addToIntent", Intent.class);
            // setAccessible lets the reflected call reach addToIntent even if it isn't public; if
            // it can't be found or invoked, the catch returns null.
            method.setAccessible(true);
            intent = (Intent) method.invoke(shortcutInfoCompat, intent);
        } catch (Exception e) {
            return null;
        }
        return intent;
    }

    private static String formatLabel(String origLabel) {
        // A null or empty name becomes "" before LabelFormatter.format, so format never receives
        // null.
        if (TextUtils.isEmpty(origLabel))
            origLabel = "";
        String labelName = origLabel;
        labelName = LabelFormatter.format(labelName);
        return labelName;
    }

    /**
     * 随机生成一个小写字母
     *
     * @return char, 生成的小写字母
     */
    private static char randomLetter() {
        // nextInt(26) yields 0 to 25, exactly the alphabet's indices.
        return alphabet[new Random().nextInt(26)];
    }

    private static String getRandomActionName() {
        // Concatenating with "" makes a String, e.g. 'q' and 'k' give "qk"; with 26 × 26 = 676
        // outcomes, two calls can repeat.
        return randomLetter() + "" + randomLetter();
    }

    /**
     * 显示一个Toast
     *
     * @param context  Context, 用来显示toast
     * @param resource int, 显示的toast的字符串id
     */
    public static void showToast(Context context, int resource) {
        // Resolves the string resource, then shows it for Toast.LENGTH_SHORT; like any Toast, it
        // must be shown from a thread with a Looper.
        Toast.makeText(context, context.getResources().getString(resource), Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示一个Toast
     *
     * @param context Context, 用来显示toast
     * @param text    String, 需要显示的文字
     */
    public static void showToastText(Context context, String text) {
        // Shows exception messages from the pinning paths.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
