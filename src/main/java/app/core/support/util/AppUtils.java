/*
 * Groups device checks; needsPreviewCheck is true on any of the three vendor ROMs that RomInfo
 * reports.
 */
package app.core.support.util;

import app.support.common.RomInfo;

/**
 * 机型相关的判断
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * 设置动态壁纸后预览页可能停留在前台的机型（需要检查栈顶界面）
     */
    public static boolean needsPreviewCheck() {
        return RomInfo.isXiaomi() || RomInfo.isVivo() || RomInfo.isOppo();
    }
}
