package app.wallpaper.shortcut;

/**
 * 各厂商权限工具的基类
 */
public class BasePermissions {
}
