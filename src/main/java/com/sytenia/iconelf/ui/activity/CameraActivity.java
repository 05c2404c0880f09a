/*
 * start builds a timestamped .jpg path in a "camera" folder, opens this activity with that File,
 * and later reports to the listener. initData hands the system capture intent a URI for the file,
 * asks the media scanner to pick up a finished photo, passes the result code back and finishes.
 * Error text comes back only on the RESULT_ERROR path. A cancelled shot reaches neither listener
 * method.
 */
package com.sytenia.iconelf.ui.activity;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.sytenia.base.BaseActivity;
import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照：打开系统相机把照片存进指定文件，没有界面，拍完即关闭
 */
public final class CameraActivity extends AppActivity {

    private static final String INTENT_KEY_IN_FILE = "file";
    private static final String INTENT_KEY_OUT_ERROR = "error";
    /** 拍照失败的结果码 */
    private static final int RESULT_ERROR = -2;

    public interface OnCameraListener {

        /** 拍好的照片 */
        void onSelected(File file);

        /** 拍照失败 */
        default void onError(String details) {}
    }

    public static void start(BaseActivity activity, OnCameraListener listener) {
        // Uses internal storage when getExternalFilesDir returns null.
        File dir = new File(activity.getExternalFilesDir(null) != null ? activity.getExternalFilesDir(null) : activity.getFilesDir(), "camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name only goes down to the second, so two shots in the same second share one file
        // name.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".jpg";
        File file = new File(dir, name);
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(INTENT_KEY_IN_FILE, file);
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (listener == null) {
                return;
            }
            // Also checks that the file exists, since a camera app may report OK without writing
            // anything.
            if (resultCode == RESULT_OK && file.isFile()) {
                listener.onSelected(file);
            } else if (resultCode == RESULT_ERROR) {
                // The error text is null when no result Intent came back.
                listener.onError(data != null ? data.getStringExtra(INTENT_KEY_OUT_ERROR) : null);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initData() {
        File file = getSerializable(INTENT_KEY_IN_FILE);
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no file, or no app that handles ACTION_IMAGE_CAPTURE, it returns RESULT_ERROR with
        // a message instead of launching.
        if (file == null || capture.resolveActivity(getPackageManager()) == null) {
            setResult(RESULT_ERROR, new Intent().putExtra(INTENT_KEY_OUT_ERROR, getString(R.string.views_camera_launch_fail)));
            finish();
            return;
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write the photo into the URI.
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(capture, (resultCode, data) -> {
            if (resultCode == RESULT_OK && file.isFile()) {
                // 让相册能扫到新照片
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getPath()}, null, null);
            }
            // Only the code is passed on; start reads the photo from the file it created itself,
            // not from data.
            setResult(resultCode);
            finish();
        });
    }
}
