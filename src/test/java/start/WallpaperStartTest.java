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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;

/** The wallpaper page: its tabs and grid, a paid wallpaper's unlock, and setting it as the live wallpaper. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 34)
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
        FragmentActivity home = (FragmentActivity) AppStart.launch("com.sytenia.iconelf.ui.activity.HomeActivity", null);
        home.findViewById(R.id.home_wallpaper).performClick();
        DynamicWallpaperShowFragment[] grid = new DynamicWallpaperShowFragment[1];
        AppStart.waitFor(() -> (grid[0] = find(home.getSupportFragmentManager(), DynamicWallpaperShowFragment.class)) != null);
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
        AppStart.waitFor(() -> ((RecyclerView) scroll.findViewById(R.id.rv_tiktok)).getChildCount() > 0);
        View setter = ((RecyclerView) scroll.findViewById(R.id.rv_tiktok)).getChildAt(0).findViewById(R.id.btn_wallpaper_setter);
        // watching an ad fills nothing here: still locked
        setter.performClick();
        AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_unlock_watch_ad).performClick();
        AppStart.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.reset();
        setter.performClick();
        AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppStart.visibleTexts(scroll).toString(), AppStart.visibleTexts(scroll).contains("分享或观看广告即可解锁该壁纸"));
        // a share option shares the app, then unlocks
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_unlock_qq).performClick();
        AppStart.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.reset();
        setter.performClick();
        AppStart.waitFor(() -> shadowOf(scroll).peekNextStartedActivityForResult() != null);
        assertEquals(null, ShadowDialog.getLatestDialog());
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

    @Test
    public void staticWallpaperIsSetOnTheHomeScreen() throws Exception {
        FragmentActivity home = (FragmentActivity) AppStart.launch("com.sytenia.iconelf.ui.activity.HomeActivity", null);
        home.findViewById(R.id.home_wallpaper).performClick();
        StaticWallpaperShowFragment[] grid = new StaticWallpaperShowFragment[1];
        AppStart.waitFor(() -> (grid[0] = find(home.getSupportFragmentManager(), StaticWallpaperShowFragment.class)) != null);
        grid[0].onItemClick(null, null, 0);
        Activity scroll = Robolectric.buildActivity(ScrollWallpaperActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView pages = scroll.findViewById(R.id.rv_tiktok);
        AppStart.waitFor(() -> pages.getChildCount() > 0
                && ((ImageView) pages.getChildAt(0).findViewById(R.id.iv_wallpaper)).getDrawable() instanceof BitmapDrawable);
        pages.getChildAt(0).findViewById(R.id.btn_wallpaper_setter).performClick();
        AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View item = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "设为桌面壁纸");
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        WallpaperManager wallpapers = WallpaperManager.getInstance(scroll);
        AppStart.waitFor(() -> shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        assertEquals(null, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK));
    }

    @Test
    public void localPhotoIsSetOnTheLockScreen() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sdcard/DCIM/Camera/a.png");
        photo.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 64 * 64; i++) {
            bitmap.setPixel(i % 64, i / 64, (int) (i * 2654435761L) | 0xff000000);
        }
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaLoaderTest.FakeMediaStore.rows = new Object[][]{{1, photo.getPath(), "image/png", photo.length(), 200, 64, 64}};
        MediaLoaderTest.FakeMediaStore store = new MediaLoaderTest.FakeMediaStore();
        store.onCreate();
        ShadowContentResolver.registerProviderInternal("media", store);
        FragmentActivity home = (FragmentActivity) AppStart.launch("com.sytenia.iconelf.ui.activity.HomeActivity", null);
        home.findViewById(R.id.home_wallpaper).performClick();
        LocalMediaShowFragment[] grid = new LocalMediaShowFragment[1];
        // the photos' grid (type 0), once scanned
        AppStart.waitFor(() -> (grid[0] = find(home.getSupportFragmentManager(), LocalMediaShowFragment.class,
                f -> f.getArguments().getInt(LocalMediaShowFragment.mediaTypeArgKey) == 0
                        && ((RecyclerView) f.getView().findViewById(R.id.rv_icon_list)).getAdapter().getItemCount() > 0)) != null);
        grid[0].onItemClick(null, null, 0);
        Activity scroll = Robolectric.buildActivity(ScrollWallpaperActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView pages = scroll.findViewById(R.id.rv_tiktok);
        AppStart.waitFor(() -> pages.getChildCount() > 0
                && ((ImageView) pages.getChildAt(0).findViewById(R.id.iv_wallpaper)).getDrawable() instanceof BitmapDrawable);
        pages.getChildAt(0).findViewById(R.id.btn_wallpaper_setter).performClick();
        AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View item = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "设为锁屏壁纸");
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        WallpaperManager wallpapers = WallpaperManager.getInstance(scroll);
        AppStart.waitFor(() -> shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK) != null);
        assertEquals(null, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
