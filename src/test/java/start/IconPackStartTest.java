/*
 * Launches HomeActivity through AppStart and searches fragments at any depth for the first tab's
 * IconPackFragment once its adapter exists. One test checks the first rows, takes the server down
 * after the background DAO save, and expects the cached copy on relaunch. Another selects all apps
 * in the batch dialog and confirms twice, expecting eight pinned shortcuts each time. The last
 * searches a keyword and checks that a new search screen lists it once stored.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.iconelf.R;
import com.sytenia.iconelf.ui.activity.SearchResActivity;
import com.sytenia.iconelf.ui.adapter.IconPackAdapter;
import com.sytenia.iconelf.ui.fragment.IconPackFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.AppServer;

/** The icons page's official packs: header and icon rows, the greenDAO copy when the server fails, and batch creation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconPackStartTest {

    /**
     * Passed to launch as a name, which it resolves with Class.forName.
     */
    private static final String HOME = "com.sytenia.iconelf.ui.activity.HomeActivity";

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start(0);
    }

    /** The first tab's pack fragment once its list is shown. */
    static IconPackFragment firstPacks(FragmentActivity activity) throws Exception {
        // A one-element array lets the lambda hand its result out, since a lambda may only capture
        // effectively final locals.
        IconPackFragment[] found = new IconPackFragment[1];
        AppStart.idleUntil(() -> {
            // Searched afresh on every poll, because fragments are added as the pages load.
            found[0] = find(activity.getSupportFragmentManager());
            return found[0] != null;
        });
        return found[0];
    }

    private static IconPackFragment find(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            // A fragment whose adapter isn't set yet is skipped; sort_position 0 selects the first
            // tab's fragment.
            if (fragment instanceof IconPackFragment && IconPackFragment.getAdapter((IconPackFragment) fragment) != null
                    && fragment.getArguments().getInt("sort_position") == 0) {
                return (IconPackFragment) fragment;
            }
            // Recurses only into added fragments, since androidx throws when the child manager of
            // an unattached fragment is requested.
            IconPackFragment child = fragment.isAdded() ? find(fragment.getChildFragmentManager()) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The pack list's view at the adapter position, laid out. */
    static View row(IconPackFragment fragment, int position) {
        RecyclerView list = fragment.getView().findViewById(R.id.rv_icon_list);
        // Measures and lays out at 1080 by 6000 px, so the RecyclerView binds holders down a tall
        // list; unlaid out, findViewHolderForAdapterPosition finds none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        // Header views come before adapter position 0, so their count is added; with one header,
        // position 1 is holder 2.
        return list.findViewHolderForAdapterPosition(position + ((com.sytenia.widget.layout.WrapRecyclerView) list).getHeaderViewsCount()).itemView;
    }

    @Test
    public void packsShowTheirIconsAndComeFromTheCacheWhenTheServerFails() throws Exception {
        FragmentActivity home = (FragmentActivity) AppStart.launch(HOME, null);
        IconPackFragment packs = firstPacks(home);
        IconPackAdapter adapter = IconPackFragment.getAdapter(packs);
        // Item 0 is a deep-link row and item 1 an icon-list row.
        assertEquals(IconPackAdapter.deepLinkType, adapter.getItem(0).getType());
        assertEquals(IconPackAdapter.iconListType, adapter.getItem(1).getType());
        assertEquals("热门图标1", ((TextView) row(packs, 0).findViewById(R.id.tv_icon_pack_name)).getText().toString());
        View icons = row(packs, 1);
        assertEquals(View.VISIBLE, icons.findViewById(R.id.tv_batch_creation).getVisibility());
        // The icon row's inner list holds 8 icons, the same count expected from the cached copy
        // below.
        assertEquals(8, ((RecyclerView) icons.findViewById(R.id.rv_icon)).getAdapter().getItemCount());

        // the copy saved in the background is shown when the server is down
        AppStart.idleUntil(() -> packs.categoryDao.count() > 0);
        // Starting on port 0 and stopping at once yields a port number to restart on later, and
        // leaves the server down for the relaunch.
        int port = AppServer.start(0);
        AppServer.stop();
        try {
            IconPackFragment cached = firstPacks((FragmentActivity) AppStart.launch(HOME, null));
            assertEquals(8, IconPackFragment.getAdapter(cached).getItem(1).getIconList().size());
        } finally {
            // Restarted on that port even when the cache check fails.
            AppServer.start(port);
        }
    }

    @Test
    public void aBatchOfPackIconsPinsEachAndRunsAgain() throws Exception {
        // Installs this package so the batch dialog lists the app as installed.
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        FragmentActivity home = (FragmentActivity) AppStart.launch(HOME, null);
        IconPackFragment packs = firstPacks(home);
        row(packs, 1).findViewById(R.id.tv_batch_creation).performClick();
        // The dialog's decor view is kept, and its buttons and progress text are found through it
        // in both batches.
        View dialog = AppStart.dialogWith(R.id.ll_select_all).getWindow().getDecorView();
        // Polls until the installed-app label is among the visible texts, which means the dialog's
        // app list has loaded.
        AppStart.idleUntil(() -> AppStart.visibleTexts(home).contains("微信（已安装）"));
        dialog.findViewById(R.id.ll_select_all).performClick();
        ShortcutManager shortcuts = home.getSystemService(ShortcutManager.class);
        for (int batch = 1; batch <= 2; batch++) {
            // Clears dynamic shortcuts before each batch; the pinned count must still be 8 after
            // both.
            shortcuts.removeAllDynamicShortcuts();
            dialog.findViewById(R.id.tv_confirm).performClick();
            TextView progress = dialog.findViewById(R.id.tv_create_progress);
            // A progress text containing "100" marks the batch as done.
            AppStart.idleUntil(() -> progress.getText().toString().contains("100"));
            assertEquals(8, shortcuts.getPinnedShortcuts().size());
            // After a batch the confirm button shows the continue label, and the next round clicks
            // it again to run a second batch.
            assertEquals("继续创建图标", ((TextView) dialog.findViewById(R.id.tv_confirm)).getText().toString());
        }
    }

    @Test
    public void iconSearchShowsTheIconsAndKeepsTheKeyword() throws Exception {
        Activity home = AppStart.launch(HOME, null);
        // The tap only records the started intent; the search screen is built from it below.
        home.findViewById(R.id.tv_search_icon).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        Activity search = Robolectric.buildActivity(SearchResActivity.class, intent).setup().get();
        EditText field = search.findViewById(R.id.et_search_voice);
        field.setText("微信");
        // Triggers the search the way the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.rv_search_result);
        AppStart.idleUntil(() -> results.getAdapter() != null && results.getAdapter().getItemCount() > 0);
        // 18 results are expected for this keyword from the server.
        assertEquals(18, results.getAdapter().getItemCount());
        // the next search screen lists the keyword once it is stored
        AppStart.idleUntil(() -> app.io.Prefs.getString(search, "search_icon_records", "[]").contains("微信"));
        Activity again = Robolectric.buildActivity(SearchResActivity.class, intent).setup().get();
        // Lets the new screen's posted work run before its texts are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(AppStart.visibleTexts(again).toString(), AppStart.visibleTexts(again).contains("微信"));
    }
}
