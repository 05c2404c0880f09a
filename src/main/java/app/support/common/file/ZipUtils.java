/*
 * Checks for and extracts single named entries from a zip archive such as an APK, opening and
 * closing the ZipFile on every call.
 */
package app.support.common.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 读取 zip（apk）中的条目
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    public static boolean containsEntry(File zip, String entry) {
        // Missing files, directories and unreadable archives all answer false instead of throwing.
        if (zip == null || !zip.isFile()) {
            return false;
        }
        try (ZipFile zipFile = new ZipFile(zip)) {
            return zipFile.getEntry(entry) != null;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 把条目解压到目标文件
     */
    public static void extractEntry(File zip, String entry, File dest) throws IOException {
        try (ZipFile zipFile = new ZipFile(zip)) {
            ZipEntry zipEntry = zipFile.getEntry(entry);
            if (zipEntry == null) {
                // A missing entry is reported as IOException, like any read failure, and dest is
                // not opened in that case.
                throw new IOException("no entry " + entry + " in " + zip);
            }
            try (InputStream in = zipFile.getInputStream(zipEntry);
                 OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[8192];
                int len;
                // Copies in 8 KB blocks until read returns -1.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
        }
    }
}
