/*
 * Each test marks privacy as agreed in AccountStore and launches the manifest's launcher activity
 * through AppStart. AppStart follows the started screens and waits for requests. One test drives
 * the bottom navigation and checks the pager's fragment for each item. Two compare the installed
 * versionName with the server's offer to decide whether the update dialog shows. One presses back
 * twice. One fires onLost on every registered network callback and expects the lost-network toast.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sytenia.base.FragmentPagerAdapter;
import com.sytenia.iconelf.R;
import com.sytenia.iconelf.ui.activity.HomeActivity;
import com.sytenia.iconelf.ui.fragment.IconFragment;
import com.sytenia.iconelf.ui.fragment.MineFragment;
import com.sytenia.wallpaper.ui.fragment.WallpaperFragment;
import com.sytenia.widget.ui.fragment.AppWidgetFragment;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.account.AccountStore;
import server.AppServer;

/** Home, reached by a later start (privacy already agreed): its pages, update check, back and network loss. */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start(0);
    }

    /**
     * The cast holds only if the chain of started activities ends on HomeActivity; otherwise it
     * throws ClassCastException.
     */
    static HomeActivity home() throws Exception {
        AccountStore.setAgreed(RuntimeEnvironment.getApplication(), true);
        return (HomeActivity) AppStart.launch(null, null);
    }

    @Test
    public void bottomNavigationShowsTheFourPages() throws Exception {
        HomeActivity home = home();
        ViewPager pager = home.findViewById(R.id.vp_home_pager);
        BottomNavigationView nav = home.findViewById(R.id.bv_home_navigation);
        // Parallel arrays: clicking the i-th menu item must select that item and show the i-th
        // fragment class, for example home_me with MineFragment.
        int[] items = {R.id.home_widget, R.id.home_wallpaper, R.id.home_me, R.id.home_icon};
        Class<?>[] pages = {AppWidgetFragment.class, WallpaperFragment.class, MineFragment.class, IconFragment.class};
        for (int i = 0; i < items.length; i++) {
            nav.findViewById(items[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(items[i], nav.getSelectedItemId());
            // Reads the fragment at the pager's current index through the app's adapter, so this
            // checks both the selected item and the page the pager moved to.
            Object page = ((FragmentPagerAdapter<?>) pager.getAdapter()).getItem(pager.getCurrentItem());
            assertEquals(pages[i], page.getClass());
            // isShown is true only if this view and all its ancestors are visible and attached, so
            // a hidden page fails here.
            assertTrue(((androidx.fragment.app.Fragment) page).getView().isShown());
        }
    }

    @Test
    public void noUpdateDialogForTheSameVersion() throws Exception {
        home();
        // Launch has already idled until requests were answered, so a dialog that would show for
        // the same version would be found here.
        assertNull(updateDialog());
    }

    @Test
    public void updateDialogForANewerVersion() throws Exception {
        // the server offers the version the app sent at start-up (1.0.0); the installed one is older
        Application app = RuntimeEnvironment.getApplication();
        // Edits the package entry the system reports for the app, making the installed 0.9.0 older
        // than the 1.0.0 on offer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.0";
        home();
        // The dialog may show after launch returns, hence the polling wait.
        AppStart.idleUntil(() -> updateDialog() != null);
        Dialog dialog = updateDialog();
        assertNotNull(dialog);
        assertEquals("1.0.0", ((TextView) dialog.findViewById(R.id.tv_update_name)).getText().toString());
    }

    @Test
    public void backTwiceLeavesHome() throws Exception {
        HomeActivity home = home();
        // The first press only toasts and leaves home open; the second, with no looper time in
        // between, finishes home once the looper runs a second.
        home.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(home.isFinishing());
    }

    @Test
    public void lostNetworkToastsOnTheResumedScreen() throws Exception {
        home();
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Checked before the loss, so the toast asserted below can only come from the callbacks.
        assertFalse(ShadowToast.showedToast("网络不给力，请检查网络连接"));
        // Every callback the app registered is told the active network was lost, as when the
        // connection drops.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onLost(manager.getActiveNetwork());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("网络不给力，请检查网络连接"));
    }

    /**
     * Returns the first showing dialog holding tv_update_name, or null if none does.
     */
    private static Dialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_update_name) != null) {
                return dialog;
            }
        }
        return null;
    }
}
