/*
 * Demo screen that loads the launcher icon into two image views, one cropped to a circle and one
 * with rounded corners, and wires a switch and a countdown view to toasts. initViews looks up the
 * views and registers listeners; initData then fills the images, so it depends on the views
 * already being assigned. Tapping the countdown view shows a hint toast and starts its count;
 * toggling the switch toasts the new checked state.
 */
package com.sytenia.iconelf.ui.fragment;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.sytenia.iconelf.app.TitleBarFragment;
import com.sytenia.widget.view.CountdownView;
import com.sytenia.widget.view.SwitchButton;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import app.annotation.SingleClick;
import com.sytenia.iconelf.http.glide.GlideApp;

/**
 *    Desc  : 发现界面
 */
public final class FindFragment extends TitleBarFragment<AppActivity> implements SwitchButton.OnCheckedChangeListener {

    public static FindFragment newInstance() {
        return new FindFragment();
    }
    private ImageView circleImage, cornerImage;
    private SwitchButton switchButton;
    private CountdownView countdownView;
    @Override
    public int getLayoutId() {
        return R.layout.find_fragment;
    }
    @Override
    public boolean isTitleBarEnabled() {
        // Returns the opposite of the base class's setting, whatever that is.
        return !super.isTitleBarEnabled();
    }
    @Override
    public void initData() {
        GlideApp.with(this).load(Integer.valueOf(R.mipmap.ic_launcher_icon)).transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop())).into(circleImage);
        // The radius is 10dp converted to pixels for the current screen, e.g. 30px at density 3.0;
        // CenterCrop runs first so the corners round the already cropped image.
        GlideApp.with(this).load(Integer.valueOf(R.mipmap.ic_launcher_icon)).transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics())))).into(cornerImage);
    }
    @Override
    public void initViews() {
        circleImage = findViewById(R.id.iv_find_circle);
        cornerImage = findViewById(R.id.iv_find_corner);
        switchButton = findViewById(R.id.sb_find_switch);
        countdownView = findViewById(R.id.cv_find_countdown);
        // Routes taps on the countdown view to onClick below.
        setOnClickListener(countdownView);
        switchButton.setOnCheckedChangeListener(this);
    }
    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == countdownView) {
            toast(R.string.common_code_send_hint);
            countdownView.start();
        }
    }

    /**
     * {@link SwitchButton.OnCheckedChangeListener}
     */
    @Override
    public void onCheckedChanged(SwitchButton button, boolean checked) {
        toast(checked);
    }
}
