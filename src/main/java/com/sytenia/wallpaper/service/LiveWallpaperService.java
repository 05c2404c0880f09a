/*
 * Plays a looping video as a live wallpaper and opens the system picker for it. startLiveWallpaper
 * stores the video path, and a muted flag when asked, in Prefs, then requests the live-wallpaper
 * preview of the given service, falling back to the chooser list. Each VideoEngine reads the path
 * once and builds a MediaPlayer on its surface when the surface is created, or when it becomes
 * visible with no player. It starts playback only after asynchronous preparation and while
 * visible, pauses when hidden, and releases the player when the surface or the engine goes away.
 */
package com.sytenia.wallpaper.service;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import app.io.Prefs;
import app.log.Logger;

/**
 * 视频动态壁纸：循环播放 Prefs "live_wallpaper_path" 的视频，声音看 "live_wallpaper_voice"
 */
public class LiveWallpaperService extends WallpaperService {

    private static final String TAG = LiveWallpaperService.class.getSimpleName();
    /** WallpaperShowTool.onActivityResult 只认这个请求码 */
    private static final int REQUEST_CODE = 777;
    private static final String KEY_PATH = "live_wallpaper_path";
    private static final String KEY_VOICE = "live_wallpaper_voice";

    /**
     * 打开系统的动态壁纸预览，预览的是 service；muted 为 true 时不放声音
     */
    public static void startLiveWallpaper(Activity activity, Class<? extends WallpaperService> service, String videoPath, boolean muted) {
        Prefs.putString(activity, KEY_PATH, videoPath);
        // A false muted leaves the stored voice flag unchanged, so a mute from an earlier call
        // still holds.
        if (muted) {
            Prefs.putBoolean(activity, KEY_VOICE, false);
        }
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(activity, service));
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // 没有预览页时打开动态壁纸列表
            try {
                // The fallback uses the same request code, so the result arrives the same way on
                // either path.
                activity.startActivityForResult(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), REQUEST_CODE);
            } catch (ActivityNotFoundException e2) {
                Logger.error(TAG, "startLiveWallpaper: " + e2);
            }
        }
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    private final class VideoEngine extends Engine {

        private MediaPlayer player;
        // 引擎一直放开始时的视频：之后写入的路径（预览里的新视频）只给新的引擎
        private String playingPath;
        // prepareAsync 完成前不能 start
        private boolean prepared;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            startPlayer(holder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                // A null player means none was built, for example because the surface was invalid,
                // or it was released, so another build is tried.
                if (player == null) {
                    startPlayer(getSurfaceHolder());
                } else if (prepared && !player.isPlaying()) {
                    player.start();
                }
            } else if (player != null && player.isPlaying()) {
                player.pause();
            }
        }

        private void startPlayer(SurfaceHolder holder) {
            // Releasing first means a re-created surface never leaves two players running.
            releasePlayer();
            if (playingPath == null) {
                playingPath = Prefs.getString(LiveWallpaperService.this, KEY_PATH, null);
            }
            // No path, or a missing or invalid surface, leaves player null, and the next visible
            // event retries.
            if (TextUtils.isEmpty(playingPath) || holder.getSurface() == null || !holder.getSurface().isValid()) {
                return;
            }
            try {
                player = new MediaPlayer();
                player.setSurface(holder.getSurface());
                player.setDataSource(playingPath);
                player.setLooping(true);
                // Sound is on unless the voice flag was stored false, giving a volume of 1f or 0f
                // on both channels.
                float volume = Prefs.getBoolean(LiveWallpaperService.this, KEY_VOICE, true) ? 1f : 0f;
                player.setVolume(volume, volume);
                player.setOnPreparedListener(mp -> {
                    prepared = true;
                    // Visibility is checked again when preparation ends, since the wallpaper may
                    // have been hidden in the meantime.
                    if (isVisible()) {
                        mp.start();
                    }
                });
                player.prepareAsync();
            } catch (Exception e) {
                Logger.error(TAG, "startPlayer: " + e);
                // Any setup failure, such as an unreadable path, releases the partly built player
                // so the next visible event can retry.
                releasePlayer();
            }
        }

        private void releasePlayer() {
            if (player != null) {
                player.release();
                player = null;
                // prepared resets together with the player so a new player is not started before
                // its own preparation.
                prepared = false;
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // The player renders into this surface, so it is released before the surface goes
            // away.
            releasePlayer();
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onDestroy() {
            releasePlayer();
            super.onDestroy();
        }
    }
}
