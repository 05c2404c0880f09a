/*
 * Inits the SDK with the shared host controller, fires one AdLoader per format and reads back the
 * JSON requests AdServer recorded. It checks the slot, device and app sections built from the
 * loader's settings, the device and the init config. A second test checks that the installed-app
 * list fills only once the controller's allowQueryAppList returns true.
 */
package com.obtenia.sdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.obtenia.sdk.ObteniaAdSdkTest;
import com.obtenia.sdk.ObteniaAdSdkTest.HostController;
import com.obtenia.sdk.base.AdLoader;
import com.obtenia.sdk.base.BaseAdListener;
import com.obtenia.sdk.http.common.AdFormatEnum;
import com.obtenia.sdk.http.entity.AppInfo;
import com.obtenia.sdk.tools.QueryAppsHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.AdServer;
import start.AppStart;

/** The ad request the SDK builds from device and app info, and what the host's privacy controller lets it collect. */
@RunWith(RobolectricTestRunner.class)
public class AdRequestHelperTest {

    /**
     * Finds the recorded request whose first ad slot has the given slot id; returns null until the
     * server has received it.
     */
    private static JsonObject sentFor(String slotId) {
        for (JsonObject request : AdServer.adRequests()) {
            // Only the first slot is read, so a match assumes one slot per request.
            if (slotId.equals(request.getAsJsonArray("adSlots").get(0).getAsJsonObject().get("slotId").getAsString())) {
                return request;
            }
        }
        return null;
    }

    @Test
    public void requestCarriesSlotDeviceAndAppPerFormat() throws Exception {
        // Init supplies the OAID that the device section should carry.
        ObteniaAdSdkTest.initSdk(new HostController());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdFormatEnum[] formats = {AdFormatEnum.SPLASH, AdFormatEnum.INTERSTITIAL, AdFormatEnum.NATIVE, AdFormatEnum.REWARDED};
        for (AdFormatEnum format : formats) {
            // The slot id uses the enum name, e.g. req-SPLASH, which is what sentFor looks for.
            AdLoader<BaseAdListener> loader = new AdLoader<>(activity, "req-" + format, format.getValue());
            loader.setWidthAndHeight(640, 360);
            // A mutable copy of a one-entry map; the same scene must appear both on the slot and
            // at the request's top level.
            loader.setExt(new HashMap<>(Collections.singletonMap("scene", "home")));
            loader.loadAd();
        }
        // Waits until the server has recorded all four requests.
        AppStart.idleUntil(() -> sentFor("req-REWARDED") != null && sentFor("req-SPLASH") != null
                && sentFor("req-NATIVE") != null && sentFor("req-INTERSTITIAL") != null);
        for (AdFormatEnum format : formats) {
            JsonObject request = sentFor("req-" + format);
            JsonObject slot = request.getAsJsonArray("adSlots").get(0).getAsJsonObject();
            boolean rewarded = format == AdFormatEnum.REWARDED;
            // adFormat is the enum's numeric value, not its name.
            assertEquals(format.getValue(), slot.get("adFormat").getAsInt());
            assertEquals(640, slot.get("width").getAsInt());
            assertEquals(360, slot.get("height").getAsInt());
            // No format sends creativeTypeLimit.
            assertFalse(slot.has("creativeTypeLimit"));
            // Rewarded gets creativeType 2 and a videoType field; the other three get 1 and no
            // videoType.
            assertEquals(rewarded ? 2 : 1, slot.get("creativeType").getAsInt());
            assertEquals(rewarded, slot.has("videoType"));
            assertEquals("home", slot.getAsJsonObject("ext").get("scene").getAsString());
            assertEquals("home", request.getAsJsonObject("ext").get("scene").getAsString());

            JsonObject device = request.getAsJsonObject("device");
            assertEquals(ObteniaAdSdkTest.OAID, device.get("oaid").getAsString());
            assertEquals(Build.BRAND, device.get("deviceBrand").getAsString());
            // widthPx matches the display width in pixels that the activity's resources report.
            assertEquals(activity.getResources().getDisplayMetrics().widthPixels, device.get("widthPx").getAsInt());
            JsonObject app = request.getAsJsonObject("app");
            // bundleId is the app id given to init, appName is the configured name, and name is
            // the host's package name.
            assertEquals("obtenia-app-1", app.get("bundleId").getAsString());
            assertEquals("图标精灵", app.get("appName").getAsString());
            assertEquals(activity.getPackageName(), app.get("name").getAsString());
            assertEquals("1.5.1", request.get("sdkVersionName").getAsString());
            // lang is the language code of the configuration locale.
            assertEquals(activity.getResources().getConfiguration().locale.getLanguage(), request.get("lang").getAsString());
            // personalized is 0 with this host controller.
            assertEquals(0, request.get("personalized").getAsInt());
        }
    }

    @Test
    public void installedAppsAreCollectedOnlyWhenTheControllerAllows() throws Exception {
        HostController controller = new HostController();
        ObteniaAdSdkTest.initSdk(controller);
        // Dropping the stored instance makes the next getInstance start with no collected apps.
        ReflectionHelpers.setStaticField(QueryAppsHelper.class, "sInstance", null);
        Context context = RuntimeEnvironment.getApplication();
        AdFetchHelper helper = new AdFetchHelper();

        // Both calls pass the same config text with queryApps false; only the controller changes
        // between them.
        helper.applyAdConfig("{\"queryApps\":false}");
        // A fixed pause lets any background collection run, then the main looper is drained before
        // the test checks that the list is still empty.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(QueryAppsHelper.getInstance().getInstalledApps().isEmpty());
        String packageName = context.getPackageName();

        // allowQueryAppList now returns true, and the same config is applied again.
        controller.allowApps = true;
        helper.applyAdConfig("{\"queryApps\":false}");
        // Polls until the collected list includes this app's own package, which shows collection
        // ran.
        AppStart.idleUntil(() -> {
            for (AppInfo app : QueryAppsHelper.getInstance().getInstalledApps()) {
                if (packageName.equals(app.getBundleId())) {
                    return true;
                }
            }
            return false;
        });
    }
}
