package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import okhttp3.Dispatcher;
import server.AppServer;

/**
 * The start: runs the app's server stand-in, then launches the launcher activity of the manifest (or the
 * activity named by -Dactivity, with -Dextras=key=value,...) the way the system does, AppApplication first,
 * lets the main looper run, prints the screen's visible texts and saves target/screenshot.png.
 * Run: mvn -B -ntp test -Dtest=AppStart [-Dactivity=...] [-Dextras=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start(0);
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch(System.getProperty("activity"), System.getProperty("extras"));
        System.out.println("Activity shown: " + activity.getClass().getName());
        for (String text : visibleTexts(activity)) {
            System.out.println("  " + text);
        }
        File png = new File("target/screenshot.png");
        screenshot(activity, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** Starts the named activity (or the launcher one), runs the looper and returns the activity on top. */
    public static Activity launch(String name, String extras) throws Exception {
        // shared storage, as a device has it
        ShadowEnvironment.addExternalDir(new File(RuntimeEnvironment.getApplication().getCacheDir(), "sdcard").getPath());
        Intent intent;
        if (name == null || name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
            intent = main.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        } else {
            intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name));
        }
        if (extras != null && !extras.isEmpty()) {
            for (String pair : extras.split(",")) {
                String[] kv = pair.split("=", 2);
                intent.putExtra(kv[0], kv[1]);
            }
        }
        createProviders();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // follow the activities each screen starts, as the system would
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
        idleUntilAnswered();
        return activity;
    }

    /** Runs the main looper until every request the app sent is answered and its reply handled. */
    public static void idleUntilAnswered() throws InterruptedException {
        Dispatcher requests = e.m.c.b_2.f().getClient().dispatcher();
        do {
            idleUntil(() -> requests.runningCallsCount() + requests.queuedCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (requests.runningCallsCount() + requests.queuedCallsCount() > 0);
    }

    /** The showing dialog that holds the view, waited for: a request's wait dialog may show above it. */
    public static Dialog dialogWith(int id) throws InterruptedException {
        Dialog[] found = new Dialog[1];
        idleUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(id) != null) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the main looper, its clock going on as time passes, until the condition holds (network and worker threads run meanwhile), at most 20 s. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Creates the manifest's content providers, as the system does before the first activity. */
    public static void createProviders() throws Exception {
        PackageInfo pkg = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : pkg.providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    /** Installs an app with a launcher activity, as a user has it on the device. */
    public static void install(ShadowPackageManager pm, String pkg, String label) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = pkg;
        app.nonLocalizedLabel = label;
        app.icon = android.R.drawable.sym_def_app_icon;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg;
        activity.name = pkg + ".Main";
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = app;
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = app;
        info.activities = new ActivityInfo[]{activity};
        pm.installPackage(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = activity;
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), resolve);
    }

    /** Texts of the shown views, then each showing dialog's. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (Dialog dialog : new LinkedHashSet<>(ShadowDialog.getShownDialogs())) {
            if (dialog.isShowing()) {
                collect(dialog.getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window and, over it, each showing dialog's window. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        for (Dialog dialog : new LinkedHashSet<>(ShadowDialog.getShownDialogs())) {
            if (!dialog.isShowing()) {
                continue;
            }
            View top = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((bitmap.getWidth() - top.getWidth()) / 2f, (bitmap.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
