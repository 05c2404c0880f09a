/*
 * Covers Home's widget page against AppServer. widgetGrid reaches it through the bottom navigation
 * and checks its single tab, and item scrolls the grid until a cell with a given text is laid out.
 * The pin test plays the launcher and the system: it enables pinning in the shadow, registers a
 * launchable activity and picks a widget. It then sends the ENABLED and UPDATE broadcasts itself
 * and checks the scheduled work, the rendered view, the tap intent and the MMKV record keyed by
 * widget id.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkManager;

import com.google.gson.Gson;
import com.sytenia.base.FragmentPagerAdapter;
import com.sytenia.iconelf.R;
import com.sytenia.iconelf.ui.activity.HomeActivity;
import com.sytenia.widget.provider.AppWidget4X2Provider;
import com.tencent.mmkv.MMKV;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.api.bean.AppWidgetRes;
import server.AppServer;

/** The widget page of Home: its tab and grid, and a widget picked, pinned and shown by the provider of its size. */
@RunWith(RobolectricTestRunner.class)
public class WidgetStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start(0);
    }

    /** Home's widget page, reached from the bottom navigation; returns its grid. */
    private static RecyclerView widgetGrid() throws Exception {
        HomeActivity home = HomeStartTest.home();
        home.findViewById(R.id.home_widget).performClick();
        AppStart.idleUntilAnswered();
        ViewPager pager = home.findViewById(R.id.vp_home_pager);
        Fragment page = ((FragmentPagerAdapter<?>) pager.getAdapter()).getItem(1);
        // The widget page has its own pager with the same id, so it is looked up in the page's
        // view to avoid finding Home's pager again.
        ViewPager tabs = page.getView().findViewById(R.id.vp_home_pager);
        // of the server's two categories only the one with id 4 is kept: one page, tab bar hidden
        assertEquals(1, tabs.getAdapter().getCount());
        assertEquals("热门组件", tabs.getAdapter().getPageTitle(0));
        assertEquals(View.GONE, page.getView().findViewById(R.id.tl_home_tab).getVisibility());
        // Position 0 of the inner pager holds the grid, whose view must already exist.
        return ((Fragment) ((FragmentPagerAdapter<?>) tabs.getAdapter()).getItem(0)).getView().findViewById(R.id.rv_icon_list);
    }

    /** The grid's item view that shows the given text, scrolled to as a user would. */
    private static View item(RecyclerView grid, String text) {
        // Up to ten scrolls of half the grid's height, checking the laid-out children before each
        // one. Half a height keeps a row from being skipped, and idling lays out the new rows.
        // After ten tries it fails.
        for (int scroll = 0; scroll < 10; scroll++) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                List<String> texts = new ArrayList<>();
                AppStart.collect(grid.getChildAt(i), texts);
                if (texts.contains(text)) {
                    return grid.getChildAt(i);
                }
            }
            grid.scrollBy(0, grid.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError(text + " not in the grid");
    }

    @Test
    public void widgetPageShowsItsTabAndGrid() throws Exception {
        RecyclerView grid = widgetGrid();
        // The grid lays out three columns.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        item(grid, "组件1");
        item(grid, "组件2");
        item(grid, "组件3");
    }

    @Test
    public void pickedWidgetIsPinnedAndShownByTheProviderOfItsSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // With support switched on, the app can take its pin path.
        shadowOf(widgets).setRequestPinAppWidgetSupported(true);
        // WeChat, the first app of the widget, is installed
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        // The activity and its MAIN/LAUNCHER filter make the package launchable, so the widget can
        // target it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(wechat);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(wechat, launcher);

        item(widgetGrid(), "组件3").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Exactly one id under the 4x2 provider, which shows the pick went to the provider of its
        // size.
        int[] ids = widgets.getAppWidgetIds(new ComponentName(app, AppWidget4X2Provider.class));
        assertEquals(1, ids.length);
        // the pin callback, through AppWidgetReceiver
        assertTrue(ShadowToast.showedToast("小组件添加成功"));

        // the first one enables the provider, which schedules its refresh
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED)
                .setComponent(new ComponentName(app, AppWidget4X2Provider.class)));
        shadowOf(Looper.getMainLooper()).idle();
        // The provider's refresh is enqueued as unique work named CommonWorker; get blocks until
        // the list is read.
        assertFalse(WorkManager.getInstance(app).getWorkInfosForUniqueWork("CommonWorker").get().isEmpty());

        // the system has the provider render the new widget
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(app, AppWidget4X2Provider.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        // Idling delivers the update broadcast carrying the new id, so the provider renders that
        // widget.
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow inflates what the provider set for that id into a real view.
        View view = shadowOf(widgets).getViewFor(ids[0]);
        assertEquals("微信", ((TextView) view.findViewById(R.id.tv_widget_name)).getText().toString());
        view.findViewById(R.id.iv_widget_image).performClick();
        // The tap starts the registered activity.
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(wechat, tap.getComponent());
        // what the widget shows is the pick
        AppWidgetRes shown = new Gson().fromJson(MMKV.mmkvWithID("appwidget").getString(String.valueOf(ids[0]), null), AppWidgetRes.class);
        assertEquals("组件3", shown.getName());
    }
}
