/*
 * Records user behaviour flags and counters in one preference file named by userRecordPrefs,
 * reading through Prefs.getPrefs and writing through Prefs.saveValues. Each getter supplies its
 * own default, so most unset entries read as enabled or as the first case. A launch counter and a
 * rating state work together: incrementInCount raises the counter, and shouldShowRate is true only
 * at a count of three, unless rating was declined. A per-day key built from the formatted date
 * limits a popup to once a day.
 */
package app.account;

import android.content.Context;

import app.io.Prefs;
import app.support.common.DateUtils;

import java.util.Date;

/**
 * <p>
 * Business: 用户行为的记录存储类
 * <p>
 */

public final class UserRecordStore {

    private static final String userRecordPrefs = "UserRecord";

    private static final String shareKey = "share";
    /**
     * Rating state codes used in this class: -1 when never written, 0 deferred, 1 set by
     * initShowRate, 2 declined.
     */
    private static final String showRateKey = "showRate";
    private static final String inCountKey = "inCount";

    private static final String popupNotificationKey = "popupNotification";
    private static final String notificationStatusKey = "notificationStatus";
    private static final String floatingWindowStatusKey = "floatingWindowStatus";
    private static final String personalAdStatusKey = "personalAdStatus";
    private static final String firstReminderKey = "firstReminder";

    private static final String notifiedPackageNameKey = "notifiedPackageName";
    private static final String notificationSendTimeKey = "notificationSendTime";


    public static void initShowRate(Context context) {
        Prefs.saveValues(context, userRecordPrefs,
                showRateKey, 1);
    }

    /**
     * 使得以后都不再检测
     */
    public static void disableFirstReminder(Context context) {
        Prefs.saveValues(context, userRecordPrefs,
                firstReminderKey, false);
    }

    public static void incrementInCount(Context context) {
        // The counter reads as 1 when unset, so the first call stores 2 and the second stores 3,
        // which is the value shouldShowRate waits for.
        int increment = 1 + Prefs.getPrefs(context, userRecordPrefs)
                .getInt(inCountKey, 1);
        Prefs.saveValues(context, userRecordPrefs,
                inCountKey, increment);
    }

    private static boolean isInCountThree(Context context) {
        // With no stored count, the default of 0 makes this false.
        return 3 == Prefs.getPrefs(context, userRecordPrefs)
                .getInt(inCountKey, 0);
    }

    ////获取浮窗开启状态
    public static boolean isFloatingWindowEnabled(Context context) {
        return Prefs.getPrefs(context, userRecordPrefs)
                .getBoolean(floatingWindowStatusKey, true);
    }

    ////获取每天最多弹一次提示
    public static boolean isPopupNotifiedToday(Context context) {
        String todayStr = DateUtils.format(new Date());
        // The key is the formatted date followed by popupNotificationKey, so on a new day the key
        // has never been written and the result stays false until markPopupNotifiedToday runs that
        // day.
        return Prefs.getPrefs(context, userRecordPrefs)
                .getBoolean(todayStr + popupNotificationKey, false);
    }

    ///获取通知栏默认无推广消息的发送时间
    public static long getNotificationSendTime(Context context) {
        // When no time was saved, the current time is returned, so an unset entry reads as if it
        // had just been sent.
        return Prefs.getPrefs(context, userRecordPrefs)
                .getLong(notificationSendTimeKey, System.currentTimeMillis());
    }

    ///获取通知栏默认无推广消息是否打开了
    public static boolean isNotificationEnabled(Context context) {
        return Prefs.getPrefs(context, userRecordPrefs)
                .getBoolean(notificationStatusKey, true);
    }

    ///获取上次通知栏推广消息对应的包名
    public static String getNotifiedPackageName(Context context) {
        return Prefs.getPrefs(context, userRecordPrefs)
                .getString(notifiedPackageNameKey, "");
    }

    ///获取个性化广告是否打开了
    public static boolean isPersonalAdEnabled(Context context) {
        return Prefs.getPrefs(context, userRecordPrefs)
                .getBoolean(personalAdStatusKey, true);
    }

    public static boolean isInCountOne(Context context) {
        // With no stored count this is true, so it holds before the first incrementInCount call
        // and stops holding once that call stores 2.
        return 1 == Prefs.getPrefs(context, userRecordPrefs)
                .getInt(inCountKey, 1);
    }

    ///获取是否为首次提醒
    public static boolean isFirstReminder(Context context) {
        return Prefs.getPrefs(context, userRecordPrefs)
                .getBoolean(firstReminderKey, true);
    }

    /**
     * Needs a count of exactly three: later launches make it false again, as does a declined
     * rating.
     */
    public static boolean shouldShowRate(Context context) {
        if (isRateDeclined(context)) {
            return false;
        }
        return isInCountThree(context);
    }

    public static boolean isRateUnset(Context context) {
        // True only when the rating key was never written; initShowRate, setRateDeferred and
        // setRateDeclined each make it false.
        return -1 == Prefs.getPrefs(context, userRecordPrefs)
                .getInt(showRateKey, -1);
    }

    public static boolean isRateDeferred(Context context) {
        if (isRateDeclined(context)) {
            return false;
        }

        // True only while the stored state is the 0 written by setRateDeferred.
        return 0 == Prefs.getPrefs(context, userRecordPrefs)
                .getInt(showRateKey, -1);
    }


    private static boolean isRateDeclined(Context context) {
        return 2 == Prefs.getPrefs(context, userRecordPrefs)
                .getInt(showRateKey, -1);
    }

    public static void setRateDeferred(Context context) {
        Prefs.saveValues(context, userRecordPrefs,
                showRateKey, 0);
    }

    ///设置浮窗开启状态
    public static void setFloatingWindowEnabled(Context context, boolean checked) {
        Prefs.saveValues(context, userRecordPrefs,
                floatingWindowStatusKey, checked);
    }

    ///设置每天最多弹一次提示
    public static void markPopupNotifiedToday(Context context) {
        String todayStr = DateUtils.format(new Date());
        // Writes true under today's key; earlier days keep their own keys and do not affect
        // today's check.
        Prefs.saveValues(context, userRecordPrefs,
                todayStr + popupNotificationKey, true);
    }

    ///设置通知栏默认无推广消息的发送时间
    public static void setNotificationSendTime(Context context, long sendTime) {
        Prefs.saveValues(context, userRecordPrefs,
                notificationSendTimeKey, sendTime);
    }

    ///设置通知栏默认无推广消息是否打开
    public static void setNotificationEnabled(Context context, boolean checked) {
        Prefs.saveValues(context, userRecordPrefs,
                notificationStatusKey, checked);
    }

    ///设置上次通知栏推广消息对应的包名
    public static void setNotifiedPackageName(Context context, String packageName) {
        Prefs.saveValues(context, userRecordPrefs,
                notifiedPackageNameKey, packageName);
    }

    ///设置个性化广告是否打开
    public static void setPersonalAdEnabled(Context context, boolean status) {
        Prefs.saveValues(context, userRecordPrefs,
                personalAdStatusKey, status);
    }


    public static void setRateDeclined(Context context) {
        Prefs.saveValues(context, userRecordPrefs,
                showRateKey, 2);
    }

    ///个性化推荐关闭时为受限
    public static boolean isRecommendLimited(Context context) {
        // Derived, not stored: it is the opposite of isPersonalAdEnabled, so it stays false until
        // personal ads are turned off.
        return !isPersonalAdEnabled(context);
    }
}
