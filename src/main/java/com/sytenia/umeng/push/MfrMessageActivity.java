package com.sytenia.umeng.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.sytenia.iconelf.R;
import com.umeng.message.UmengNotifyClick;
import com.umeng.message.entity.UMessage;

import app.log.Logger;

public class MfrMessageActivity extends Activity {
    private static final String TAG = "MfrMessageActivity";

    /**
     * Both onCreate and onNewIntent pass their intent to this handler, which reports a clicked
     * push message.
     */
    private final UmengNotifyClick messageClickHandler = new UmengNotifyClick() {

        private void showMessage(String msg) {
            // If the layout has no such view, the message is only logged.
            TextView tv = findViewById(R.id.tv);
            if (tv != null) {
                tv.setText(msg);
            }
        }

        // 处理点击
        @Override
        public void onMessage(UMessage msg) {
            String result = msg.getRaw().toString();
            Logger.info(TAG, "msg: " + result);
            // An empty raw string is logged but not shown.
            if (!TextUtils.isEmpty(result)) {
                runOnUiThread(() -> showMessage(result));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push);

        // Runs after setContentView so that showMessage can find R.id.tv.
        messageClickHandler.onCreate(this, getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        messageClickHandler.onNewIntent(intent);
    }
}
