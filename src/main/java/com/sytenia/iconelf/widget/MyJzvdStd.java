package com.sytenia.iconelf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import app.log.Logger;

import cn.jzvd.JzvdStd;

import com.sytenia.iconelf.R;

/**
 * Reports start, completion and errors to one optional listener, after the base class has handled
 * each event.
 */
public class MyJzvdStd extends JzvdStd {

    private PlayStateListener stateListener;
    public boolean pendingFullscreen;

    public interface PlayStateListener {
        void onStart();

        void onComplete();

        void onError(int what, int extra);
    }

    /**
     * Only one listener is kept; a new call replaces it, and null turns reporting off, since every
     * callback checks for null.
     */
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
    public int u() {
        return R.layout.jz_layout_std;
    }

    @Override
    public void A(Context context) {
        super.A(context);
    }

    @Override
    public void A0() {
        super.A0();
    }

    @Override
    public void B0() {
        super.B0();
    }

    @Override
    public void C(int what, int extra) {
        // The base handling runs first, so the listener sees the state super leaves behind.
        super.C(what, extra);
        if (stateListener != null)
            stateListener.onError(what, extra);
    }

    @Override
    public void C0() {
        super.C0();
    }

    @Override
    public void D(int what, int extra) {
        super.D(what, extra);
    }

    @Override
    public void D0() {
        super.D0();
    }

    @Override
    public void E0() {
        // Super is not called here, so in any state other than 0 or 1 this does nothing.
        int state = H;
        if (state == 0 || state == 1) {
            a1(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
        }
    }

    @Override
    public void F0() {
        super.F0();
    }

    @Override
    public void G0() {
        int state = H;
        if (state == 0 || state == 1) {
            boolean preview = pendingFullscreen;
            // Of the seven visibility arguments, only the fifth is shown; all others are hidden.
            a1(View.INVISIBLE,
                    View.INVISIBLE,
                    View.INVISIBLE,
                    View.INVISIBLE,
                    View.VISIBLE,
                    View.INVISIBLE,
                    View.INVISIBLE);
            // Runs only in states 0 and 1, after the visibility update above.
            f1();
        }
    }

    @Override
    public void H() {
        super.H();
        Logger.verbose("JZVD", "Auto complete");
        if (stateListener != null)
            stateListener.onComplete();
    }

    @Override
    public void I() {
        super.I();
    }

    @Override
    public void J() {
        super.J();
    }

    @Override
    public void K() {
        super.K();
    }

    @Override
    public void L() {
        super.L();
    }

    @Override
    public void M() {
        super.M();
    }

    @Override
    public void Y0() {
        super.Y0();
        Logger.verbose("JZVD", "click blank");
    }

    @Override
    public void c(float xVel) {
        super.c(xVel);
        Logger.verbose("JZVD", "auto Fullscreen");
    }

    @Override
    public void f1() {
        // Super is not called, so the only effect is hiding q0.
        q0.setVisibility(INVISIBLE);
    }

    @Override
    public void onClick(final View v) {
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
        // The result from super is dropped. This always returns false, so the event is never
        // reported as consumed here.
        super.onTouch(v, event);
        int id = v.getId();
        if (id == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // Only ACTION_UP on the surface container is logged; other actions and views
                    // pass through.
                    if (L0) {
                        Logger.verbose("JZVD", "Touch screen seek position");
                    }
                    if (K0) {
                        Logger.verbose("JZVD", "Touch screen change volume");
                    }
                    break;
            }
        }
        return false;
    }

    @Override
    public void q0() {
        super.q0();
        Logger.verbose("JZVD", "startVideo");
        if (stateListener != null)
            stateListener.onStart();
    }

    @Override
    public void x() {
        super.x();
        Logger.verbose("JZVD", "goto Fullscreen");
    }

    @Override
    public void z() {
        super.z();
        Logger.verbose("JZVD", "quit Fullscreen");
    }

    @Override
    public void z0() {
        super.z0();
    }
}
