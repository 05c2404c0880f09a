/*
 * Runs a live wallpaper whose engine hands its surface to a LiveWallpaperView every five seconds
 * while visible. The engine is also its own Runnable on a main-looper Handler: becoming visible
 * posts an immediate run, each run refreshes the frame and reposts itself, and hiding, surface
 * loss or destruction removes pending runs.
 */
package com.sytenia.wallpaper.service;

import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.sytenia.wallpaper.view.LiveWallpaperView;

/**
 * 轮播动态壁纸：定时切换 LiveWallpaperView 的下一帧并画到壁纸上
 */
public class CarouselLiveWallpaperService extends WallpaperService {

    /** 每张壁纸停留的时间 */
    private static final long INTERVAL = 5000;

    @Override
    public Engine onCreateEngine() {
        return new CarouselEngine();
    }

    private final class CarouselEngine extends Engine implements Runnable {

        private final Handler handler = new Handler(Looper.getMainLooper());
        private LiveWallpaperView wallpaperView;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            wallpaperView = new LiveWallpaperView(CarouselLiveWallpaperService.this);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Removing first keeps a single chain of runs; without it each visible event would
            // start another five-second loop.
            handler.removeCallbacks(this);
            if (visible) {
                handler.post(this);
            }
        }

        @Override
        public void run() {
            SurfaceHolder holder = getSurfaceHolder();
            wallpaperView.refreshFrame(holder);
            handler.postDelayed(this, INTERVAL);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            handler.removeCallbacks(this);
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onDestroy() {
            handler.removeCallbacks(this);
            wallpaperView.releaseBitmaps();
            super.onDestroy();
        }
    }
}
