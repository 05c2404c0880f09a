package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import com.sytenia.wallpaper.ui.adapter.WallpaperShowAdapter;
import com.sytenia.wallpaper.ui.fragment.DynamicWallpaperShowFragment;
import com.sytenia.wallpaper.ui.fragment.LocalMediaShowFragment;
import com.sytenia.wallpaper.ui.fragment.StaticWallpaperShowFragment;

import java.io.File;
import java.io.FileOutputStream;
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
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;

/** The wallpaper page: its tabs and grid, a paid wallpaper's unlock, and setting it as the live wallpaper. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start(0);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        return find(manager, type, fragment -> true);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type, java.util.function.Predicate<T> test) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null
                    && ((RecyclerView) fragment.getView().findViewById(R.id.rv_icon_list)).getAdapter() != null
                    && test.test(type.cast(fragment))) {
                return type.cast(fragment);
            }
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type, test) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void paidWallpaperStaysLockedUntilSharedThenSetsLive() throws Exception {
        AppStart.install(shadowOf(RuntimeEnvironment.getApplication().getPackageManager()), "com.tencent.mobileqq", "QQ");
        FragmentActivity home = (FragmentActivity) AppStart.launch("com.sytenia.iconelf.ui.activity.HomeActivity", null);
        home.findViewById(R.id.home_wallpaper).performClick();
        DynamicWallpaperShowFragment[] grid = new DynamicWallpaperShowFragment[1];
        AppStart.idleUntil(() -> (grid[0] = find(home.getSupportFragmentManager(), DynamicWallpaperShowFragment.class)) != null);
        List<String> texts = AppStart.visibleTexts(home);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("动态壁纸", "静态壁纸", "炫酷", "21人看过")));
        WallpaperShowAdapter<?> adapter = (WallpaperShowAdapter<?>) ((RecyclerView) grid[0].getView().findViewById(R.id.rv_icon_list)).getAdapter();
        int paid = -1;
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
        AppStart.idleUntil(() -> ((RecyclerView) scroll.findViewById(R.id.rv_tiktok)).getChildCount() > 0);
        View setter = ((RecyclerView) scroll.findViewById(R.id.rv_tiktok)).getChildAt(0).findViewById(R.id.btn_wallpaper_setter);
        // watching an ad fills nothing here: still locked
        setter.performClick();
        AppStart.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_unlock_watch_ad).performClick();
        AppStart.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.reset();
        setter.performClick();
        AppStart.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppStart.visibleTexts(scroll).toString(), AppStart.visibleTexts(scroll).contains("分享或观看广告即可解锁该壁纸"));
        // a share option shares the app, then unlocks
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_unlock_qq).performClick();
        AppStart.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.reset();
        setter.performClick();
        AppStart.idleUntil(() -> shadowOf(scroll).peekNextStartedActivityForResult() != null);
        // no unlock dialog this time
        assertTrue(ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.tv_unlock_qq) == null);
        Intent preview = shadowOf(scroll).getNextStartedActivityForResult().intent;
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        ComponentName service = preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(SpareLiveWallpaperService.class.getName(), service.getClassName());
        String path = Prefs.getString(scroll, "live_wallpaper_path", "");
        assertTrue(path, path.endsWith("d11_5.mp4") && new File(path).isFile());
        // the preview sets it: the service is kept, and the next change goes to the other one
        shadowOf(scroll.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(scroll).setWallpaperComponent(service);
        shadowOf(scroll).receiveResult(preview, Activity.RESULT_OK, null);
        assertEquals(service.getClassName(), Prefs.getString(scroll, "live_wallpaper_service", ""));
        setter.performClick();
        assertEquals(LiveWallpaperService.class.getName(), ((ComponentName) shadowOf(scroll).getNextStartedActivityForResult()
                .intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)).getClassName());
    }
}
