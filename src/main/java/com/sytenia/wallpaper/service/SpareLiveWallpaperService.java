package com.sytenia.wallpaper.service;

/**
 * 与 LiveWallpaperService 一样。换壁纸时在两个组件之间轮换，系统才会重新绑定并播放新视频
 */
public class SpareLiveWallpaperService extends LiveWallpaperService {
}
