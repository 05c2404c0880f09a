/*
 * Walks the app's mine tab and account flows as a user would, against the local AppServer started
 * once for the class. Before each test the agreement flag is set and the QQ package is installed,
 * so a launch goes straight to the home screen and the login dialog offers that sign-in. Helpers
 * click a view, run the main looper and wait on conditions. Started activities and services are
 * read from the shadow application's queues, which several tests drain first so that only intents
 * caused by their own clicks are checked. The tests cover login, sign out, account removal and the
 * 1001 answer for a removed token, feedback, the notification switch, the settings grid targets
 * and promotions.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sytenia.iconelf.R;
import com.sytenia.iconelf.ui.activity.AboutActivity;
import com.sytenia.iconelf.ui.activity.FeedbackActivity;
import com.sytenia.iconelf.ui.activity.HomeActivity;
import com.sytenia.iconelf.ui.activity.LoginActivity;
import com.sytenia.iconelf.ui.activity.WebActivity;
import com.sytenia.shortcut.service.NoticeService;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.account.AccountStore;
import server.AppServer;

/** The mine page and the account, from the start as a user goes: login, sign out, log off, 1001, feedback, switches, grid, promotions. */
@RunWith(RobolectricTestRunner.class)
public class MineJourneyTest {

    /**
     * Set fresh in each setUp; home is assigned by openMine and reused by the tests that call it.
     */
    private Application app;
    private Activity home;

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start(0);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // 隐私协议已同意：启动页请求启动数据后进入首页
        AccountStore.setAgreed(app, true);
        // QQ 已安装：登录才走到 QQ 授权
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // An installed package with only its name set is enough for the login dialog to reach the
        // QQ branch.
        shadowOf(app.getPackageManager()).installPackage(qq);
    }

    /** The start up to the home screen, then the mine tab. */
    private void openMine() throws Exception {
        // A null component starts from the launcher entry; with the agreement stored, it must land
        // on HomeActivity rather than the splash screen.
        home = AppStart.launch(null, null);
        assertEquals(HomeActivity.class, home.getClass());
        ((BottomNavigationView) home.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.home_me);
        // The tab is read only after idleUntilAnswered returns, so checks see the page after its
        // pending answers.
        AppStart.idleUntilAnswered();
    }

    private void idle() {
        // Runs the tasks queued on the main looper that are due now; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * dialogWith finds the showing dialog that contains the id; idling after the click lets the
     * dialog's handler and the UI that follows it run.
     */
    private void clickInDialog(int id) throws Exception {
        AppStart.dialogWith(id).findViewById(id).performClick();
        idle();
    }

    /** Login dialog, QQ: the sign-in stand-in answers, then the app's own user/login request runs. */
    private void loginWithQq(Activity activity) throws Exception {
        click(activity, R.id.tv_mine_login);
        clickInDialog(R.id.tv_login_qq);
        // Waits for both the stored login and the nickname view being shown, since the store can
        // change before the page is redrawn.
        AppStart.idleUntil(() -> AccountStore.isLoggedIn(app) && activity.findViewById(R.id.tv_mine_nick).isShown());
    }

    private Intent nextStarted() {
        // Pops the oldest started activity intent, or returns null once the queue is empty; the
        // drain loops below rely on that null.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void qqLoginShowsTheUserOnTheMinePage() throws Exception {
        openMine();
        loginWithQq(home);
        assertTrue(((TextView) home.findViewById(R.id.tv_mine_nick)).getText().toString().startsWith("QQ用户"));
        assertTrue(((TextView) home.findViewById(R.id.tv_mine_id)).getText().toString().startsWith("ID:"));
        assertFalse(home.findViewById(R.id.tv_mine_login).isShown());
        assertEquals("退出登录", ((TextView) home.findViewById(R.id.btn_mine_sign_out)).getText().toString());
        assertEquals("注销账号", ((TextView) home.findViewById(R.id.tv_mine_logoff_account)).getText().toString());
    }

    @Test
    public void signOutAndLogOffShowLoggedOutAndTheServerForgetsTheToken() throws Exception {
        openMine();
        loginWithQq(home);
        // Sign out needs the confirm button of the dialog it opens; its state is checked right
        // after idling.
        click(home, R.id.btn_mine_sign_out);
        clickInDialog(R.id.tv_ui_confirm);
        assertFalse(AccountStore.isLoggedIn(app));
        assertTrue(home.findViewById(R.id.tv_mine_login).isShown());
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());

        loginWithQq(home);
        // Kept so it can be put back after the account is removed, giving the app a token the
        // server no longer accepts.
        String token = AccountStore.getToken(app);
        click(home, R.id.tv_mine_logoff_account);
        clickInDialog(R.id.tv_ui_confirm);
        AppStart.idleUntil(() -> home.findViewById(R.id.tv_mine_login).isShown());
        assertFalse(AccountStore.isLoggedIn(app));
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());

        // The old token, still held by the app (as after a restart), is one the server no longer knows:
        // it answers 1001, the app opens LoginActivity and closes the rest
        AccountStore.setToken(app, token);
        openMine();
        // Empties the queue so that the LoginActivity intent read below is the one started by this
        // click.
        while (nextStarted() != null) {
            // earlier screens
        }
        click(home, R.id.tv_mine_logoff_account);
        clickInDialog(R.id.tv_ui_confirm);
        // The 1001 answer finishes the home screen; only then is the next started intent read.
        AppStart.idleUntil(() -> home.isFinishing());
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void loginOnLoginActivityReturnsToTheApp() throws Exception {
        Activity activity = AppStart.launch(LoginActivity.class.getName(), null);
        RecyclerView grid = activity.findViewById(R.id.rv_settings);
        // 检查更新 on this page does nothing (only the home screen checks), and does not crash
        grid.findViewHolderForAdapterPosition(5).itemView.performClick();
        idle();
        loginWithQq(activity);
        // A successful login here finishes LoginActivity and starts HomeActivity in its place.
        assertTrue(activity.isFinishing());
        Intent next = nextStarted();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void feedbackNeedsTextAndReachesTheServer() throws Exception {
        Activity activity = AppStart.launch(FeedbackActivity.class.getName(), null);
        // Counts are compared against this baseline rather than zero, so entries already on the
        // server don't affect the test.
        int sent = AppServer.feedback().size();
        click(activity, R.id.btn_submit_feedback);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        // Any request the empty submit might have sent is waited out before checking that nothing
        // was stored.
        AppStart.idleUntilAnswered();
        assertEquals(sent, AppServer.feedback().size());

        ((EditText) activity.findViewById(R.id.et_feedback)).setText("图标不清楚");
        click(activity, R.id.btn_submit_feedback);
        AppStart.idleUntil(() -> AppServer.feedback().size() == sent + 1);
        // The new entry sits at index sent, the first one after the baseline, and its content
        // field holds the typed text.
        assertEquals("图标不清楚", AppServer.feedback().get(sent).get("content"));
    }

    @Test
    public void notificationSwitchStartsAndStopsNoticeService() throws Exception {
        openMine();
        // Drains the start queue so that the next started service read below comes from the
        // switch.
        while (shadowOf(app).getNextStartedService() != null) {
            // the home screen starts it on launch
        }
        // The switch starts on, so the first click must stop NoticeService and the second start it
        // again.
        click(home, R.id.sb_mine_notification_bar_switch);
        assertEquals(NoticeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        click(home, R.id.sb_mine_notification_bar_switch);
        assertEquals(NoticeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void settingsGridEntriesOpenTheirTargets() throws Exception {
        openMine();
        while (nextStarted() != null) {
            // earlier screens
        }
        RecyclerView grid = home.findViewById(R.id.rv_settings);
        // QQ群, 抖音, 快手, 微博, 意见反馈, 检查更新, 清除缓存, 五星好评, 用户协议, 隐私政策, 关于我们
        String[] targets = {"mqqopensdkapi", "snssdk1128", "kwai", "sinaweibo", FeedbackActivity.class.getName(), null, null,
                "market", WebActivity.class.getName(), WebActivity.class.getName(), AboutActivity.class.getName()};
        for (int i = 0; i < targets.length; i++) {
            // findViewHolderForAdapterPosition returns only rows that are bound, so all eleven
            // entries must be laid out for this to work.
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            idle();
            Intent intent = nextStarted();
            if (targets[i] == null) {
                // 检查更新 asks the server (no newer version), 清除缓存 reports what it freed
                assertEquals(null, intent);
                // Index 5 is the update check and index 6 the cache clear; toasts are matched by
                // prefix because the freed amount varies.
                String toast = i == 5 ? "当前已是最新版本" : "已清理：";
                AppStart.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(toast));
            } else if (intent.getComponent() != null) {
                assertEquals(targets[i], intent.getComponent().getClassName());
            } else {
                assertTrue(intent.getDataString(), intent.getDataString().startsWith(targets[i]));
            }
            // Index 8 is the user agreement: its url extra must point at AppServer and load there
            // with HTTP 200.
            if (i == 8) {
                // the user agreement is a page of the app's host (app.host), which serves it
                String url = intent.getStringExtra("url");
                assertTrue(url, url.startsWith(AppServer.host()));
                assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
            }
        }
    }

    @Test
    public void promotionsFromTheServerShowAndATapOpensThem() throws Exception {
        openMine();
        while (nextStarted() != null) {
            // earlier screens
        }
        ViewPager pager = home.findViewById(R.id.vp_ad);
        // app/getAd has two; the one with orientation 1 is not for this page
        assertEquals(1, pager.getAdapter().getCount());
        // The single page is the pager's first child once it is laid out.
        View page = pager.getChildAt(0);
        assertNotNull(page);
        page.performClick();
        idle();
        // the promoted app is not installed: its link opens
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The expected URL is built from AppServer.host(), so the check holds whatever address the
        // server was given.
        assertEquals(AppServer.host() + "files/ad/1.html", intent.getDataString());
    }
}
