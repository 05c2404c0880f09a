/*
 * Plain mutable message for a shortcut request; the constructor only copies its four strings, and
 * none of them is checked for null.
 */
package com.sytenia.iconelf.event;

/**
 * 请求创建桌面快捷方式（创建图标页发出，首页在“创建快捷方式”模式下接收）
 */
public class ShortcutCreateEvent {

    public String appName;
    public String iconUrl;
    public String appPkgName;
    public String appLabel;

    public ShortcutCreateEvent(String appName, String iconUrl, String appPkgName, String appLabel) {
        this.appName = appName;
        this.iconUrl = iconUrl;
        this.appPkgName = appPkgName;
        this.appLabel = appLabel;
    }
}
