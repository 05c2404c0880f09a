/*
 * A WorkManager worker that, on its background thread, waits about one second, then calls
 * updateWidget with the application context and reports success. If the sleep is interrupted, the
 * exception is only printed and the run still succeeds.
 */
package com.sytenia.widget.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 公共执行器
 */
public class CommonWorker extends Worker {

    public static final String TAG = "CommonWorker";

    public CommonWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static String getCurrentTime() {
        Date date = new Date();
        // A new formatter per call keeps the non-thread-safe SimpleDateFormat from being shared.
        // "HH" is 24-hour, so 2:05:09 PM gives "14:05:09".
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return format.format(date);
    }

    private void updateWidget(Context context) {
        Logger.log(TAG, "#updateWidget: 哈哈哈");
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        updateWidget(getApplicationContext());
        return Result.success();
    }
}
