/*
 * Runs a video screen with the system bars hidden, configured by a Parcelable Builder. Callers
 * chain Builder setters and call start, which puts the builder into the intent under "video".
 * initData reads it back, configures PlayerView and starts playback if auto-play is set.
 * PlayerView callbacks then read the same builder. onPrepared seeks to the saved progress, and
 * onCompletion either loops the video or closes the screen.
 */
package com.sytenia.iconelf.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.sytenia.iconelf.widget.PlayerView;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;

public final class VideoPlayActivity extends AppActivity
        implements PlayerView.PlayerListener  {

    /**
     * Set in initData. onPrepared and onCompletion read it, so they depend on initData having run
     * first.
     */
    private Builder builder;
    private PlayerView playerView;

    @Override
    public int getLayoutId() {
        return R.layout.video_play_activity;
    }

    @Override
    public @NonNull
    ImmersionBar createStatusBarConfig() {
        return super.createStatusBarConfig()
                .hideBar(BarHide.FLAG_HIDE_BAR);
    }

    @Override
    public void initView() {
        playerView = findViewById(R.id.pv_video_play_view);
        // The activity handles both back clicks and playback state changes from the view.
        playerView.setBackListener(this);
        playerView.setStateListener(this);
    }

    @Override
    public void initData() {
        // A missing "video" extra throws IllegalArgumentException, so the screen cannot open
        // without a builder.
        builder = (Builder) getExtra("video");
        if (builder == null) {
            throw new IllegalArgumentException("are you ok?");
        }
        playerView.setTitle(builder.getTitle());
        playerView.setUrl(builder.getUrl());
        playerView.setShowControls(builder.isShowControls());
        // URL, title and control visibility are applied before play so playback starts with them
        // in place.
        if (builder.isAutoPlay()) {
            playerView.play();
        }
    }

    @Override
    public void onPrepared(PlayerView view) {
        int progress = builder.getProgress();
        // Only a positive progress seeks. With the default of 0, playback starts from the
        // beginning.
        if (progress > 0) {
            playerView.seekTo(progress);
        }
    }

    @Override
    public void onCompletion(PlayerView view) {
        // The fullscreen flag doubles as a loop switch, and finishOnComplete is consulted only
        // when it is false. With the defaults (fullscreen false, finishOnComplete true), the
        // screen closes when the video ends.
        if (builder.isFullscreen()) {
            playerView.seekTo(0);
            playerView.play();
        } else if (builder.isFinishOnComplete()) finish();
    }

    @Override
    public void onBackClick(PlayerView view) {
        onBackPressed();
    }

    /**
     * Carries the launch options across the intent. Defaults are: controls shown, not fullscreen,
     * auto-play on, finish on completion, progress 0, and a null URL and title.
     */
    public static final class Builder implements Parcelable {
        private String url;
        private String title;
        private int progress;
        private boolean showControls = true;
        private boolean fullscreen = false;
        private boolean autoPlay = true;
        private boolean finishOnComplete = true;

        /**
         * Fields are read in exactly the order writeToParcel writes them. Adding or reordering a
         * field means changing both methods together.
         */
        public Builder(Parcel in) {
            url = in.readString();
            title = in.readString();
            progress = in.readInt();
            // Each boolean travels as one byte; any nonzero byte means true.
            showControls = in.readByte() != 0;
            fullscreen = in.readByte() != 0;
            autoPlay = in.readByte() != 0;
            finishOnComplete = in.readByte() != 0;
        }

        public Builder setFinishOnComplete(boolean finishOnComplete) {
            this.finishOnComplete = finishOnComplete;
            return this;
        }

        public Builder setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        /**
         * The getters are private, so only the enclosing activity reads the options back.
         */
        private int getProgress() {
            return progress;
        }

        private boolean isFinishOnComplete() {
            return finishOnComplete;
        }

        private String getUrl() {
            return url;
        }

        public Builder setShowControls(boolean showControls) {
            this.showControls = showControls;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        private String getTitle() {
            return title;
        }

        public boolean isAutoPlay() {
            return autoPlay;
        }

        private boolean isFullscreen() {
            return fullscreen;
        }

        public Builder setFullscreen(boolean fullscreen) {
            this.fullscreen = fullscreen;
            return this;
        }

        private boolean isShowControls() {
            return showControls;
        }

        public Builder setProgress(int progress) {
            this.progress = progress;
            return this;
        }

        /**
         * The URL becomes the file path. The file name becomes the title only when no title is set
         * yet, so a setTitle call before setFile wins, and a later one overrides it.
         */
        public Builder setFile(File file) {
            url = file.getPath();
            if (title == null) {
                title = file.getName();
            }
            return this;
        }

        public Builder() {

        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeString(title);
            dest.writeInt(progress);
            dest.writeByte((byte) (showControls ? 1 : 0));
            dest.writeByte((byte) (fullscreen ? 1 : 0));
            dest.writeByte((byte) (autoPlay ? 1 : 0));
            dest.writeByte((byte) (finishOnComplete ? 1 : 0));
        }

        @Override
        public int describeContents() {
            // Returns 0 because the builder holds no file descriptors.
            return 0;
        }

        /**
         * A context that is not an Activity has no task to join, so NEW_TASK is added in that
         * case.
         */
        public void start(Context context) {
            Intent intent = new Intent(context, VideoPlayActivity.class);
            intent.putExtra("video", this);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        /**
         * Parcelable creator that rebuilds the builder from the parcel when initData reads the
         * "video" extra.
         */
        public static final Creator<Builder> CREATOR = new Creator<Builder>() {
            @Override
            public Builder createFromParcel(Parcel source) {
                return new Builder(source);
            }

            @Override
            public Builder[] newArray(int size) {
                return new Builder[size];
            }
        };
    }

}
