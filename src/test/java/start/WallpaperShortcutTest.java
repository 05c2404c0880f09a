/*
 * Drives the app under Robolectric with native graphics against AppServer and checks what it hands
 * to the system. One test goes from Home's wallpaper button through the static grid into
 * ScrollWallpaperActivity. It waits until the first page shows the downloaded PNG, then uses the
 * setter dialog twice and reads the home and lock bitmaps back from ShadowWallpaperManager. Two
 * tests start HomeActivity with ACTION_CREATE_SHORTCUT: one expects a result intent, the other
 * backs out and expects a pinned shortcut from a later normal launch. The private helpers search
 * view and fragment trees depth-first, and createIconOfTheFirstApp holds the click sequence both
 * shortcut tests share.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.iconelf.R;
import com.sytenia.iconelf.ui.activity.CreateIconActivity;
import com.sytenia.iconelf.ui.activity.HomeActivity;
import com.sytenia.iconelf.ui.fragment.AppListFragment;
import com.sytenia.wallpaper.ui.activity.ScrollWallpaperActivity;
import com.sytenia.wallpaper.ui.fragment.StaticWallpaperShowFragment;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWallpaperManager;

import app.support.common.file.PathConfig;
import server.AppServer;

/** What the app hands to the system: a static wallpaper set for home and for lock, a launcher's CREATE_SHORTCUT result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperShortcutTest {

    /**
     * Runs once before any test of the class, so all three tests talk to the one server it starts.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start(0);
    }

    @Test
    public void staticWallpaperSetForHomeThenForLock() throws Exception {
        // The cast is needed because only a FragmentActivity gives the support fragment manager
        // that find walks.
        FragmentActivity home = (FragmentActivity) AppStart.launch("com.sytenia.iconelf.ui.activity.HomeActivity", null);
        home.findViewById(R.id.home_wallpaper).performClick();
        // One-element array so the lambda below can store what it finds, since a local captured by
        // a lambda must be effectively final.
        View[] item = new View[1];
        // find is called twice: the first call proves the fragment exists and has a view, the
        // second reaches that view. The wait ends only once a shown TextView reading 风景1 is inside
        // it.
        AppStart.idleUntil(() -> find(home.getSupportFragmentManager(), StaticWallpaperShowFragment.class) != null
                && (item[0] = withText(find(home.getSupportFragmentManager(), StaticWallpaperShowFragment.class).getView(), "风景1")) != null);
        // withText returns the TextView itself; climbing until the parent is the RecyclerView
        // yields the whole grid row, which is the view the click is sent to.
        while (!(item[0].getParent() instanceof RecyclerView)) {
            item[0] = (View) item[0].getParent();
        }
        item[0].performClick();
        // Robolectric records startActivity instead of launching, so the recorded intent is taken
        // and the page is built from it by hand; setup runs it through create, start and resume.
        Activity scroll = Robolectric.buildActivity(ScrollWallpaperActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // the downloaded wallpaper shown (its centre colour), as a user waits for it
        RecyclerView pages = scroll.findViewById(R.id.rv_tiktok);
        // The PNG the page is expected to download into PathConfig.DOWNLOAD_DIR.
        File file = new File(PathConfig.DOWNLOAD_DIR, "s201_1.png");
        // While the file is still partial, decodeFile can return null and centre gives 0. The wait
        // then goes on unless the shown pixel is also 0, so the comparison passes only once the
        // decoded file and the shown bitmap agree.
        AppStart.idleUntil(() -> file.length() > 0 && shown(pages) != null
                && centre(shown(pages)) == centre(BitmapFactory.decodeFile(file.getPath())));
        // The shadow records one bitmap per flag, so home and lock can be read back separately.
        ShadowWallpaperManager manager = shadowOf(scroll.getSystemService(WallpaperManager.class));

        setAs(pages, "设为桌面壁纸");
        AppStart.idleUntil(() -> manager.getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        assertTrue(manager.getBitmap(WallpaperManager.FLAG_SYSTEM).sameAs(shown(pages)));
        // After the home choice the lock slot must still be empty, which shows the first choice
        // set only one of them.
        assertNull(manager.getBitmap(WallpaperManager.FLAG_LOCK));

        // Reopens the setter dialog on the same page; the shown bitmap is unchanged, so the lock
        // wallpaper must match it too.
        setAs(pages, "设为锁屏壁纸");
        AppStart.idleUntil(() -> manager.getBitmap(WallpaperManager.FLAG_LOCK) != null);
        assertTrue(manager.getBitmap(WallpaperManager.FLAG_LOCK).sameAs(shown(pages)));
    }

    @Test
    public void createShortcutReturnsTheShortcutOfTheAppPicked() throws Exception {
        // A package registered in the shadow package manager, so the icons page has an app to
        // list.
        AppStart.install(shadowOf(RuntimeEnvironment.getApplication().getPackageManager()), "com.tencent.mobileqq", "QQ");
        AppStart.createProviders();
        // as a launcher's shortcut picker starts it
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        createIconOfTheFirstApp(home);

        // Started for a shortcut, the activity answers through its result rather than pinning, so
        // the code and intent are read from the shadow.
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
        Intent result = shadowOf(home).getResultIntent();
        assertEquals("QQ", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertTrue(result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON) instanceof Bitmap);
        Intent shortcut = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // The shortcut's own intent carries the picked package under the key package_name.
        assertEquals("com.tencent.mobileqq", shortcut.getStringExtra("package_name"));
        // Replying also finishes the activity, handing control back to the caller.
        assertTrue(home.isFinishing());
    }

    @Test
    public void afterThePickerIsLeftWithBackANormalLaunchPinsTheIcon() throws Exception {
        AppStart.install(shadowOf(RuntimeEnvironment.getApplication().getPackageManager()), "com.tencent.mobileqq", "QQ");
        AppStart.createProviders();
        HomeActivity picker = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        // Two back presses, then one second of main-looper time so anything posted with a delay
        // runs before isFinishing is checked.
        picker.onBackPressed();
        picker.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(picker.isFinishing());

        // A new HomeActivity started without the action, so the icon goes through the normal path.
        HomeActivity home = (HomeActivity) AppStart.launch(HomeActivity.class.getName(), null);
        createIconOfTheFirstApp(home);
        // On the normal path the icon is pinned through ShortcutManager, and exactly one shortcut
        // must be there, for the one installed package.
        List<ShortcutInfo> pinned = home.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("com.tencent.mobileqq", pinned.get(0).getIntent().getStringExtra("package_name"));
        // Unlike the picker, the normal launch stays open after creating the icon.
        assertFalse(home.isFinishing());
    }

    /** On the icons page: the first installed app's icon, then 创建图标, then close the finished progress dialog. */
    private static void createIconOfTheFirstApp(HomeActivity home) throws Exception {
        View[] icons = new View[1];
        // Waits for the AppListFragment, its rv_icon list and at least one bound row; the first
        // row is the first installed app.
        AppStart.idleUntil(() -> find(home.getSupportFragmentManager(), AppListFragment.class) != null
                && (icons[0] = find(home.getSupportFragmentManager(), AppListFragment.class).requireView().findViewById(R.id.rv_icon)) != null
                && ((RecyclerView) icons[0]).getChildCount() > 0);
        ((RecyclerView) icons[0]).getChildAt(0).performClick();
        // The click starts CreateIconActivity, built here from the recorded intent as above.
        Activity create = Robolectric.buildActivity(CreateIconActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Two seconds of main-looper time let the page settle before its button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // the woven @SingleClick drops a click on the same view within 1000 ms, an earlier test's too
        Thread.sleep(1100);
        create.findViewById(R.id.tv_create_icon).performClick();
        // Five seconds let icon creation run until the progress dialog offers its close button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AppStart.dialogWith(R.id.iv_progress_close).findViewById(R.id.iv_progress_close).performClick();
        // Drains what closing the dialog posts, so callers see the result or the pin.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Bitmap of the first laid-out page's iv_wallpaper, or null when no page is laid out yet or
     * its drawable is not a BitmapDrawable.
     */
    private static Bitmap shown(RecyclerView pages) {
        Object image = pages.getChildCount() == 0 ? null : ((ImageView) pages.getChildAt(0).findViewById(R.id.iv_wallpaper)).getDrawable();
        return image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap() : null;
    }

    /**
     * Pixel at the integer centre, for example (540, 960) for a 1080×1920 bitmap, or (0, 0) for
     * 1×1. A null bitmap gives 0.
     */
    private static int centre(Bitmap bitmap) {
        return bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Taps the first page's setter, idles so the choice dialog shows, then looks for the visible
     * label inside that dialog's window.
     */
    private static void setAs(RecyclerView pages, String target) throws Exception {
        pages.getChildAt(0).findViewById(R.id.btn_wallpaper_setter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View choice = withText(AppStart.dialogWith(R.id.rv_list_list).getWindow().getDecorView(), target);
        // The label's TextView need not hold the click listener itself; climbing parents reaches
        // the row that does.
        while (!choice.hasOnClickListeners()) {
            choice = (View) choice.getParent();
        }
        choice.performClick();
    }

    /**
     * Depth-first in child order, returning the first TextView that is shown and whose text equals
     * the argument exactly. isShown skips views under a hidden ancestor, so a copy of the label in
     * a hidden tab does not match.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof test in the condition makes the loop run zero times for a view with no
        // children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth-first over each manager's fragments and their child managers. A fragment of the type
     * counts only once its view exists; until then its children are searched instead.
     */
    private static Fragment find(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            Fragment found = type.isInstance(f) && f.getView() != null ? f : find(f.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
