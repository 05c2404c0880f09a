/*
 * Asks TTMediationSplashAdLoader for a splash ad in a plain AppCompat activity with no ad to
 * serve. The test checks that the callback receives only onAdUnavailable and that nothing is added
 * to the container.
 */
package com.sytenia.ads.pangle.loader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.sytenia.iconelf.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import core.common.ads.api.SplashAdCallback;

/** The splash loader tells its caller that no ad came, so the splash screen goes on. */
@RunWith(RobolectricTestRunner.class)
public class TTMediationSplashAdLoaderTest {

    @Test
    public void noFillReachesTheCallerAsUnavailable() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup because AppCompatActivity's onCreate requires an AppCompat
        // theme.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        // A bare container that is never attached to the window; a shown ad would add a child
        // here.
        FrameLayout container = new FrameLayout(activity);
        List<String> calls = new ArrayList<>();
        new TTMediationSplashAdLoader().loadSplashAd(activity, container, new SplashAdCallback() {
            @Override
            public void onAdUnavailable() {
                calls.add("unavailable");
            }

            @Override
            public void onAdFinished() {
                calls.add("finished");
            }
        });
        // Drains the main looper so that callbacks the loader posted run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one call, unavailable, and no finished.
        assertEquals("[unavailable]", calls.toString());
        // No view was added to the container.
        assertEquals(0, container.getChildCount());
    }
}
