/*
 * Builds an upgrade dialog that shows a version name and change log, downloads the package from a
 * set URL on a worker thread, and starts the system installer on the result. A tap on the update
 * button chooses between installing, downloading or nothing, based on two fields: apkFile, set
 * once a download succeeds, and downloading, set while one runs. The worker streams the response
 * into a cache file and routes progress and the final result back through post, where
 * onDownloadEnd resets the flag, updates the views and starts the install. setForceUpdate has to
 * run before a download begins, because the download path reads forceUpdate to decide whether to
 * hide and restore the close button.
 */
package app.core.main.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.sytenia.base.BaseDialog;
import com.sytenia.iconelf.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.annotation.SingleClick;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 *    desc   : 升级弹窗：显示更新内容，下载并安装新版本
 */
public final class UpdateDialog {

    /**
     * The views are looked up once in the constructor and reused by every setter and by the
     * download callbacks, so the layout has to contain all five ids.
     */
    public static final class UpdateDialogBuilder extends BaseDialog.Builder<UpdateDialogBuilder> {

        private final TextView nameView;
        private final TextView contentView;
        private final ProgressBar progressView;
        private final TextView updateView;
        private final TextView closeView;

        // 下载地址
        private String downloadUrl;
        // 强制更新
        private boolean forceUpdate;
        // 下载中
        private boolean downloading;
        // 下载完成的文件
        private File apkFile;

        public UpdateDialogBuilder(Activity activity) {
            super(activity);
            setContentView(R.layout.update_dialog);
            nameView = findViewById(R.id.tv_update_name);
            contentView = findViewById(R.id.tv_update_content);
            progressView = findViewById(R.id.pb_update_progress);
            updateView = findViewById(R.id.tv_update_update);
            closeView = findViewById(R.id.tv_update_close);
            // Both buttons route to onClick below, which tells them apart by comparing the view
            // with the stored fields.
            setOnClickListener(R.id.tv_update_update, R.id.tv_update_close);
        }

        public UpdateDialogBuilder setVersionName(String name) {
            nameView.setText(name);
            return this;
        }

        public UpdateDialogBuilder setUpdateLog(CharSequence text) {
            contentView.setText(text);
            // A null log hides the view entirely, while an empty string leaves it visible.
            contentView.setVisibility(text == null ? View.GONE : View.VISIBLE);
            return this;
        }

        /**
         * 强制更新时不能关闭
         */
        public UpdateDialogBuilder setForceUpdate(boolean force) {
            // The flag is kept because downloadApk and onDownloadEnd check it again when they hide
            // and restore the close button, and the dialog is also made non-cancelable.
            forceUpdate = force;
            closeView.setVisibility(force ? View.GONE : View.VISIBLE);
            setCancelable(!force);
            return this;
        }

        public UpdateDialogBuilder setDownloadUrl(String url) {
            downloadUrl = url;
            return this;
        }

        /**
         * A downloaded file is installed again without a new download, and a tap while downloading
         * is ignored, so a tap during a download does not start a second worker thread.
         */
        @SingleClick
        @Override
        public void onClick(View view) {
            if (view == closeView) {
                dismiss();
            } else if (view == updateView) {
                if (apkFile != null) {
                    installApk();
                } else if (!downloading) {
                    downloadApk();
                }
            }
        }

        /**
         * Returns silently on a null or empty URL, leaving downloading false so the button still
         * responds to the next tap.
         */
        private void downloadApk() {
            if (downloadUrl == null || "".equals(downloadUrl)) {
                return;
            }
            downloading = true;
            progressView.setVisibility(View.VISIBLE);
            progressView.setProgress(0);
            updateView.setText(R.string.update_status_start);
            // Under force update the close button is already gone, so it only needs hiding in the
            // optional case.
            if (!forceUpdate) {
                closeView.setVisibility(View.GONE);
            }
            // Prefers the external cache and falls back to the internal cache; the fixed name
            // means each download overwrites the previous file.
            File file = new File(getContext().getExternalCacheDir() != null ? getContext().getExternalCacheDir()
                    : getContext().getCacheDir(), "update.apk");
            new Thread(() -> {
                boolean success = false;
                // try-with-resources closes the response; any failure, including a non-2xx status
                // or a null body, leaves success false.
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(downloadUrl).build()).execute()) {
                    ResponseBody body = response.body();
                    if (response.isSuccessful() && body != null) {
                        long total = body.contentLength();
                        long done = 0;
                        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                            byte[] buffer = new byte[8192];
                            int length;
                            while ((length = in.read(buffer)) != -1) {
                                out.write(buffer, 0, length);
                                done += length;
                                // contentLength is -1 when the size is unknown, so progress is
                                // reported only for a known positive total; for example 4096 of
                                // 16384 bytes gives 4096*100/16384 = 25.
                                if (total > 0) {
                                    // The long counter is multiplied before dividing, which keeps
                                    // whole-percent precision instead of truncating to 0 on each
                                    // chunk.
                                    int progress = (int) (done * 100 / total);
                                    post(() -> onProgress(progress));
                                }
                            }
                        }
                        success = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into an effectively final local because the lambda below cannot capture
                // the reassigned success.
                boolean result = success;
                // A null file tells onDownloadEnd that the download failed.
                post(() -> onDownloadEnd(result ? file : null));
            }).start();
        }

        /**
         * The running-status string is a format with one integer placeholder, which is filled with
         * the percentage.
         */
        private void onProgress(int progress) {
            progressView.setProgress(progress);
            updateView.setText(String.format(getString(R.string.update_status_running), progress));
        }

        /**
         * Runs for both outcomes; clearing downloading first lets the user retry a failed download
         * by tapping again.
         */
        private void onDownloadEnd(File file) {
            downloading = false;
            if (!forceUpdate) {
                closeView.setVisibility(View.VISIBLE);
            }
            if (file == null) {
                // 下载失败，可再次点击重试
                progressView.setVisibility(View.GONE);
                updateView.setText(R.string.update_status_failed);
                return;
            }
            // Once the file is stored, later update taps go straight to installApk instead of
            // downloading again.
            apkFile = file;
            progressView.setProgress(100);
            updateView.setText(R.string.update_status_successful);
            installApk();
        }

        /**
         * Relies on apkFile being non-null; both callers reach it only after a successful
         * download.
         */
        private void installApk() {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            try {
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", apkFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(apkFile);
                }
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // NEW_TASK allows the launch from a Context that may not be an Activity; launch
                // failures are printed and swallowed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
