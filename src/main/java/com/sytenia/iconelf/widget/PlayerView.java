/*
 * Wraps a VideoView with a top bar (back, title) and a bottom bar (play/pause, elapsed time, seek
 * bar, total time). The view is itself the Runnable that refreshes progress: play and onPrepared
 * post it, and it reposts itself every second only while the video plays. Calling removeCallbacks
 * before each post keeps just one refresh loop. Dragging the seek bar halts the loop, and
 * detaching stops both the loop and playback.
 */
package com.sytenia.iconelf.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sytenia.iconelf.R;

import java.util.Locale;

/**
 *    desc   : 视频播放控件：标题栏（返回、标题）、视频、底部控制栏（播放/暂停、进度、时长）
 */
public final class PlayerView extends FrameLayout
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, Runnable {

    public interface PlayerListener {

        /** 视频准备好 */
        default void onPrepared(PlayerView view) {}

        /** 播放完毕 */
        default void onCompletion(PlayerView view) {}

        /** 点了返回 */
        default void onBackClick(PlayerView view) {}
    }

    /** 进度刷新间隔 */
    private static final int REFRESH_TIME = 1000;

    /**
     * The bars are only shown or hidden, never rebuilt.
     */
    private final View topLayout;
    private final View bottomLayout;
    private final ImageView backView;
    private final TextView titleView;
    private final VideoView videoView;
    private final ImageView controlView;
    private final TextView playTimeView;
    private final SeekBar progressView;
    private final TextView totalTimeView;

    /**
     * Only onBackClick is called on this listener, and only onPrepared and onCompletion on
     * stateListener, so one object can fill both roles.
     */
    private PlayerListener backListener;
    private PlayerListener stateListener;
    /**
     * When false, tapping the video leaves the bars as they are.
     */
    private boolean showControls = true;

    public PlayerView(@NonNull Context context) {
        this(context, null);
    }

    public PlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot true adds the inflated views as children of this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.widget_player_view, this, true);
        topLayout = findViewById(R.id.ll_player_view_top);
        bottomLayout = findViewById(R.id.ll_player_view_bottom);
        backView = findViewById(R.id.iv_player_view_back);
        titleView = findViewById(R.id.tv_player_view_title);
        videoView = findViewById(R.id.vv_player_view_video);
        controlView = findViewById(R.id.iv_player_view_control);
        playTimeView = findViewById(R.id.tv_player_view_play_time);
        progressView = findViewById(R.id.sb_player_view_progress);
        totalTimeView = findViewById(R.id.tv_player_view_total_time);

        backView.setOnClickListener(this);
        controlView.setOnClickListener(this);
        videoView.setOnClickListener(this);
        progressView.setOnSeekBarChangeListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setUrl(String url) {
        // onPrepared only refreshes and notifies, so playback waits for play.
        videoView.setVideoPath(url);
    }

    /** 是否显示标题栏和控制栏 */
    public void setShowControls(boolean show) {
        showControls = show;
        // INVISIBLE keeps the bars' space, so the video does not move.
        topLayout.setVisibility(show ? VISIBLE : INVISIBLE);
        bottomLayout.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void setBackListener(@Nullable PlayerListener listener) {
        backListener = listener;
    }

    public void setStateListener(@Nullable PlayerListener listener) {
        stateListener = listener;
    }

    public void play() {
        videoView.start();
        controlView.setImageResource(android.R.drawable.ic_media_pause);
        // Removing before posting stops two loops from refreshing at double rate.
        removeCallbacks(this);
        post(this);
    }

    private void pause() {
        videoView.pause();
        controlView.setImageResource(android.R.drawable.ic_media_play);
        // Only stops the refresh loop; the bars keep their last values.
        removeCallbacks(this);
    }

    public void seekTo(int position) {
        videoView.seekTo(position);
        // Refreshes the labels at once instead of waiting for the next tick.
        refreshProgress();
    }

    /** 毫秒换成 mm:ss（满一小时为 hh:mm:ss） */
    public static String formatDuration(int time) {
        // Example: 3,725,000 ms is 3725 s, which gives 01:02:05; 65,000 ms gives 01:05; a negative
        // value gives 00:00.
        int totalSeconds = Math.max(time, 0) / 1000;
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds / 60 % 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    private void refreshProgress() {
        int duration = videoView.getDuration();
        int position = videoView.getCurrentPosition();
        // Before the video is prepared, getDuration is -1, so the bar and the total label keep
        // their old values.
        if (duration > 0) {
            progressView.setMax(duration);
            progressView.setProgress(position);
            totalTimeView.setText(formatDuration(duration));
        }
        playTimeView.setText(formatDuration(position));
    }

    @Override
    public void run() {
        refreshProgress();
        // The loop stops rescheduling once the video pauses or ends; play or onPrepared starts it
        // again.
        if (videoView.isPlaying()) {
            postDelayed(this, REFRESH_TIME);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == backView) {
            if (backListener != null) {
                backListener.onBackClick(this);
            }
        } else if (view == controlView) {
            if (videoView.isPlaying()) {
                pause();
            } else {
                play();
            }
        } else if (view == videoView && showControls) {
            // 点视频切换控制栏的显示
            int visibility = bottomLayout.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE;
            topLayout.setVisibility(visibility);
            bottomLayout.setVisibility(visibility);
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        refreshProgress();
        removeCallbacks(this);
        // Refreshes once to show the duration; if the video is not playing, run stops after that
        // single pass.
        post(this);
        if (stateListener != null) {
            stateListener.onPrepared(this);
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // Shows the play icon again, so the next tap on the control calls play.
        controlView.setImageResource(android.R.drawable.ic_media_play);
        removeCallbacks(this);
        refreshProgress();
        if (stateListener != null) {
            stateListener.onCompletion(this);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the label here; refreshProgress sets it for programmatic changes.
        if (fromUser) {
            playTimeView.setText(formatDuration(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Halts the loop while dragging, so it does not move the thumb back under the finger.
        removeCallbacks(this);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks only on release, so dragging does not seek over and over.
        videoView.seekTo(seekBar.getProgress());
        // The loop restarts only during playback; a paused video keeps the dragged position shown.
        if (videoView.isPlaying()) {
            post(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops the loop before playback is stopped, so run never queries a stopped VideoView.
        removeCallbacks(this);
        videoView.stopPlayback();
        super.onDetachedFromWindow();
    }
}
