/*
 * Sets the app's launcher badge count through a vendor strategy. The strategy is chosen once, when
 * the class loads, by comparing Build.MANUFACTURER against brand names without regard to case.
 * Callers get an instance from create(context) and call setBadgeCount, which passes the stored
 * context and count to that shared strategy. The Xiaomi and fallback strategies do nothing.
 */
package app.wallpaper.badge;

import android.content.Context;

/**
 * 角标管理器
 * <p>
 */
public class BadgeManager {
    /**
     * Static, so it is shared by every instance; it is assigned only in the static block below.
     */
    private static BadgeStrategy strategy;
    private final Context context;

    static {
        // The first match wins, and the comparison ignores case; e.g. a manufacturer of "HUAWEI"
        // matches "Huawei". Any unlisted maker gets the no-op default.
        if (android.os.Build.MANUFACTURER.equalsIgnoreCase(ManufacturerNames.MANUFACTURER_HUAWEI)) {
            strategy = new HuaweiBadgeStrategy();
        } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase(ManufacturerNames.MANUFACTURER_XIAOMI)) {
            strategy = new XiaomiBadgeStrategy();
        } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase(ManufacturerNames.MANUFACTURER_VIVO)) {
            strategy = new VivoBadgeStrategy();
        } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase(ManufacturerNames.MANUFACTURER_OPPO)) {
            strategy = new OppoBadgeStrategy();
        } else {
            strategy = new DefaultBadgeStrategy();
        }
    }

    /**
     * Private, so instances come only from create.
     */
    private BadgeManager(Context context) {
        this.context = context;
    }

    public static BadgeManager create(Context context) {
        return new BadgeManager(context);
    }

    public interface BadgeStrategy {
        void applyBadge(Context context, int count);
    }

    public static class HuaweiBadgeStrategy implements BadgeStrategy {
        @Override
        public void applyBadge(Context context, int count) {
            HuaweiBadge.setBadgeCount(context, count);
        }
    }

    public static class XiaomiBadgeStrategy implements BadgeStrategy {
        @Override
        public void applyBadge(Context context, int count) {
            // 小米通过 Notification 的 extraNotification.setMessageCount 设置角标，这里不需要额外操作
        }
    }

    public static class VivoBadgeStrategy implements BadgeStrategy {
        @Override
        public void applyBadge(Context context, int count) {
            VivoBadge.setBadgeCount(context, count);
        }
    }

    public static class OppoBadgeStrategy implements BadgeStrategy {
        @Override
        public void applyBadge(Context context, int count) {
            OppoBadge.setBadgeCount(context, count);
        }
    }
    public static class DefaultBadgeStrategy implements BadgeStrategy {
        @Override
        public void applyBadge(Context context, int count) {
            // 系统不支持设置角标功能
        }
    }

    /**
     * Passes count through unchanged, with no range check.
     */
    public void setBadgeCount(int count) {
        strategy.applyBadge(context, count);
    }

}
