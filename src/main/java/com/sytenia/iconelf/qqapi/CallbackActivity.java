/*
 * Handles the result intent that the QQ payment API delivers after a pay request. onCreate shows
 * the pay_result layout, reads the QQ_APPID meta-data from the app's manifest, builds an IOpenApi
 * with it and hands the launching intent to that API with this activity as listener. onNewIntent
 * passes later intents to the same API object. When the API reports a response, onOpenResponse
 * posts a PayResult on the default EventBus and closes the screen.
 */
package com.sytenia.iconelf.qqapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sytenia.iconelf.R;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;

import app.model.PayResult;
import app.log.Logger;
import app.support.common.screen.ScreenHelper;

import org.greenrobot.eventbus.EventBus;

public class CallbackActivity extends Activity implements IOpenApiListener {
    private static final String TAG = CallbackActivity.class.getSimpleName();
    /**
     * Created in onCreate from the QQ_APPID meta-data and reused by onNewIntent, so it must exist
     * before a new intent arrives.
     */
    public IOpenApi openApi;

    private void setImmersiveStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // Draw behind transparent system bars instead of translucent ones.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // These flags let the content lay out under the status and navigation bars, and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the bar colours below to take
            // effect.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(getResources().getColor(R.color.black));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.pay_result, null);
        setContentView(view);

        Context context = getApplicationContext();
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Android parses a numeric meta-data value as a number, so String.valueOf turns it
            // back into text; a missing key yields the string "null".
            Object appid = ai.metaData.get("QQ_APPID");
            openApi = OpenApiFactory.getInstance(this, String.valueOf(appid));
            // When the intent carries a response, the API calls onOpenResponse on this listener.
            openApi.handleIntent(getIntent(), this);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (ScreenHelper.isNotchScreen(this)) {
            ScreenHelper.adjustForNotch(view);
        }

        // 设置沉浸式
        setImmersiveStatusBar();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one.
        setIntent(intent);
        openApi.handleIntent(intent, this);
    }

    @Override
    public void onOpenResponse(BaseResponse baseResponse) {
        Logger.verbose(TAG, "onPayFinish, errCode = " + baseResponse.retCode);
        // Subscribers receive the fixed code 2009 together with the API's retCode.
        EventBus.getDefault().post(new PayResult(2009, baseResponse.retCode));
        finish();
    }
}
