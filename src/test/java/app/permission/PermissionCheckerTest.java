/*
 * Checks PermissionChecker.hasShortcutPermission across device brands by setting the brand and,
 * for brands that read a launcher setting, registering an in-memory content provider under that
 * setting's authority. The checker reads the table through the application's content resolver, and
 * each assertion gives the allowed or denied answer a given row layout should produce.
 */
package app.permission;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContentResolver;

/** The shortcut permission as each vendor's launcher reports it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionCheckerTest {

    /** A launcher's settings table with one column and the rows given. */
    public static class Table extends ContentProvider {
        /**
         * Name of the one column in every cursor query returns; values holds one row per element,
         * in order.
         */
        final String column;
        final Object[] values;

        Table(String column, Object... values) {
            this.column = column;
            this.values = values;
        }

        /**
         * Ignores the URI, projection, selection and sort order: whatever is asked, it answers
         * with every row of the one column.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A fresh cursor on each call, so repeated queries see the full table from its first
            // row.
            MatrixCursor cursor = new MatrixCursor(new String[]{column});
            for (Object value : values) {
                cursor.addRow(new Object[]{value});
            }
            return cursor;
        }

        /**
         * The remaining provider methods are stubs; only query is expected to be used.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Sets Build.BRAND through Robolectric's shadow, optionally installs the table, then asks the
     * checker using the application context.
     */
    private static boolean check(String brand, String authority, Table table) {
        ShadowBuild.setBrand(brand);
        // A null authority registers nothing, leaving the brand's lookup with no provider to
        // answer it.
        if (authority != null) {
            ShadowContentResolver.registerProviderInternal(authority, table);
        }
        return PermissionChecker.hasShortcutPermission(RuntimeEnvironment.getApplication());
    }

    @Test
    public void oppoReadsThePackagesEntryInTheLauncherSetting() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Denied: the own-package entry ends in 0, and the other package's entry ending in 1 does
        // not count.
        assertFalse(check("OPPO", "settings", new Table("value", "other, 1", pkg + ", 0")));
        // Brand matching ignores case and covers this second brand with the same table: an
        // own-package entry ending in 1 is allowed.
        assertTrue(check("realme", "settings", new Table("value", pkg + ", 1")));
        // no entry for the package counts as allowed
        assertTrue(check("oppo", "settings", new Table("value", "other, 0")));
    }

    @Test
    public void vivoNeedsAFavouritesRowWithPermission16() {
        // Rows 0 and 16: a single row equal to 16 is enough for allowed.
        assertTrue(check("vivo", "com.bbk.launcher2.settings", new Table("shortcutPermission", 0, 16)));
        // A table with only a 0 row is denied, and this brand is read from the same authority as
        // the one above.
        assertFalse(check("iQOO", "com.bbk.launcher2.settings", new Table("shortcutPermission", 0)));
    }

    @Test
    public void huaweiAsksTheAppsProviderUnknownIsDeniedOtherBrandsAllowed() {
        // Huawei asks the app's own PermissionProvider, which allows where no permission manager exists
        assertTrue(check("HUAWEI", null, null));
        // Honor's permission manager is absent here: its answer is unknown, which is not allowed
        assertFalse(check("HONOR", null, null));
        // A brand with no special handling is allowed with no provider registered.
        assertTrue(check("google", null, null));
    }
}
