/*
 * Starts the app from its launcher entry and drives the privacy agreement dialog that the splash
 * screen shows when no agreement is stored. Tests read the dialog's texts, try to agree without
 * the tick, follow the first link, refuse three times and agree properly. A later start with the
 * agreement already stored must fetch ads and config from AppServer, store both in MMKV and set
 * the static switches. The click helper finds the showing dialog by view id, clicks and runs the
 * looper, returning the dialog so callers can check it afterwards.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sytenia.iconelf.R;
import com.sytenia.iconelf.ui.activity.HomeActivity;
import com.sytenia.iconelf.ui.activity.SplashActivity;
import com.sytenia.iconelf.ui.activity.WebActivity;
import com.tencent.mmkv.MMKV;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.account.AccountStore;
import app.config2.AppConfig;
import app.core.main.config.AppSettings;
import core.common.ads.api.AdSwitches;
import server.AppServer;

/** The start as the system does it: AppApplication, then the launcher activity, which asks for the privacy agreement. */
@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start(0);
    }

    @Test
    public void launcherShowsThePrivacyAgreement() throws Exception {
        Activity activity = AppStart.launch(null, null);
        // With no agreement stored, the launcher entry stays on SplashActivity.
        assertEquals(SplashActivity.class, activity.getClass());
        // texts.toString() is the failure message, listing what was actually visible.
        List<String> texts = AppStart.visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains("我已阅读并同意以上协议"));
        assertTrue(texts.contains("同意"));
        assertTrue(texts.contains("不同意"));
    }

    @Test
    public void agreeWithoutTheTickToastsAndStays() throws Exception {
        Activity splash = AppStart.launch(null, null);
        Dialog dialog = click(R.id.tv_ui_confirm);
        assertEquals("请先勾选同意协议", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // A rejected confirm leaves the agreement flag unset.
        assertFalse(AccountStore.isAgreed(splash));
    }

    @Test
    public void linkOpensWebActivity() throws Exception {
        Activity splash = AppStart.launch(null, null);
        TextView message = AppStart.dialogWith(R.id.tv_message_message).findViewById(R.id.tv_message_message);
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Two links are expected, and the first one opens the user agreement.
        assertEquals(2, links.length);
        links[0].onClick(message);
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The url extra must equal the configured address exactly, and the title extra must match
        // as well.
        assertEquals(AppConfig.getUserAgreementUrl(), web.getStringExtra("url"));
        assertEquals("用户协议", web.getStringExtra("title"));
    }

    @Test
    public void disagreeThreeTimesEndsTheApp() throws Exception {
        Activity splash = AppStart.launch(null, null);
        // Each refusal goes one step further: the first shows a reminder, the second offers to
        // quit, and the third finishes the splash screen.
        click(R.id.tv_ui_cancel);
        assertTrue(AppStart.visibleTexts(splash).contains("您需要同意《用户协议》和《隐私政策》后才能继续使用图标精灵"));
        click(R.id.tv_ui_cancel);
        assertTrue(AppStart.visibleTexts(splash).contains("退出应用"));
        // After the second refusal only the dialog has changed; the activity is still alive.
        assertFalse(splash.isFinishing());
        click(R.id.tv_ui_cancel);
        assertTrue(splash.isFinishing());
        assertFalse(AccountStore.isAgreed(splash));
    }

    @Test
    public void agreeWithTheTickReachesHome() throws Exception {
        Activity splash = AppStart.launch(null, null);
        // The tick is set before confirming, otherwise the toast path of
        // agreeWithoutTheTickToastsAndStays is taken.
        AppStart.dialogWith(R.id.cb_message_agree).findViewById(R.id.cb_message_agree).performClick();
        click(R.id.tv_ui_confirm);
        assertTrue(AccountStore.isAgreed(splash));
        // idle alone would leave delayed tasks queued; advancing two seconds of looper time lets
        // the start of the home screen run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** A later start fetches app/getAd and app/config, stores both and sets the switches their readers read. */
    @Test
    public void laterStartStoresAdsAndConfig() throws Exception {
        AccountStore.setAgreed(RuntimeEnvironment.getApplication(), true);
        // Each switch is set false and each number set to 1 first, so true and 6 afterwards can
        // only come from the fetched config.
        AdSwitches.splashAdEnabled = AdSwitches.interstitialAdEnabled = AdSwitches.rewardAdEnabled = false;
        AdSwitches.nativeVerticalEnabled = AdSwitches.nativeHorizontalEnabled = AppSettings.enabled = false;
        AppSettings.adInterval = AppSettings.columnCount = 1;
        assertEquals(HomeActivity.class, AppStart.launch(null, null).getClass());

        MMKV store = MMKV.mmkvWithID(SplashActivity.APP_INFO);
        // Both stored strings must be present before reading, since the two answers may arrive in
        // either order.
        AppStart.idleUntil(() -> store.getString(SplashActivity.APP_AD, null) != null && store.getString(SplashActivity.APP_CONFIG, null) != null);
        assertTrue(store.getString(SplashActivity.APP_AD, "").contains("精灵壁纸"));
        // Gson reads JSON numbers into an untyped Map as Double, hence 6.0 rather than 6.
        Map<?, ?> config = new Gson().fromJson(store.getString(SplashActivity.APP_CONFIG, null), Map.class);
        assertNotNull(config);
        assertEquals(6.0, config.get("nativeVAdInterval"));
        assertTrue(AdSwitches.splashAdEnabled && AdSwitches.interstitialAdEnabled && AdSwitches.rewardAdEnabled);
        assertTrue(AdSwitches.nativeVerticalEnabled && AdSwitches.nativeHorizontalEnabled && AppSettings.enabled);
        // These fields are ints and compare with 6 directly.
        assertEquals(6, AppSettings.adInterval);
        assertEquals(6, AppSettings.columnCount);
    }

    /** Clicks a view of the showing dialog and runs the looper; returns that dialog. */
    private static Dialog click(int id) throws Exception {
        // The dialog is looked up before the click, so it can still be returned if the click
        // dismisses it.
        Dialog dialog = AppStart.dialogWith(id);
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }
}
