/*
 * Writes bitmaps as PNG files into PathConfig.ICON_DIR and returns file Uris, using createFile to
 * make the target and any missing parent directories first. saveBitmap reports every failure, from
 * null input through compression, as a null Uri, while createFile wraps creation failures in
 * FileCreateException. PathConfig.init must have run, or ICON_DIR is null and nothing is saved.
 */
package app.support.common.file;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 文件工具：保存图片、创建文件
 */
public final class FileUtils2 {

    private FileUtils2() {
    }

    /**
     * 把图片以 PNG 保存到图标目录
     *
     * @return 文件的 Uri，失败时为 null
     */
    public static Uri saveBitmap(Bitmap bitmap, String fileName) {
        if (bitmap == null || fileName == null || PathConfig.ICON_DIR == null) {
            return null;
        }
        // An existing file with the same name is overwritten, since the output stream truncates
        // it.
        File file = new File(PathConfig.ICON_DIR, fileName);
        try {
            createFile(file);
        } catch (FileCreateException e) {
            return null;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // The quality value is ignored for lossless PNG; a false return means the image was
            // not written.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        // A file Uri, returned only after try-with-resources has closed the stream.
        return Uri.fromFile(file);
    }

    public static Uri getIconUri(Bitmap bitmap, String fileName) {
        return saveBitmap(bitmap, fileName);
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static boolean isFileExists(File file) {
        return exists(file);
    }

    /**
     * 创建文件（连同上级目录），已存在时直接返回
     */
    public static File createFile(File file) throws FileCreateException {
        try {
            File parent = file.getParentFile();
            // Parent directories are created only when missing, and a failed mkdirs throws.
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new FileCreateException("mkdirs failed: " + parent);
            }
            // An existing file is left as is and returned; an IOException from createNewFile is
            // rethrown below with only its message.
            if (!file.exists() && !file.createNewFile()) {
                throw new FileCreateException("create failed: " + file);
            }
            return file;
        } catch (IOException e) {
            throw new FileCreateException(e.getMessage());
        }
    }

    /**
     * 文件创建失败
     */
    public static class FileCreateException extends Exception {
        public FileCreateException(String message) {
            super(message);
        }
    }
}
