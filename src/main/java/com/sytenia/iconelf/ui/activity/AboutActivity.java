/*
 * Shows the about_activity layout and fills the version label by appending AppConfig's version
 * name to the about_version string; initData does nothing.
 */
package com.sytenia.iconelf.ui.activity;

import android.widget.TextView;

import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;

import app.config2.AppConfig;

public final class AboutActivity extends AppActivity {
    @Override
    public void initView() {
        TextView tvAppVersion = findViewById(R.id.tv_app_version);
        tvAppVersion.setText(getString(R.string.about_version).concat(AppConfig.getVersionName()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.about_activity;
    }

    @Override
    public void initData() {
    }
}
