/*
 * Shows a screen built from the about layout and fills its version text with a localized label
 * followed by the version name from AppConfig; initData does nothing.
 */
package com.sytenia.widget.ui.activity;

import android.widget.TextView;

import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;

import app.config2.AppConfig;

public final class AppWidgetConfigureActivity extends AppActivity {

    @Override
    public int getLayoutId() {
        return R.layout.about_activity;
    }

    @Override
    public void initView() {
        // The label and version are joined with no separator, so any spacing must come from the
        // about_version string itself.
        TextView mVersionView = findViewById(com.sytenia.iconelf.R.id.tv_app_version);
        mVersionView.setText(getString(R.string.about_version).concat(AppConfig.getVersionName()));
    }

    @Override
    public void initData() {

    }
}
