/*
 * Subclass of the JzvdStd video player that passes start, completion and error events to one
 * optional PlayStateListener and reduces the on-screen controls. The listener hooks run after the
 * matching super call, so the player's own state change finishes before the listener hears of it.
 * While preparing or playing with screen 0 or 1, the controls are set invisible without calling
 * super. In the same step, updateStartImage only hides startButton. Several other overrides add
 * nothing but verbose logging under the JZVD tag.
 */
package com.sytenia.iconelf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import app.log.Logger;

import cn.jzvd.JzvdStd;

import com.sytenia.iconelf.R;

public class MyJzvdStd extends JzvdStd {

    /**
     * Only one listener is held, and setStateListener replaces any earlier one. Passing null turns
     * the callbacks off, because every place that calls the listener checks for null first.
     */
    private PlayStateListener stateListener;
    public boolean pendingFullscreen;

    /**
     * onError receives the same what and extra codes that the player's onError was given,
     * unchanged.
     */
    public interface PlayStateListener {
        void onStart();

        void onComplete();

        void onError(int what, int extra);
    }

    public void setStateListener(PlayStateListener listener) {
        this.stateListener = listener;
    }

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public int getLayoutId() {
        // Gives the player the app's own jz_layout_std resource as its layout.
        return R.layout.jz_layout_std;
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void changeUiToError() {
        super.changeUiToError();
    }

    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
    }

    @Override
    public void onError(int what, int extra) {
        // Super runs first, so the player starts its own error handling before the listener is
        // told.
        super.onError(what, extra);
        if (stateListener != null)
            stateListener.onError(what, extra);
    }

    @Override
    public void changeUiToPauseClear() {
        super.changeUiToPauseClear();
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();
    }

    @Override
    public void changeUiToPlayingClear() {
        // Super is not called, so only the single visibility call below takes effect. For any
        // other screen value the method does nothing, and the controls keep whatever visibility
        // they had.
        int state = screen;
        if (state == 0 || state == 1) {
            setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
        }
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
    }

    @Override
    public void changeUiToPreparing() {
        // Same gate as changeUiToPlayingClear: only screen 0 or 1 is handled, and super is
        // skipped. Of the seven controls passed, only the fifth stays visible.
        int state = screen;
        if (state == 0 || state == 1) {
            boolean preview = pendingFullscreen;
            setAllControlsVisiblity(View.INVISIBLE,
                    View.INVISIBLE,
                    View.INVISIBLE,
                    View.INVISIBLE,
                    View.VISIBLE,
                    View.INVISIBLE,
                    View.INVISIBLE);
            // Through the override further down, this only hides startButton.
            updateStartImage();
        }
    }

    @Override
    public void onStateAutoComplete() {
        // The listener gets onComplete only on this automatic completion path, after super has
        // finished.
        super.onStateAutoComplete();
        Logger.verbose("JZVD", "Auto complete");
        if (stateListener != null)
            stateListener.onComplete();
    }

    @Override
    public void onStateError() {
        super.onStateError();
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
    }

    @Override
    public void onClickUiToggle() {
        super.onClickUiToggle();
        Logger.verbose("JZVD", "click blank");
    }

    @Override
    public void autoFullscreen(float xVel) {
        super.autoFullscreen(xVel);
        Logger.verbose("JZVD", "auto Fullscreen");
    }

    @Override
    public void updateStartImage() {
        // Super is not called, so the only effect is hiding startButton.
        startButton.setVisibility(INVISIBLE);
    }

    @Override
    public void onClick(final View v) {
        // Super does the real click handling, and the id checks below only log.
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.fullscreen) {
            Logger.verbose("JZVD", "onClick: fullscreen button");
        } else if (i == R.id.start) {
            Logger.verbose("JZVD", "onClick: start button");
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        Logger.verbose("JZVD", "Seek position ");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The value super returns is ignored, so this method returns false for every touch no
        // matter what super decided.
        super.onTouch(v, event);
        int id = v.getId();
        if (id == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // On ACTION_UP, mChangePosition and mChangeVolume are read only to log which
                    // drag gesture just ended.
                    if (mChangePosition) {
                        Logger.verbose("JZVD", "Touch screen seek position");
                    }
                    if (mChangeVolume) {
                        Logger.verbose("JZVD", "Touch screen change volume");
                    }
                    break;
            }
        }
        return false;
    }

    @Override
    public void startVideo() {
        // onStart fires after super.startVideo returns, on every call. A restart therefore reports
        // a start again.
        super.startVideo();
        Logger.verbose("JZVD", "startVideo");
        if (stateListener != null)
            stateListener.onStart();
    }

    @Override
    public void gotoFullscreen() {
        super.gotoFullscreen();
        Logger.verbose("JZVD", "goto Fullscreen");
    }

    @Override
    public void gotoNormalScreen() {
        super.gotoNormalScreen();
        Logger.verbose("JZVD", "quit Fullscreen");
    }

    @Override
    public void changeUiToComplete() {
        super.changeUiToComplete();
    }
}
