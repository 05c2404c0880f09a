/*
 * Exercises the ad SDK as a host app would: it inits against the AppServer test server with a host
 * controller, then runs one loader per ad format whose results arrive through listener proxies
 * that record each callback in a shared map. Other tests reuse initSdk, listener and
 * HostController. After init, each format must report a load error with code 204 and the message
 * no bid. Loading with no stored config must report the app-id error during the load call itself.
 */
package com.obtenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obtenia.sdk.base.AdLoader;
import com.obtenia.sdk.config.ObteniaAdConfig;
import com.obtenia.sdk.config.ObteniaCustomController;
import com.obtenia.sdk.config.ObteniaDefaultCustomController;
import com.obtenia.sdk.http.common.AdError;
import com.obtenia.sdk.interstitial.InterstitialAd;
import com.obtenia.sdk.interstitial.InterstitialAdListener;
import com.obtenia.sdk.natives.NativeAd;
import com.obtenia.sdk.natives.NativeAdListener;
import com.obtenia.sdk.rewarded.RewardedAd;
import com.obtenia.sdk.rewarded.RewardedAdListener;
import com.obtenia.sdk.splash.SplashAd;
import com.obtenia.sdk.splash.SplashAdListener;
import com.obtenia.sdk.tools.SpUtils;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.AppServer;
import start.AppStart;

/** The SDK as a host joins it: init, then each ad format asks the ad server stand-in and reports its answer. */
@RunWith(RobolectricTestRunner.class)
public class ObteniaAdSdkTest {

    /**
     * Fixed OAID the controller hands out; the request test compares the device's oaid field
     * against it.
     */
    public static final String OAID = "host-oaid-5c21";

    /** A host controller that gives an OAID and otherwise keeps the SDK's defaults. */
    public static class HostController extends ObteniaDefaultCustomController {
        /**
         * False unless a test sets it; allowQueryAppList reads it on every call, so a change
         * applies to later checks.
         */
        public boolean allowApps;

        @Override
        public String getOaid() {
            return OAID;
        }

        @Override
        public boolean allowQueryAppList() {
            return allowApps;
        }
    }

    /** Starts the stand-in server and inits the SDK as the host does, on a fresh install. */
    public static void initSdk(ObteniaCustomController controller) throws Exception {
        // Started before init so that the SDK's requests reach the test server.
        AppServer.start(0);
        // the SDK keeps its preferences file for the process
        ReflectionHelpers.setStaticField(SpUtils.class, "sp", null);
        // A one-element array lets the anonymous listener set a flag that the method checks
        // afterwards.
        boolean[] succeeded = new boolean[1];
        ObteniaAdSdk.init(RuntimeEnvironment.getApplication(), new ObteniaAdConfig.Builder()
                .withAppId("obtenia-app-1").withAppName("图标精灵").withCustomController(controller).build(), new InitialListener() {
            @Override
            public void onError(String error) {
            }

            @Override
            public void onSucceed() {
                succeeded[0] = true;
            }
        });
        // Checked as soon as init returns, so the test requires init to call onSucceed before
        // returning; onError is ignored and would leave this false.
        assertTrue(succeeded[0]);
    }

    /** An ad listener of the given type that keeps each call's first argument under "Type.method". */
    public static <T> T listener(Class<T> type, Map<String, Object> events) {
        // A dynamic proxy implements any listener interface without a concrete class per ad
        // format.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Object methods are answered directly so the proxy can be compared, hashed and
            // printed: equals by identity, hashCode by identity hash, and toString as the
            // interface's simple name.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            // No-argument callbacks store an empty string; a repeated callback overwrites the
            // earlier value under the same key.
            events.put(type.getSimpleName() + "." + method.getName(), args == null ? "" : args[0]);
            return null;
        }));
    }

    @Test
    public void eachFormatAsksTheServerAndReportsNoAd() throws Exception {
        initSdk(new HostController());
        // A fully set up activity gives the ad objects a live context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> events = new ConcurrentHashMap<>();
        SplashAd splash = new SplashAd(activity, "splash-1");
        splash.setAdListener(listener(SplashAdListener.class, events));
        InterstitialAd interstitial = new InterstitialAd(activity, "interstitial-1");
        interstitial.setAdListener(listener(InterstitialAdListener.class, events));
        NativeAd nativeAd = new NativeAd(activity, "native-1");
        nativeAd.setAdListener(listener(NativeAdListener.class, events));
        RewardedAd rewarded = new RewardedAd(activity, "rewarded-1");
        rewarded.setAdListener(listener(RewardedAdListener.class, events));
        // All four loads start through the common AdLoader type before any waiting, so their
        // requests overlap.
        for (AdLoader<?> loader : new AdLoader<?>[]{splash, interstitial, nativeAd, rewarded}) {
            loader.loadAd();
        }
        // Waits until four keys exist, which relies on each format calling exactly one listener
        // method.
        AppStart.idleUntil(() -> events.size() == 4);
        for (String type : new String[]{"SplashAdListener", "InterstitialAdListener", "NativeAdListener", "RewardedAdListener"}) {
            // The load error's first argument is the AdError, stored under the listener's simple
            // name.
            AdError error = (AdError) events.get(type + ".onAdLoadError");
            // The type name is the assertion message, so a failure names the format.
            assertEquals(type, 204, error.getErrorCode());
            assertEquals("no bid", error.getErrorMessage());
        }
    }

    @Test
    public void loadBeforeInitReportsTheMissingAppId() throws Exception {
        // the SDK reads its ad server's address once, when its classes load
        AppServer.start(0);
        // Clearing the stored config makes the SDK behave as if init never ran.
        ReflectionHelpers.setStaticField(ObteniaAdSdk.class, "mAdConfig", null);
        Map<String, Object> events = new ConcurrentHashMap<>();
        SplashAd splash = new SplashAd(Robolectric.buildActivity(Activity.class).setup().get(), "splash-1");
        splash.setAdListener(listener(SplashAdListener.class, events));
        splash.loadAd();
        // Asserted without idling the looper, so the error must be reported during loadAd; the
        // AdError passed must equal the APP_ID_ERROR constant.
        assertEquals(AdError.APP_ID_ERROR, events.get("SplashAdListener.onAdLoadError"));
    }
}
