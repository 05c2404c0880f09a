/*
 * Registers a launchable fake app, writes a red 96 by 96 PNG as the picked icon, and opens
 * CreateIconActivity four times with one intent, tapping create each time. Rounds one to three
 * must leave one pinned shortcut; round four must show the unlock prompt. The pinned shortcut must
 * target NavigationActivity with the package extra. Destroying the first screen must store a usage
 * record. Clicking that record must restart creation with the same icon and package.
 * NavigationActivity must start the fake app's component.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.iconelf.R;
import com.sytenia.iconelf.ui.activity.CreateIconActivity;
import com.sytenia.iconelf.ui.activity.UsageRecordActivity;
import com.sytenia.shortcut.NavigationActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.io.Prefs;
import server.AppServer;

/** Creating an icon for the app picked: the pinned shortcut opens the app through NavigationActivity, a usage record is kept and reopens the creation, and the 4th creation asks to unlock. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateIconStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start(0);
    }

    @Test
    public void createsShortcutsThenTheFourthAsksToUnlock() throws Exception {
        // Given a MAIN/LAUNCHER filter below, so it resolves like an installed app's launcher
        // activity; NavigationActivity is expected to start exactly this component.
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(notes);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(notes,
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        // Its path goes into EXTRA_ICON and is compared at the end with the extra of the intent
        // that the usage record starts.
        File icon = new File(RuntimeEnvironment.getApplication().getCacheDir(), "1.png");
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(icon)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // as an official pack's icon opens it (CreateIconUrlFragment.itemClick)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateIconActivity.class)
                .putExtra(CreateIconActivity.EXTRA_ICON, icon.getPath())
                .putExtra(CreateIconActivity.EXTRA_PACKAGE, notes.getPackageName())
                .putExtra(CreateIconActivity.EXTRA_CREATE_TAG, "官方图标");
        // One manager for all rounds, so shortcuts pinned by earlier screens stay counted in later
        // checks.
        ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        // Keeps the controllers of rounds one to three alive, so the first can be destroyed later
        // to make it save its record.
        List<ActivityController<CreateIconActivity>> screens = new java.util.ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            ActivityController<CreateIconActivity> screen = Robolectric.buildActivity(CreateIconActivity.class, intent).setup();
            Activity create = screen.get();
            // Two seconds of looper time, then polling until the preview image has a drawable,
            // which means the icon has loaded.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            AppStart.idleUntil(() -> ((ImageView) create.findViewById(R.id.iv_new_icon)).getDrawable() != null);
            // Drops dialogs recorded by earlier screens, so round four's visibleTexts reads only
            // dialogs shown from now on.
            ShadowDialog.reset();
            // the woven @SingleClick drops a click on the same view within 1000 ms
            Thread.sleep(1100);
            create.findViewById(R.id.tv_create_icon).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            if (i < 4) {
                // Rounds one to three wait for the pinned shortcut and keep their screen; only
                // round four falls through to the unlock check.
                AppStart.idleUntil(() -> shortcuts.getPinnedShortcuts().size() == 1);
                screens.add(screen);
                continue;
            }
            List<String> texts = AppStart.visibleTexts(create);
            // The text list is the failure message, so a miss prints what was on screen.
            assertTrue(texts.toString(), texts.contains("使用“官方图标”创建图标需要解锁，分享或观看视频即可解锁"));
        }
        // Its intent is also used below to start NavigationActivity directly.
        ShortcutInfo pinned = shortcuts.getPinnedShortcuts().get(0);
        Intent open = pinned.getIntent();
        assertEquals(NavigationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(notes.getPackageName(), open.getStringExtra("package_name"));
        // leaving the first screen keeps its usage record
        screens.get(0).pause().stop().destroy();
        // "[]" is returned while the key is absent, so the check holds only once a record naming
        // the package is stored.
        AppStart.idleUntil(() -> Prefs.getString(RuntimeEnvironment.getApplication(), "icon_usage_records", "[]").contains("com.example.notes"));
        // the usage records reopen the creation with the record's icon and app
        Activity records = Robolectric.buildActivity(UsageRecordActivity.class).setup().get();
        // The list fills asynchronously, hence the wait for at least one child.
        RecyclerView list = records.findViewById(R.id.rv_icon_list);
        AppStart.idleUntil(() -> list.getChildCount() > 0);
        ((UsageRecordActivity) records).onItemClick(list, list.getChildAt(list.getChildCount() - 1), 0);
        Intent again = shadowOf(records).getNextStartedActivity();
        assertEquals(CreateIconActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(icon.getPath(), again.getStringExtra(CreateIconActivity.EXTRA_ICON));
        assertEquals(notes.getPackageName(), again.getStringExtra(CreateIconActivity.EXTRA_PACKAGE));
        // the shortcut opens the app
        Activity navigation = Robolectric.buildActivity(NavigationActivity.class, open).setup().get();
        // The started component must equal the one registered at the top, package and class.
        assertEquals(notes, shadowOf(navigation).getNextStartedActivity().getComponent());
    }
}
