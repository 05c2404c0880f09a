/*
 * Asks a Huawei permission manager, loaded by reflection, whether the app may broadcast the
 * INSTALL_SHORTCUT intent. Any reflection failure is treated as permission granted.
 */
package app.wallpaper.shortcut;

import android.content.Context;
import android.content.Intent;

import app.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 检查部分华为机型是否允许发送桌面快捷方式
 * <p>
 */
public class HuaweiShortcutChecker {
    // 返回值为true说明有权操作
    public static boolean canSendShortcut(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        try {
            Class<?> cls = Class.forName("com.huawei.hsm.permission.PermissionManager");  //华为禁止将应用的快捷方式发送到桌面的管理类
            Method canSendBroadcast = cls.getDeclaredMethod("canSendBroadcast",
                    Context.class, Intent.class);
            // For a static method the Class target passed to invoke is ignored. The boxed Boolean
            // result is unboxed here.
            boolean bResult = (boolean) canSendBroadcast.invoke(cls, context, intent);
            return bResult;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // Logger.info has an empty body, so the failure is effectively dropped before falling
            // through to true.
            Logger.info("isShortcutInHuaWei", e.getMessage(), e);
        }
        // 没有这个类就默认可以操作
        return true;
    }
}
