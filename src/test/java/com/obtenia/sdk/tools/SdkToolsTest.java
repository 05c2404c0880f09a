/*
 * Checks Md5FileNames, which names cached downloads after the MD5 of their URL, and FileSizeUtils,
 * which formats byte counts for the download dialog.
 */
package com.obtenia.sdk.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cache file names of downloaded templates and apks, and the sizes shown in the download dialog. */
@RunWith(RobolectricTestRunner.class)
public class SdkToolsTest {

    @Test
    public void cacheFileNameIsTheUrlMd5WithItsExtension() {
        // Lower-case hex of the MD5 of abc; null input gives null.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5FileNames.md5Hex("abc"));
        assertNull(Md5FileNames.md5Hex(null));
        String url = "https://cdn.example/sdk/ad_4.html?v=2";
        // The extension is .html even though the URL ends in a query string.
        assertEquals(Md5FileNames.md5Hex(url) + ".html", Md5FileNames.getCacheFileName(url));
        // An empty URL gives an empty name, not the hash of the empty string.
        assertEquals("", Md5FileNames.getCacheFileName(""));
    }

    @Test
    public void fileSizeIsShownInTheLargestFittingUnit() {
        // 1023 bytes is below one K and shows as 0K; there is no byte unit.
        assertEquals("0K", FileSizeUtils.formatFileSize(1023));
        // 1536 / 1024 = 1.5, shown with two decimals.
        assertEquals("1.50K", FileSizeUtils.formatFileSize(1536));
        assertEquals("5.00M", FileSizeUtils.formatFileSize(5L * 1024 * 1024));
        // Beyond megabytes the unit labels become GB and TB.
        assertEquals("2.25GB", FileSizeUtils.formatFileSize(2.25 * 1024 * 1024 * 1024));
        assertEquals("3.00TB", FileSizeUtils.formatFileSize(3.0 * 1024 * 1024 * 1024 * 1024));
    }
}
