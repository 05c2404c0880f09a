package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sytenia.iconelf.ui.activity.HomeActivity;
import com.sytenia.iconelf.ui.activity.SplashActivity;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.account.AccountStore;
import server.AppServer;

/**
 * Back from the background: after 20 s or more the splash shows again and then uncovers the page; after less
 * it doesn't. AppApplication is instrumented so that its gate's System.currentTimeMillis() follows Robolectric's
 * clock; that also gives this class a sandbox of its own, so ProcessLifecycleOwner, androidx.startup and the
 * app's activity list start fresh with this test's activities, as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sytenia.iconelf.app")
public class BackgroundReturnTest {

    private static String otherHost;

    @BeforeClass
    public static void startServer() throws Exception {
        otherHost = System.getProperty("app.host");
        AppServer.start(0);
    }

    /** This class has a sandbox of its own, so a server of its own: the other classes' server is theirs again. */
    @AfterClass
    public static void restoreHost() {
        AppServer.stop();
        if (otherHost != null) {
            System.setProperty("app.host", otherHost);
        }
    }

    @Test
    public void splashAfterTwentySecondsAwayOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a user who agreed to the privacy terms at an earlier start
        AccountStore.setAgreed(app, true);
        AppStart.createProviders();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        background(home, 19);
        assertNull(shadowOf(app).getNextStartedActivity());

        background(home, 21);
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        SplashActivity shown = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(shown.isFinishing());
        assertNull(shadowOf(shown).getNextStartedActivity());
    }

    private static void background(ActivityController<HomeActivity> home, int seconds) {
        home.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        home.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
