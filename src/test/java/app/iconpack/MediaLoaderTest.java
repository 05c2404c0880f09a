/*
 * A Robolectric test of MediaLoader.scanImages. The nested FakeMediaStore is a content provider
 * registered under the "media" authority that answers queries from a static row table. The test
 * writes real files in the cache directory, grants all-files access, and registers a fake external
 * directory. It then waits on a latch for the callback and checks that only the one qualifying
 * image is returned and filed under the "Camera" album.
 */
package app.iconpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;

import com.sytenia.iconelf.mvc.bean.LocalMediaBean;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaLoaderTest {

    /** MediaStore's files table, holding the rows given. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Static, so every provider instance serves the same table; tests set it before
         * registering. Each row's columns are id, path, MIME type, size, date modified, width and
         * height, matching the cursor columns below.
         */
        public static Object[][] rows;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_MODIFIED,
                    MediaStore.Files.FileColumns.WIDTH, MediaStore.Files.FileColumns.HEIGHT});
            // only the rows of the media type asked for (MEDIA_TYPE=?): photos here hold no video columns
            String type = args != null && args.length > 0
                    && String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO).equals(args[0]) ? "video/" : "image/";
            // Only rows whose MIME type starts with the chosen prefix are returned: "video/" when
            // the first selection argument is the video media type, otherwise "image/".
            for (Object[] row : rows) {
                if (((String) row[2]).startsWith(type)) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        /**
         * Only query matters to these tests; the other provider methods are inert stubs.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        /** A camera photo on the device's storage, of the size the scan keeps, in the media store; returns it. */
        public static File putPhoto(long dateModified) throws Exception {
            // The photo sits under cache/sdcard, the same directory the scan test registers as
            // external storage.
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sdcard/DCIM/Camera/a.png");
            photo.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            for (int i = 0; i < 64 * 64; i++) {
                // Gives each pixel a distinct opaque colour, so the PNG does not compress down to
                // a tiny file.
                bitmap.setPixel(i % 64, i / 64, (int) (i * 2654435761L) | 0xff000000);
            }
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The only row uses the real file length and the caller's modification date, and it
            // replaces any rows set earlier.
            rows = new Object[][]{{1, photo.getPath(), "image/png", photo.length(), dateModified, 64, 64}};
            FakeMediaStore store = new FakeMediaStore();
            store.onCreate();
            // Replaces whatever provider was registered for "media" before.
            ShadowContentResolver.registerProviderInternal("media", store);
            return photo;
        }
    }

    @Test
    public void scansExistingImagesOfAtLeast1KbIntoAlbums() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // The files' parent folder is named Camera, which is the album key asserted at the end.
        File album = new File(context.getCacheDir(), "Camera");
        album.mkdirs();
        File photo = new File(album, "a.jpg");
        // Three rows cover the cases: a.jpg holds 2048 bytes, b.jpg holds 10, and gone.jpg has a
        // row but no file. The asserts expect only a.jpg to survive.
        Files.write(photo.toPath(), new byte[2048]);
        File tiny = new File(album, "b.jpg");
        Files.write(tiny.toPath(), new byte[10]);
        FakeMediaStore.rows = new Object[][]{
                {1, photo.getPath(), "image/jpeg", 2048, 200, 10, 10},
                {2, tiny.getPath(), "image/jpeg", 10, 100, 10, 10},
                {3, new File(album, "gone.jpg").getPath(), "image/jpeg", 4096, 50, 10, 10}};
        FakeMediaStore provider = new FakeMediaStore();
        provider.onCreate();
        ShadowContentResolver.registerProviderInternal("media", provider);
        // Marks the manage-external-storage app op as allowed for this app's uid and package.
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Registers cache/sdcard as an external storage directory.
        ShadowEnvironment.addExternalDir(new File(context.getCacheDir(), "sdcard").getPath());

        CountDownLatch done = new CountDownLatch(1);
        // The callback may run on another thread, so it stores its values in this array and counts
        // down the latch.
        Object[] result = new Object[2];
        MediaLoader.getInstance().scanImages(context, (List<LocalMediaBean> list, HashMap<String, List<LocalMediaBean>> albums) -> {
            result[0] = list;
            result[1] = albums;
            done.countDown();
        }, false);
        // Fails if the callback does not arrive within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));

        List<?> list = (List<?>) result[0];
        assertEquals(1, list.size());
        assertEquals(photo.getPath(), ((LocalMediaBean) list.get(0)).getPath());
        // The "Camera" album must hold exactly the one surviving image.
        assertEquals(1, ((List<?>) ((HashMap<?, ?>) result[1]).get("Camera")).size());
    }
}
