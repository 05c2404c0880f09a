/*
 * A Robolectric test that registers two launcher apps through the AppStart helper, runs
 * AppLoader.loadApps, and collects the names the callback delivers. It checks that "Notes" is
 * listed and that "X", the trimmed form of the label " X ", is not.
 */
package app.iconpack;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import start.AppStart;

import app.wallpaper.appinfo.AppInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppLoaderTest {

    @Test
    public void listsLauncherAppsWithALabelOfTwoOrMoreCharacters() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        // The second app's label is one letter padded with spaces.
        AppStart.install(pm, "com.example.notes", "Notes");
        AppStart.install(pm, "com.example.x", " X ");

        List<String> names = new ArrayList<>();
        // The callback may run on the main looper, so it only fills names for the polling loop
        // below.
        AppLoader.getInstance().loadApps(context, false, apps -> {
            for (AppInfo app : apps) {
                names.add(app.getName());
            }
        });
        // Polls up to 100 times, 20 ms apart (about 2 s). Each pass idles the main looper so that
        // posted callbacks run, and the loop stops as soon as any name arrives.
        for (int i = 0; i < 100 && names.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(names.contains("Notes"));
        assertFalse(names.contains("X"));
    }
}
