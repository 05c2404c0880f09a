/*
 * Reads the distribution channel once from the application's manifest meta-data and caches it in a
 * static field, then answers feature toggles by comparing that cached name with fixed channel
 * strings and lists. Every check goes through getChannel, so the first call with any Context fixes
 * the answer for the rest of the process. A missing, empty or unreadable value falls back to the
 * default channel, which equals none of the constant codes or list entries.
 */
package app.support.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 渠道判断：渠道名来自清单 meta-data UMENG_CHANNEL，用于隐藏部分分类、页面和广告
 */
public final class ChannelChecker {

    /** 默认渠道 */
    private static final String DEFAULT_CHANNEL = "official";
    /** 不加载信息流广告的渠道 */
    public static String channelCodeB = "noad";
    /** 只保留部分图标分类、隐藏搜索的渠道 */
    private static final String CHANNEL_CODE_C = "huawei";
    /** 隐藏壁纸页的渠道 */
    private static final String CHANNEL_CODE_D = "xiaomi";
    /** 去掉游戏分类的渠道 */
    private static final String CHANNEL_CODE_X = "vivo";
    /** 标记一：列表中不放广告 */
    private static final List<String> FLAG_ONE_CHANNELS = Arrays.asList("huawei", "honor");
    /** 标记三：不开启通知栏 */
    private static final List<String> FLAG_THREE_CHANNELS = Arrays.asList("oppo", "honor");

    /**
     * Cached channel name: null before the first getChannel call and non-null after it.
     */
    private static String sChannel;

    private ChannelChecker() {
    }

    public static String getChannel(Context context) {
        if (sChannel != null) {
            return sChannel;
        }
        String channel = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                // Read with get rather than getString because a number-like manifest value is
                // stored as a number; String.valueOf turns either kind into text.
                Object value = metaData.get("UMENG_CHANNEL");
                channel = value == null ? null : String.valueOf(value);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // 读不到时使用默认渠道
        }
        // The default is cached too, so later calls skip the package lookup even when the
        // meta-data was absent.
        sChannel = TextUtils.isEmpty(channel) ? DEFAULT_CHANNEL : channel;
        return sChannel;
    }

    public static boolean isChannelCodeC(Context context) {
        return CHANNEL_CODE_C.equals(getChannel(context));
    }

    public static boolean isChannelCodeD(Context context) {
        return CHANNEL_CODE_D.equals(getChannel(context));
    }

    public static boolean isChannelCodeX(Context context) {
        return CHANNEL_CODE_X.equals(getChannel(context));
    }

    public static boolean isFlagOneSet(Context context) {
        return FLAG_ONE_CHANNELS.contains(getChannel(context));
    }

    public static boolean isFlagThreeSet(Context context) {
        return FLAG_THREE_CHANNELS.contains(getChannel(context));
    }

    /**
     * Short-circuits, so the second list is checked only when the first one misses.
     */
    public static boolean isAnyFlagSet(Context context) {
        return isFlagOneSet(context) || isFlagThreeSet(context);
    }

    /**
     * 是否隐藏广告（无广告渠道或标记一）
     */
    public static boolean shouldHideAds(Context context) {
        // channelCodeB is a mutable static, so the comparison uses whatever value it holds at call
        // time; a channel equal to it hides ads even when it is in neither list.
        return channelCodeB.equals(getChannel(context)) || isFlagOneSet(context);
    }

    /**
     * Ignores both the context and the channel; the answer comes only from the device brand check
     * in RomInfo.
     */
    public static boolean isXiaomi(Context context) {
        return RomInfo.isXiaomi();
    }
}
