package com.sytenia.test;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.sytenia.iconelf.R;
import com.sytenia.widget.layout.FlipLayout;

import app.log.Logger;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * calendar holds the time of the last tick. Each tick compares it with now, flips the hour and
 * minute at most one step and flips the seconds by the whole difference.
 */
public class ClockActivity extends AppCompatActivity implements FlipLayout.FlipListener {
    private static final String TAG = ClockActivity.class.getSimpleName();
    private FlipLayout hourView, minuteView, secondView, smallSecondView;
    private Calendar calendar;
    private final Timer timer = new Timer();

    public ClockActivity() {
        super();
        // initView reads this field, so a layout rebuilt on rotation shows the last tick's time,
        // not a fresh reading.
        calendar = Calendar.getInstance();
    }

    private void initView() {
        hourView = findViewById(R.id.flip_hour);
        minuteView = findViewById(R.id.flip_minute);
        secondView = findViewById(R.id.flip_second);
        smallSecondView = findViewById(R.id.flip_second_small);
        hourView.setValue(calendar.get(Calendar.HOUR_OF_DAY), 24, FlipLayout.HOUR);
        minuteView.setValue(calendar.get(Calendar.MINUTE), 60, FlipLayout.MINUTE);
        secondView.setValue(calendar.get(Calendar.SECOND), 60, FlipLayout.SECOND);
        smallSecondView.setValue(calendar.get(Calendar.SECOND), 60, FlipLayout.SECOND);
    }

    @Override
    public void onFlip(FlipLayout flipLayout) {

    }

    public void tick() {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        int second = now.get(Calendar.SECOND);
        int lastHour = calendar.get(Calendar.HOUR_OF_DAY);
        int lastMinute = calendar.get(Calendar.MINUTE);
        int lastSecond = calendar.get(Calendar.SECOND);
        calendar = now;

        // From 23:59:59 to 00:00:00 the differences are -23, -59 and -59, which count as one step
        // each.
        int tickHour = hour - lastHour;
        int tickMinute = minute - lastMinute;
        int tickSecond = second - lastSecond;

        // 差值为负时表示跨过了一轮（23->0, 59->0）
        if (tickHour >= 1 || tickHour == -23) {
            // A gap of several units between ticks still flips only one, because the step passed
            // is always 1.
            hourView.flip(1, 24, FlipLayout.HOUR, false);
        }
        if (tickMinute >= 1 || tickMinute == -59) {
            minuteView.flip(1, 60, FlipLayout.MINUTE, false);
        }
        // The seconds difference is taken modulo 60, so seconds skipped between ticks are caught up.
        if (tickSecond != 0) {
            int secondStep = (tickSecond + 60) % 60;
            secondView.flip(secondStep, 60, FlipLayout.SECOND, false);
            smallSecondView.flip(secondStep, 60, FlipLayout.SECOND, false);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 根据屏幕方向切换布局
        int o = newConfig.orientation;
        // Any other orientation keeps the current layout and views.
        if (o == Configuration.ORIENTATION_PORTRAIT) {
            Logger.info(TAG, "切换到竖屏 - PORTRAIT");
            setContentView(R.layout.activity_clock_portrait);
            initView();
        } else if (o == Configuration.ORIENTATION_LANDSCAPE) {
            Logger.info(TAG, "切换到横屏 - LANDSCAPE");
            setContentView(R.layout.activity_clock_landscape);
            initView();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_portrait);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initView();
        // TimerTask runs tick on the Timer's own thread, first after 1 s, then every 1000 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 翻页动画要在主线程执行
                runOnUiThread(() -> tick());
            }
        }, 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }
}
