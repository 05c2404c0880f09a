/*
 * Registers the test on the default EventBus and starts CallbackActivity with the pay callback
 * intent. It then checks the request code and unpaid return code of the PayResult that was posted,
 * and that the activity is finishing. The finally block unregisters, so later tests on the shared
 * bus don't deliver to this instance.
 */
package com.sytenia.iconelf.qqapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.model.PayResult;

/** QQ wallet's return to the app: the pay result goes out on the EventBus (unpaid here) and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class CallbackActivityTest {

    /**
     * Set by onPayResult. It stays null if nothing is posted, and then the asserts below throw a
     * NullPointerException instead of failing an assertion.
     */
    private PayResult received;

    @Subscribe
    public void onPayResult(PayResult result) {
        received = result;
    }

    @Test
    public void payCallbackPostsAnUnpaidResult() {
        // Registration must come before the activity build, because the result is already read
        // right after setup with no looper idle.
        EventBus.getDefault().register(this);
        try {
            CallbackActivity activity = Robolectric.buildActivity(CallbackActivity.class,
                    new Intent("com.tencent.mobileqq.openpay.callback")).setup().get();
            assertEquals(2009, received.getRequestCode());
            assertEquals(BaseResponse.RET_UNPAID, received.getRetCode());
            assertTrue(activity.isFinishing());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
