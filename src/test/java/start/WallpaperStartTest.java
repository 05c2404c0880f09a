/*
 * Exercises the wallpaper page of HomeActivity under Robolectric against AppServer, which is
 * started once for the class. Tests reach DynamicWallpaperShowFragment,
 * StaticWallpaperShowFragment or LocalMediaShowFragment through the generic find and open a grid
 * item into ScrollWallpaperActivity. videoReady waits for the page's video, and livePreview
 * catches the live-wallpaper preview intent. The paid test walks the unlock dialog through ad and
 * share, then checks the service the preview names and what Prefs records. The declined-preview
 * test drives a WallpaperService engine with a proxied SurfaceHolder and ShadowMediaPlayer. The
 * other tests cover a start with the server down and the date label of a local photo.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.iconelf.R;
import com.sytenia.iconelf.http.response.DynamicWallpaperBean;
import com.sytenia.wallpaper.service.LiveWallpaperService;
import com.sytenia.wallpaper.service.SpareLiveWallpaperService;
import com.sytenia.wallpaper.ui.activity.ScrollWallpaperActivity;
import com.sytenia.wallpaper.ui.adapter.ScrollWallpaperAdapter;
import com.sytenia.wallpaper.ui.adapter.WallpaperShowAdapter;
import com.sytenia.wallpaper.ui.fragment.DynamicWallpaperShowFragment;
import com.sytenia.wallpaper.ui.fragment.LocalMediaShowFragment;
import com.sytenia.wallpaper.ui.fragment.StaticWallpaperShowFragment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.iconpack.MediaLoaderTest;
import app.io.Prefs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.AppServer;

/** The wallpaper page: its tabs and grid, a paid wallpaper's unlock, and setting it as the live wallpaper. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start(0);
    }

    /**
     * Overload whose predicate accepts every fragment, leaving only the readiness checks of the
     * three-argument form.
     */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        return find(manager, type, fragment -> true);
    }

    /**
     * A fragment matches when it has the type, a created view, an adapter already set on its
     * rv_icon_list and passes the test. The checks run in that order, so the predicate can rely on
     * the view. Otherwise its children are searched depth-first.
     */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type, java.util.function.Predicate<T> test) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null
                    && ((RecyclerView) fragment.getView().findViewById(R.id.rv_icon_list)).getAdapter() != null
                    && test.test(type.cast(fragment))) {
                return type.cast(fragment);
            }
            // getChildFragmentManager throws for a fragment that is not attached, so children are
            // searched only for fragments that are added.
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type, test) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void paidWallpaperStaysLockedUntilSharedThenSetsLive() throws Exception {
        // Installed before the page loads, for the share step below.
        AppStart.install(shadowOf(RuntimeEnvironment.getApplication().getPackageManager()), "com.tencent.mobileqq", "QQ");
        FragmentActivity home = (FragmentActivity) AppStart.launch("com.sytenia.iconelf.ui.activity.HomeActivity", null);
        home.findViewById(R.id.home_wallpaper).performClick();
        DynamicWallpaperShowFragment[] grid = new DynamicWallpaperShowFragment[1];
        AppStart.idleUntil(() -> (grid[0] = find(home.getSupportFragmentManager(), DynamicWallpaperShowFragment.class)) != null);
        List<String> texts = AppStart.visibleTexts(home);
        // The toString of the list is the failure message, so a mismatch shows every text that was
        // visible.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("动态壁纸", "静态壁纸", "炫酷", "21人看过")));
        WallpaperShowAdapter<?> adapter = (WallpaperShowAdapter<?>) ((RecyclerView) grid[0].getView().findViewById(R.id.rv_icon_list)).getAdapter();
        int paid = -1;
        // Stops at the first paid item. Items with a null id are skipped, and each item with an id
        // must have its cover under /files/dyn/<id>_cover.png. A free item resets paid to -1 so
        // the loop goes on.
        for (int i = 0; i < adapter.getItemCount() && paid < 0; i++) {
            DynamicWallpaperBean item = (DynamicWallpaperBean) adapter.getItem(i);
            if (item.getId() != null) {
                assertTrue(item.getVisitUrl(), item.getVisitUrl().endsWith("/files/dyn/" + item.getId() + "_cover.png"));
                paid = item.isPay() ? i : -1;
            }
        }
        // the tap on the grid, as the adapter reports it
        grid[0].onItemClick(null, null, paid);
        Intent next = shadowOf(home).getNextStartedActivity();
        Activity scroll = Robolectric.buildActivity(ScrollWallpaperActivity.class, next).setup().get();
        videoReady(scroll);
        // The same setter is pressed three times below, and each press decides anew between the
        // unlock dialog and setting.
        View setter = ((RecyclerView) scroll.findViewById(R.id.rv_tiktok)).getChildAt(0).findViewById(R.id.btn_wallpaper_setter);
        // watching an ad fills nothing here: still locked
        setter.performClick();
        Dialog unlock = AppStart.dialogWith(R.id.tv_unlock_watch_ad);
        unlock.findViewById(R.id.tv_unlock_watch_ad).performClick();
        // The ad choice closes the dialog without unlocking, which the next press shows.
        AppStart.idleUntil(() -> !unlock.isShowing());
        // reset clears the record of shown dialogs, so dialogWith and getShownDialogs see only
        // dialogs shown after it.
        ShadowDialog.reset();
        setter.performClick();
        Dialog share = AppStart.dialogWith(R.id.tv_unlock_qq);
        assertTrue(AppStart.visibleTexts(scroll).toString(), AppStart.visibleTexts(scroll).contains("分享或观看广告即可解锁该壁纸"));
        // a share option shares the app, then unlocks
        share.findViewById(R.id.tv_unlock_qq).performClick();
        AppStart.idleUntil(() -> !share.isShowing());
        ShadowDialog.reset();
        setter.performClick();
        // This third press starts the preview instead of a dialog, which the loop below confirms.
        Intent preview = livePreview(scroll);
        // no unlock dialog this time
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertNull(dialog.findViewById(R.id.tv_unlock_qq));
        }
        ComponentName service = preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        // The first set names SpareLiveWallpaperService, and Prefs holds the path of the
        // downloaded d11_5.mp4, which must exist as a file.
        assertEquals(SpareLiveWallpaperService.class.getName(), service.getClassName());
        String path = Prefs.getString(scroll, "live_wallpaper_path", "");
        assertTrue(path, path.endsWith("d11_5.mp4") && new File(path).isFile());
        // the preview sets it: the service is kept, and the next change goes to the other one
        shadowOf(scroll.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(scroll).setWallpaperComponent(service);
        shadowOf(scroll).receiveResult(preview, Activity.RESULT_OK, null);
        // Only after the accepted result does Prefs record the service as the current one.
        assertEquals(service.getClassName(), Prefs.getString(scroll, "live_wallpaper_service", ""));
        // With the spare service current, the next set must name LiveWallpaperService, so a new
        // preview never names the one already running.
        setter.performClick();
        assertEquals(LiveWallpaperService.class.getName(), ((ComponentName) livePreview(scroll)
                .getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)).getClassName());
    }

    @Test
    public void staticWallpaperTabsComeWithTheServerAfterAStartWithoutIt() throws Exception {
        // The port is kept so the restart below can reuse the same address. The finally restarts
        // even if the offline launch throws, so later tests still have the server.
        int port = AppServer.start(0);
        AppServer.stop();
        try {
            FragmentActivity offline = (FragmentActivity) AppStart.launch("com.sytenia.iconelf.ui.activity.HomeActivity", null);
            offline.findViewById(R.id.home_wallpaper).performClick();
            // Lets the offline start's failed requests finish before the server comes back.
            AppStart.idleUntilAnswered();
        } finally {
            AppServer.start(port);
        }
        // A fresh launch with the server up; its tabs and grids must now load.
        FragmentActivity home = (FragmentActivity) AppStart.launch("com.sytenia.iconelf.ui.activity.HomeActivity", null);
        home.findViewById(R.id.home_wallpaper).performClick();
        // the categories' tabs, each a grid of static wallpapers
        AppStart.idleUntil(() -> find(home.getSupportFragmentManager(), StaticWallpaperShowFragment.class) != null);
    }

    @Test
    public void localTabLabelsAPhotoWithTheDayItWasLastChanged() throws Exception {
        // MediaStore's DATE_MODIFIED is in seconds: 2023-11-15 12:00 UTC
        MediaLoaderTest.FakeMediaStore.putPhoto(1700049600L);
        FragmentActivity home = (FragmentActivity) AppStart.launch("com.sytenia.iconelf.ui.activity.HomeActivity", null);
        home.findViewById(R.id.home_wallpaper).performClick();
        TextView[] label = new TextView[1];
        // the photos' grid (type 0), once scanned
        AppStart.idleUntil(() -> find(home.getSupportFragmentManager(), LocalMediaShowFragment.class,
                f -> f.getArguments().getInt(LocalMediaShowFragment.mediaTypeArgKey) == 0
                        && (label[0] = f.getView().findViewById(R.id.rv_icon_list).findViewById(R.id.tv_wallpaper_title)) != null) != null);
        // Only the leading yyyy-MM-dd part of the label is checked.
        assertTrue(label[0].getText().toString(), label[0].getText().toString().startsWith("2023-11-15"));
    }

    /**
     * LEGACY graphics for this test only, overriding the class's NATIVE mode.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void aDeclinedPreviewLeavesTheSetLiveWallpaperPlaying() throws Exception {
        FragmentActivity home = (FragmentActivity) AppStart.launch("com.sytenia.iconelf.ui.activity.HomeActivity", null);
        home.findViewById(R.id.home_wallpaper).performClick();
        DynamicWallpaperShowFragment[] grid = new DynamicWallpaperShowFragment[1];
        AppStart.idleUntil(() -> (grid[0] = find(home.getSupportFragmentManager(), DynamicWallpaperShowFragment.class)) != null);
        WallpaperShowAdapter<?> adapter = (WallpaperShowAdapter<?>) ((RecyclerView) grid[0].getView().findViewById(R.id.rv_icon_list)).getAdapter();
        // Positions of free items with ids; the test needs at least two, as it uses the first and
        // the second.
        List<Integer> free = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            DynamicWallpaperBean item = (DynamicWallpaperBean) adapter.getItem(i);
            if (item.getId() != null && !item.isPay()) {
                free.add(i);
            }
        }
        // the first free wallpaper set: its service runs it
        Activity scroll = openAndTapSetter(home, grid[0], free.get(0));
        // The same acceptance as in the paid test, so this wallpaper's service and video become
        // current.
        Intent preview = livePreview(scroll);
        ComponentName service = preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        String video = Prefs.getString(scroll, "live_wallpaper_path", "");
        shadowOf(scroll.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(scroll).setWallpaperComponent(service);
        shadowOf(scroll).receiveResult(preview, Activity.RESULT_OK, null);
        // ShadowMediaPlayer plays only data sources given MediaInfo; 15000 is the duration in ms
        // and 0 the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(15000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        // Keeps the player the engine creates. The listener is cleared once the surface exists, so
        // later players do not overwrite it.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        // The service class is the one the preview named, set up by Robolectric, and the test
        // holds its engine directly.
        WallpaperService.Engine engine = Robolectric.setupService(Class.forName(service.getClassName()).asSubclass(WallpaperService.class)).onCreateEngine();
        Surface surface = new Surface(new SurfaceTexture(false));
        // A dynamic proxy for SurfaceHolder: getSurface returns the real Surface, and every other
        // method returns null.
        engine.onSurfaceCreated((SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[]{SurfaceHolder.class},
                (holder, method, args) -> "getSurface".equals(method.getName()) ? surface : null));
        ShadowMediaPlayer.setCreateListener(null);
        engine.onVisibilityChanged(true);
        // Visible then hidden, so the player has started and been paused before the next preview.
        engine.onVisibilityChanged(false);

        // the next one previewed in the other service, and backed out of
        Activity next = openAndTapSetter(home, grid[0], free.get(1));
        Intent declined = livePreview(next);
        // The second set writes its own path to Prefs before the preview, so Prefs no longer names
        // the playing video.
        assertNotEquals(video, Prefs.getString(next, "live_wallpaper_path", ""));
        shadowOf(next).receiveResult(declined, Activity.RESULT_CANCELED, null);
        // Made visible after the cancel, the engine must resume the first player on the original
        // video, not on the path now in Prefs.
        engine.onVisibilityChanged(true);
        assertEquals(DataSource.toDataSource(video), shadowOf(player[0]).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player[0]).getState());
    }

    /** Opens the grid's wallpaper at the position and taps its setter, as a user does; returns the page. */
    private static Activity openAndTapSetter(Activity home, DynamicWallpaperShowFragment grid, int position) throws Exception {
        // Calls the grid's handler directly with null parent and view, so only the position is
        // passed.
        grid.onItemClick(null, null, position);
        Activity scroll = Robolectric.buildActivity(ScrollWallpaperActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        videoReady(scroll);
        ((RecyclerView) scroll.findViewById(R.id.rv_tiktok)).getChildAt(0).findViewById(R.id.btn_wallpaper_setter).performClick();
        return scroll;
    }

    /** Waits, as a user does, for the page's video to be downloaded and played: the setter sets that one. */
    private static void videoReady(Activity page) throws Exception {
        RecyclerView pages = page.findViewById(R.id.rv_tiktok);
        // A non-null getCachedUrl is taken as the video being ready. The laid-out child lets
        // callers use getChildAt(0).
        AppStart.idleUntil(() -> pages.getChildCount() > 0 && ((ScrollWallpaperAdapter<?>) pages.getAdapter()).getShowTool().getCachedUrl() != null);
    }

    /** The system's live wallpaper preview that the page starts, waited for. */
    private static Intent livePreview(Activity page) throws Exception {
        // Each pass takes the next recorded start-for-result intent and consumes it. Intents that
        // are not the preview are dropped, and the wait ends at the first preview.
        Intent[] preview = new Intent[1];
        AppStart.idleUntil(() -> {
            ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
            if (started != null && WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER.equals(started.intent.getAction())) {
                preview[0] = started.intent;
            }
            return preview[0] != null;
        });
        return preview[0];
    }
}
