package e.m.c.n;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import e.m.c.b_2;
import e.m.c.k.g_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for EasyHttp's DownloadRequest: fetches a URL into a file through the configured OkHttp
 * client, reporting start, progress (percent), completion or error, then end, on the main thread.
 */
public final class DownloadRequest {

    private final LifecycleOwner lifecycleOwner;
    private e.m.c.m.d_2 method = e.m.c.m.d_2.GET;
    private File file;
    private String url;
    private e.m.c.l.b_2 listener;

    public DownloadRequest(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public DownloadRequest w(e.m.c.m.d_2 method) {
        this.method = method;
        return this;
    }

    public DownloadRequest s(File file) {
        this.file = file;
        return this;
    }

    public DownloadRequest A(String url) {
        this.url = url;
        return this;
    }

    public DownloadRequest u(e.m.c.l.b_2 listener) {
        this.listener = listener;
        return this;
    }

    /** start */
    public void y() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Request.Builder builder = new Request.Builder().tag(lifecycleOwner);
        Call call;
        try {
            builder.url(url);
            if (method == e.m.c.m.d_2.POST) {
                builder.post(RequestBody.create(null, new byte[0]));
            }
            call = b_2.f().getClient().newCall(builder.build());
        } catch (Exception e) {
            h_2.runOnMain(mainHandler, () -> {
                listener.b(file, e);
                listener.c(file);
            });
            return;
        }
        h_2.runOnMain(mainHandler, () -> listener.f(file));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                fail(mainHandler, c, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new g_2("responseCode：" + response.code(), response);
                    }
                    save(mainHandler, c, response.body());
                } catch (Exception e) {
                    fail(mainHandler, c, e);
                    return;
                } finally {
                    response.close();
                }
                h_2.runOnMain(mainHandler, () -> {
                    if (isAlive(c)) {
                        listener.a(file);
                        listener.c(file);
                    }
                });
            }
        });
    }

    private void save(Handler mainHandler, Call call, ResponseBody body) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        long total = body.contentLength();
        long done = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[8192];
        // The target file is always fetched and overwritten here. EasyHttp's own download request
        // can also take an MD5 and skip the download when an existing file already matches it.
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (total > 0) {
                    int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        h_2.runOnMain(mainHandler, () -> {
                            if (isAlive(call)) {
                                listener.d(file, percent);
                            }
                        });
                    }
                }
            }
        }
    }

    private void fail(Handler mainHandler, Call call, Exception e) {
        h_2.runOnMain(mainHandler, () -> {
            if (isAlive(call)) {
                listener.b(file, e);
                listener.c(file);
            }
        });
    }

    private boolean isAlive(Call call) {
        if (call.isCanceled()) {
            return false;
        }
        Lifecycle lifecycle = lifecycleOwner == null ? null : lifecycleOwner.getLifecycle();
        return lifecycle == null || lifecycle.getCurrentState() != Lifecycle.State.DESTROYED;
    }
}
