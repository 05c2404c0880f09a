/*
 * Mutable static settings that SwitchManager overwrites from saved config. They hold the defaults
 * until then.
 */
package app.core.main.config;

/**
 * 服务器 app/config 下发的配置，保存在静态变量中（缺省值在配置未到时使用）
 */
public final class AppSettings {

    /** 壁纸列表中每隔多少项插入一个信息流广告（竖版信息流间隔） */
    public static int adInterval = 9;
    /** 图标列表的列数，每两行插入一个信息流广告（横版信息流间隔） */
    public static int columnCount = 3;
    /** 是否检查后台启动权限 */
    public static boolean enabled = true;

    private AppSettings() {
    }
}
