package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sytenia.iconelf.ui.activity.SplashActivity;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertEquals(SplashActivity.class, activity.getClass());
        List<String> texts = AppStart.visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains("我已阅读并同意以上协议"));
        assertTrue(texts.contains("同意"));
        assertTrue(texts.contains("不同意"));
    }
}
