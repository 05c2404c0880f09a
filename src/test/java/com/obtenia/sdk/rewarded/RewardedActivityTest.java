/*
 * Drives RewardedActivity with a hand-written download bid whose template, privacy page and apk
 * are served by AppServer. The activity is started as the SDK starts it. The ad page's JavaScript
 * bridge is then called directly to assign the bid and click. Both tests use the confirmation
 * dialog that appears: one confirms and expects an install intent, the other opens the privacy
 * link in BrowserActivity.
 */
package com.obtenia.sdk.rewarded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.obtenia.sdk.ObteniaAdSdkTest;
import com.obtenia.sdk.base.BrowserActivity;
import com.obtenia.sdk.http.entity.AdWebBridge;
import com.obtenia.sdk.http.entity.SeatBid;
import com.sytenia.iconelf.R;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;
import start.AppStart;

/** A served download bid in RewardedActivity, clicked as the ad page's script does: the download confirmation and where it leads. */
@RunWith(RobolectricTestRunner.class)
public class RewardedActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the confirmation dialog shown after the click, once it is checked to be showing with
     * the bid's app name on screen.
     */
    private Dialog clickServedDownloadBid() throws Exception {
        // Init also starts AppServer, and the URLs below are built on its host.
        ObteniaAdSdkTest.initSdk(new ObteniaAdSdkTest.HostController());
        String host = AppServer.host();
        // Every URL in the bid points at the test server, so the template, privacy page and apk
        // are fetched locally.
        String bid = "{\"adFormat\":4,\"clickAction\":1,\"ecpm\":150,\"expireTimestamp\":600,"
                + "\"material\":{\"resource\":{\"tmplUrl\":\"" + host + "files/sdk/template/ad_4.html\"}},"
                + "\"appInfo\":{\"appName\":\"星空相册\",\"packageName\":\"com.example.album\",\"versionName\":\"2.1.0\","
                + "\"developerName\":\"示例科技\",\"permissions\":[],\"privacyPolicyUrl\":\"" + host + "files/sdk/privacy.html\"},"
                + "\"downloadUrl\":\"" + host + "files/sdk/album.apk\"}";
        // Wrapped in a seat bid with code 0 and one bid, the form the activity is started with.
        SeatBid seatBid = new Gson().fromJson("{\"code\":0,\"bidId\":\"b-1\",\"bids\":[" + bid + "]}", SeatBid.class);
        // as RewardedAd.showAd starts it
        RewardedActivity.start(app, seatBid, ObteniaAdSdkTest.listener(RewardedAdListener.class, new HashMap<>()), null);
        // Takes, and so consumes, the intent that start queued and builds the activity from it.
        RewardedActivity activity = Robolectric.buildActivity(RewardedActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The ad WebView is expected as the container's first child.
        WebView adView = (WebView) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
        // The bridge object registered on the WebView under the name the ad page's script uses.
        AdWebBridge bridge = (AdWebBridge) shadowOf(adView).getJavascriptInterface("obteniaSdkJsObj");
        // The same bid JSON is assigned first, then clicked, as the page's script would do.
        bridge.onJsAdAssignAction(bid);
        bridge.onJsAdClickedAction();
        // Runs the work the click posted to the main thread so that the dialog appears.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = AppStart.dialogWith(R.id.tv_confirm_confirm);
        assertTrue(dialog.isShowing());
        assertTrue(AppStart.visibleTexts(activity).contains("星空相册"));
        return dialog;
    }

    @Test
    public void downloadEndsInTheInstallIntent() throws Exception {
        // Confirming starts the download; the install intent arrives later.
        clickServedDownloadBid().findViewById(R.id.tv_confirm_confirm).performClick();
        // peek leaves the intent in place for the get that follows.
        AppStart.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk is handed over as a content URI under the host package's provider authority.
        assertEquals(app.getPackageName() + ".obtenia.provider", install.getData().getAuthority());
    }

    @Test
    public void privacyLinkOpensTheBrowserOnIt() throws Exception {
        // The privacy link starts BrowserActivity, which this line builds from the next started
        // intent.
        clickServedDownloadBid().findViewById(R.id.tv_confirm_privacy).performClick();
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView page = browser.findViewById(R.id.wv_browser_view);
        // The browser's WebView last loaded the bid's privacyPolicyUrl.
        assertEquals(AppServer.host() + "files/sdk/privacy.html", shadowOf(page).getLastLoadedUrl());
    }
}
