/*
 * Holds push credentials as static constants and finds the app's launcher activity class. The
 * fields from accsAppId onward each choose one of two strings through isSandbox() while the class
 * initialises. That choice is made once, the first time PushConfig is used, so later changes to
 * the sandbox flag do not alter them. getLauncherClass gets a class name from findLauncherActivity
 * and loads that class by reflection.
 */
package app.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.annotation.NonNull;

import java.util.List;

public class PushConfig {
    public static final String umengAppKey = "YOUR_APP_UMENG_KEY";
    public static final String encryptedKey = "YOUR_ENCRYPTED_KEY";
    public static final String xiaomiAppId = "YOUR_XIAOMI_APP_ID";
    public static final String xiaomiAppKey = "YOUR_XIAOMI_APP_KEY";
    public static final String meizuAppId = "YOUR_MEIZU_APP_ID";
    public static final String meizuAppKey = "YOUR_MEIZU_APP_KEY";

    /**
     * Java runs these initialisers in declaration order, and each calls isSandbox() separately.
     * The ACCS, channel and OPPO values therefore agree on one environment only if the flag stays
     * the same while PushConfig loads.
     */
    public static final String accsAppId =
            isSandbox() ? "YOUR_SANDBOX_ACCS_APP_ID" : "YOUR_ACCS_APP_ID";
    public static final String accsSecretEncrypted =
            isSandbox() ? "YOUR_SANDBOX_ACCS_SECRET"
                    : "YOUR_ACCS_SECRET";
    public static final String accsSignatureKey =
            isSandbox() ? "YOUR_SANDBOX_ACCS_SIGNATURE_KEY"
                    : "YOUR_ACCS_SIGNATURE_KEY";
    public static final String channelNumericId =
            isSandbox() ? "YOUR_SANDBOX_CHANNEL_NUMERIC_ID" : "YOUR_CHANNEL_NUMERIC_ID";
    public static final String oppoAppKey = isSandbox() ? "YOUR_SANDBOX_OPPO_APP_KEY" : "YOUR_OPPO_APP_KEY";
    public static final String oppoAppSecret = isSandbox() ? "YOUR_SANDBOX_OPPO_APP_SECRET" : "YOUR_OPPO_APP_SECRET";


    public static final String channelAppId = isSandbox() ? "YOUR_SANDBOX_CHANNEL_APP_ID" : "YOUR_CHANNEL_APP_ID";
    public static final String channelAppSecret =
            isSandbox() ? "YOUR_SANDBOX_CHANNEL_APP_SECRET" : "YOUR_CHANNEL_APP_SECRET";
    public static final String channelUuid =
            isSandbox() ? "YOUR_SANDBOX_CHANNEL_UUID" : "YOUR_CHANNEL_UUID";


    /**
     * Class.forName passes on ClassNotFoundException when the name that findLauncherActivity
     * returned cannot be loaded.
     */
    public static Class<?> getLauncherClass(@NonNull Context context) throws ClassNotFoundException {
        return Class.forName(findLauncherActivity(context, context.getPackageName()));
    }

    /**
     * 找到主activity
     */
    private static String findLauncherActivity(Context context, String pkgName) {

        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                .setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                .addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        final PackageManager pm = context.getPackageManager();
        // Asks the package manager for every activity that answers a MAIN/LAUNCHER intent, across
        // installed packages; the loop below keeps only the entries that belong to pkgName.
        final List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent, 0);

        for (ResolveInfo info : resolveInfos) {

            // Returns the first match in the order the package manager lists them, so an app with
            // several launcher activities gets whichever one comes first.
            if (info.activityInfo.packageName.equals(pkgName)) {

                return info.activityInfo.name;

            }

        }

        // Reached when no launcher activity belongs to pkgName; the caller then gets an empty name
        // rather than null.
        return "";

    }

    public static boolean isSandbox() {
        return AppInitializer.isSandbox();
    }
}
