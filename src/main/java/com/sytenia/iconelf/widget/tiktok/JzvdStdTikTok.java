/*
 * Customizes the JZVideo standard player for full-page feed playback. init hides the top bar,
 * bottom bar and bottom progress bar, and setAllControlsVisiblity forces those three to GONE
 * whatever the base class asks for, so later state changes cannot bring them back. A tap is routed
 * to the start button to toggle play and pause, and completion starts the video again at once.
 */
package com.sytenia.iconelf.widget.tiktok;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.JzvdStd;

/**
 *    desc   : 抖音式全屏播放器：没有进度条等控件，点一下暂停或继续，播完从头再放
 */
public class JzvdStdTikTok extends JzvdStd {

    public JzvdStdTikTok(Context context) {
        super(context);
    }

    public JzvdStdTikTok(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        bottomContainer.setVisibility(View.GONE);
        topContainer.setVisibility(View.GONE);
        bottomProgressBar.setVisibility(View.GONE);
        // FIT_CENTER keeps the whole poster visible without cropping.
        posterImageView.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public void onClickUiToggle() {
        // 点一下切换播放/暂停
        startButton.performClick();
    }

    @Override
    public void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
        bottomProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
                                        int posterImg, int bottomPro, int retryLayout) {
        // 顶部和底部控件一直隐藏
        super.setAllControlsVisiblity(View.GONE, View.GONE, startBtn, loadingPro, posterImg, View.GONE, retryLayout);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        // 循环播放
        startVideo();
    }
}
