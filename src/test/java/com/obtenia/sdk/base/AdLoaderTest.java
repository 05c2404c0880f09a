/*
 * Fakes a loaded splash bid by setting AdLoader's private fields directly, then checks canShowAd
 * and isReady against the bid's expiry and after destroy.
 */
package com.obtenia.sdk.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.obtenia.sdk.http.common.AdFormatEnum;
import com.obtenia.sdk.http.entity.SeatBid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** A loaded bid is shown only within its expiry (seconds after loading), less a 2 s margin. */
@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    private static AdLoader<BaseAdListener> loadedSecondsAgo(String seatBidJson, long seconds) {
        // A real loader for the splash format; loadAd is never called, since the loaded state is
        // set by reflection.
        AdLoader<BaseAdListener> loader = new AdLoader<>(RuntimeEnvironment.getApplication(), "p-1", AdFormatEnum.SPLASH.getValue());
        ReflectionHelpers.setField(loader, "mSeatBid", new Gson().fromJson(seatBidJson, SeatBid.class));
        ReflectionHelpers.setField(loader, "isLoaded", true);
        // Backdating loadedTime simulates a bid loaded that many seconds ago.
        ReflectionHelpers.setField(loader, "loadedTime", System.currentTimeMillis() - seconds * 1000);
        return loader;
    }

    @Test
    public void bidExpiresAfterItsSecondsLessTwo() {
        String bid = "{\"code\":0,\"bids\":[{\"ecpm\":120,\"expireTimestamp\":60}]}";
        assertTrue(loadedSecondsAgo(bid, 0).canShowAd());
        // With expireTimestamp 60 the window is 60 − 2 = 58 s, so 57 s after loading is still
        // inside it.
        assertTrue(loadedSecondsAgo(bid, 57).isReady());
        // At exactly 58 s the bid is out, so the boundary itself counts as expired.
        assertFalse(loadedSecondsAgo(bid, 58).isReady());
        assertFalse(loadedSecondsAgo(bid, 58).canShowAd());
        // no expiry given: never ready
        assertFalse(loadedSecondsAgo("{\"code\":0,\"bids\":[{\"ecpm\":120}]}", 0).isReady());
        AdLoader<BaseAdListener> destroyed = loadedSecondsAgo(bid, 0);
        // destroy must clear the ready state even though the bid is still within its window.
        destroyed.destroy();
        assertFalse(destroyed.isReady());
    }
}
