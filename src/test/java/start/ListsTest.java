/*
 * Drives two list screens of the app under Robolectric against the local AppServer, which is
 * started once before the tests of the class. The first test installs two packages through the
 * shadow package manager and waits for the app list to render the row labelled QQ. It then checks
 * that the list carries one header and that tapping the row copies the label into the app-name
 * field. The second opens the home screen and finds the widget fragment with a depth-first search
 * through nested fragment managers. It checks the grid's span lookup against each card's own span,
 * then triggers load more and waits for page two.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.sytenia.iconelf.R;
import com.sytenia.widget.layout.WrapRecyclerView;
import com.sytenia.widget.ui.adapter.AppWidgetResAdapter;
import com.sytenia.widget.ui.fragment.AppWidgetResFragment;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import server.AppServer;

/** Lists with a header view, and paging by load more, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start(0);
    }

    @Test
    public void tapInTheAppListUnderItsHeaderPicksThatApp() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        AppStart.install(pm, "com.tencent.mobileqq", "QQ");
        AppStart.install(pm, "com.taobao.taobao", "淘宝");
        Activity activity = AppStart.launch("com.sytenia.iconelf.ui.activity.CreateIconActivity", null);
        WrapRecyclerView list = activity.findViewById(R.id.app_list_rv);
        // A one-slot array lets the lambda below record the matching row, since a lambda can only
        // capture effectively final locals.
        View[] qq = new View[1];
        AppStart.idleUntil(() -> {
            // Only the children currently laid out are scanned, so the search is repeated by
            // idleUntil until one of them shows the label.
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView label = list.getChildAt(c).findViewById(R.id.tv_label);
                if (label != null && "QQ".contentEquals(label.getText())) {
                    qq[0] = list.getChildAt(c);
                }
            }
            return qq[0] != null;
        });
        // Exactly one header view is expected above the app rows.
        assertEquals(1, list.getHeaderViewsCount());
        // Tapping the row must pick that app: after the looper runs, the name field holds the
        // row's label.
        qq[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("QQ", ((EditText) activity.findViewById(R.id.et_app_name)).getText().toString());
    }

    @Test
    public void widgetGridTakesEachCardsSpanAndLoadsPageTwo() throws Exception {
        FragmentActivity activity = (FragmentActivity) AppStart.launch("com.sytenia.iconelf.ui.activity.HomeActivity", null);
        View page = find(activity.getSupportFragmentManager()).requireView();
        SmartRefreshLayout refresh = page.findViewById(R.id.srl_icon_list);
        WrapRecyclerView grid = page.findViewById(R.id.rv_icon_list);
        AppWidgetResAdapter adapter = (AppWidgetResAdapter) grid.getAdapter();
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        // The span lookup works in positions of the wrapped list, so each item index is shifted by
        // the header count: with one header, item 0 is asked for at position 1.
        for (int i = 0; i < 5; i++) {
            assertEquals(adapter.getItem(i).getSpanSize().intValue(),
                    layout.getSpanSizeLookup().getSpanSize(grid.getHeaderViewsCount() + i));
        }
        // Size of the first page, the baseline that the count after loading more must exceed.
        int firstPage = adapter.getCount();
        // load more starts once the first page's refresh has finished
        AppStart.idleUntil(() -> refresh.getState() == RefreshState.None);
        // autoLoadMore reports whether loading was started, which it only is once the refresh
        // above has settled.
        assertTrue(refresh.autoLoadMore());
        AppStart.idleUntil(() -> adapter.getCount() > firstPage);
        // The first item past the old count must be the first entry of page two.
        assertEquals("组件13", adapter.getItem(firstPage).getName());
    }

    /**
     * Returns the first AppWidgetResFragment found depth first, descending into each fragment's
     * child manager; it returns null when none exists, and requireView above then throws a
     * NullPointerException.
     */
    private static Fragment find(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            Fragment found = f instanceof AppWidgetResFragment ? f : find(f.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
