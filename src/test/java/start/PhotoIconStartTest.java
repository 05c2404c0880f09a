/*
 * Runs two ways of making an icon from the home screen, with native graphics so the bitmaps are
 * real and can be decoded. The photo test puts one photo in the fake media store, refuses
 * all-files access and follows the picker's permission dialog to the settings intent. The picker
 * only starts after access is granted and the result is delivered. ImageSelectActivity is then
 * built from that intent; the test waits for the preview, picks a shape, confirms and checks that
 * a decodable PNG path reaches CreateIconActivity. The text test types one character, uses it and
 * checks that the handed-on bitmap matches the size of the frame.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.iconelf.R;
import com.sytenia.iconelf.ui.activity.CreateIconActivity;
import com.sytenia.iconelf.ui.activity.DiyTextIconActivity;
import com.sytenia.iconelf.ui.activity.ImageSelectActivity;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.iconpack.MediaLoaderTest;
import server.AppServer;

/** A text icon rendered and handed on; an icon from a photo: the picker asks for the permission first (woven aspect), then previews, shapes and saves.
 * (A filter saves through GLSurfaceView rendering, which the host does not run.) */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoIconStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start(0);
    }

    /**
     * Sets the all-files-access app op for this app's uid through the shadow AppOpsManager;
     * MODE_ERRORED reads as refused and MODE_ALLOWED as granted.
     */
    private static void allFilesAccess(Activity activity, int mode) {
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), activity.getPackageName(), mode);
    }

    @Test
    public void photoIconAsksPermissionThenIsSavedAndHandedToCreateIcon() throws Exception {
        // One photo placed in the fake media store gives the picker a first entry to preview.
        File photo = MediaLoaderTest.FakeMediaStore.putPhoto(200);

        Activity home = AppStart.launch("com.sytenia.iconelf.ui.activity.HomeActivity", null);
        allFilesAccess(home, AppOpsManager.MODE_ERRORED);
        home.findViewById(R.id.iv_choose_icon_from_album).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The dialog is located by its confirm button's id and searched through its decor view.
        View dialog = AppStart.dialogWith(R.id.tv_ui_confirm).getWindow().getDecorView();
        TextView authorise = dialog.findViewById(R.id.tv_ui_confirm);
        assertEquals("去授权", authorise.getText().toString());
        authorise.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the permission is asked first; the picker waits for it
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        // Nothing else may be queued: the picker must not have been started before the permission.
        assertNull(shadowOf(home).peekNextStartedActivity());
        // Access is granted before the result is delivered, so the code handling the result sees
        // the new mode.
        allFilesAccess(home, AppOpsManager.MODE_ALLOWED);
        shadowOf(home).receiveResult(settings, Activity.RESULT_OK, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageSelectActivity.class.getName(), picker.getComponent().getClassName());

        // Robolectric does not launch activities from started intents, so the picker is built here
        // from the captured intent.
        Activity select = Robolectric.buildActivity(ImageSelectActivity.class, picker).setup().get();
        // the first photo previews once Glide has loaded it
        AppStart.idleUntil(() -> select.findViewById(R.id.tv_confirm).getVisibility() == View.VISIBLE
                && ((PhotoEditorView) select.findViewById(R.id.pev_selected_photo)).getSource().getDrawable() instanceof BitmapDrawable);
        RecyclerView shapes = select.findViewById(R.id.rv_image_shape);
        ((ImageSelectActivity) select).onItemClick(shapes, null, 1);
        select.findViewById(R.id.tv_confirm).performClick();
        // The next activity is not started within the click, so the test waits until one is queued
        // before taking it.
        AppStart.idleUntil(() -> shadowOf(select).peekNextStartedActivity() != null);
        Intent create = shadowOf(select).getNextStartedActivity();
        assertEquals(CreateIconActivity.class.getName(), create.getComponent().getClassName());
        String saved = create.getStringExtra(CreateIconActivity.EXTRA_ICON);
        // The path doubles as the assertion message, shown on failure.
        assertTrue(saved, saved.endsWith(".png") && BitmapFactory.decodeFile(saved) != null);
    }

    @Test
    public void textIconIsRenderedAndHandedToCreateIcon() throws Exception {
        Activity home = AppStart.launch("com.sytenia.iconelf.ui.activity.HomeActivity", null);
        home.findViewById(R.id.iv_diy_text_icon).performClick();
        // As with the picker, DiyTextIconActivity is built from the intent the home screen
        // started.
        Activity diy = Robolectric.buildActivity(DiyTextIconActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((TextView) diy.findViewById(R.id.et_custom_text)).setText("书");
        diy.findViewById(R.id.btn_use).performClick();
        // The intent is read without idling, so the render and hand-off must complete within the
        // click.
        Intent create = shadowOf(diy).getNextStartedActivity();
        assertEquals(CreateIconActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("文字图标", create.getStringExtra(CreateIconActivity.EXTRA_CREATE_TAG));
        Bitmap icon = BitmapFactory.decodeFile(create.getStringExtra(CreateIconActivity.EXTRA_ICON));
        View custom = diy.findViewById(R.id.fl_custom);
        // The saved icon must have exactly the width and height of the custom frame.
        assertEquals(custom.getWidth(), icon.getWidth());
        assertEquals(custom.getHeight(), icon.getHeight());
    }
}
