/*
 * Runs asynchronous HTTP work on one OkHttp client shared by every instance, namely text GET/POST
 * requests and resumable file downloads. Each instance keeps two lists of in-flight calls, one for
 * ordinary requests and one for downloads. A call is added to its list before it is enqueued and
 * removed when it finishes, so cancel, cancelAll and pause can cancel only the calls still
 * running. pause sets a shared flag before cancelling, and the download failure paths read that
 * flag to report a pause instead of an error. The next download call clears the flag and resumes
 * from the bytes already on disk.
 */
package com.obtenia.sdk.http;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * SDK 内部的网络请求：普通请求、监测上报和可暂停/续传的文件下载。回调在网络线程执行。
 */
public class HttpUtils {

    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    /**
     * Static and built once, so every HttpUtils instance shares its connection pool and timeouts.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * Guarded by synchronizing on the list itself, because callbacks remove calls on OkHttp
     * threads while cancel may run on the caller's thread.
     */
    private final List<Call> mCalls = new ArrayList<>();
    private final List<Call> mDownloadCalls = new ArrayList<>();
    /**
     * Shared by every download started from this instance, so one pause marks all of them as
     * paused.
     */
    private volatile boolean mPaused;

    public void get(String url, ResponseCallback callback) {
        enqueue(new Request.Builder().url(url).get().build(), callback);
    }

    /**
     * 以文本方式提交 body，body 为 null 时提交空内容
     */
    public void post(String url, String body, ResponseCallback callback) {
        // A null body is sent as an empty text/plain body rather than rejected.
        RequestBody requestBody = RequestBody.create(TEXT, body == null ? "" : body);
        enqueue(new Request.Builder().url(url).post(requestBody).build(), callback);
    }

    /**
     * 监测链接上报（GET）
     */
    public void request(String url, ResponseCallback callback) {
        get(url, callback);
    }

    private void enqueue(Request request, final ResponseCallback callback) {
        final Call call;
        try {
            // If creating the call throws, the error goes to the callback and nothing is tracked
            // or enqueued.
            call = CLIENT.newCall(request);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(e);
            }
            return;
        }
        synchronized (mCalls) {
            mCalls.add(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                remove(mCalls, c);
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                // The call is removed first, so a cancel that arrives during the callback no
                // longer sees it.
                remove(mCalls, c);
                // try-with-resources closes the body on every path, including the non-2xx throw
                // below.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // A non-2xx status is turned into an exception so that it reaches
                        // onFailure through the same catch as read errors.
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    // string() reads the whole body into memory. A missing body is delivered as an
                    // empty string.
                    String text = body == null ? "" : body.string();
                    if (callback != null) {
                        callback.onSuccess(text);
                    }
                } catch (IOException | RuntimeException e) {
                    // 响应处理出错（如解析失败）同样按失败回调
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                }
            }
        });
    }

    /**
     * 下载到 absPath；文件已有部分内容时按 Range 续传。回调的文件名参数为目标文件名。
     */
    public void download(String url, String absPath, final DownloadCallback callback) {
        final File file = new File(absPath);
        final String fileName = file.getName();
        // The bytes already on disk decide where the download resumes. For example, a 1000-byte
        // partial file produces the header Range: bytes=1000-.
        final long existing = file.exists() ? file.length() : 0L;
        Request.Builder builder = new Request.Builder().url(url).get();
        if (existing > 0) {
            builder.header("Range", "bytes=" + existing + "-");
        }
        // Cleared before the new call starts, so an earlier pause does not turn this download's
        // failures into pauses.
        mPaused = false;
        final Call call;
        try {
            call = CLIENT.newCall(builder.build());
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailed(e, fileName);
            }
            return;
        }
        synchronized (mDownloadCalls) {
            mDownloadCalls.add(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                remove(mDownloadCalls, c);
                // A call cancelled by pause fails with an IOException. With the flag set, that
                // failure is reported as a pause at the pre-download length.
                if (mPaused) {
                    if (callback != null) {
                        // The total is kept at least 1, so a pause before any bytes exist reports
                        // total 1 and current 0 rather than two zeros.
                        callback.onPaused(Math.max(existing, 1L), existing, fileName);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onFailed(e, fileName);
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                remove(mDownloadCalls, c);
                writeFile(response, file, existing, callback);
            }
        });
    }

    private void writeFile(Response response, File file, long existing, DownloadCallback callback) {
        String fileName = file.getName();
        try (ResponseBody body = response.body()) {
            // 416：请求的范围超出文件长度，说明已下载完整
            if (response.code() == 416 && existing > 0) {
                if (callback != null) {
                    callback.onCompleted(file, fileName);
                }
                return;
            }
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            // Only a 206 response means the server honoured the range. For a 200 response the
            // download restarts at 0 and setLength below truncates the stale partial file.
            long current = response.code() == 206 ? existing : 0L;
            // contentLength is -1 when unknown, which would make the total smaller than current,
            // so it is clamped. For example, resuming at 1000 bytes with a 206 response and
            // contentLength 4000 gives a total of 5000; with an unknown length the total starts at
            // 1000 and grows as bytes arrive.
            long total = current + body.contentLength();
            if (total < current) {
                total = current;
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // The mkdirs result is not checked. If the directory still cannot be created,
                // opening the file below throws and the download is reported as failed or paused.
                parent.mkdirs();
            }
            if (callback != null) {
                // onStart follows the same at-least-1 rule for the total as onPaused.
                callback.onStart(Math.max(total, 1L), current, fileName);
            }
            try (InputStream in = body.byteStream();
                 RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                // Truncating to current drops any bytes past the resume point, so the file always
                // equals what has been received so far.
                out.setLength(current);
                out.seek(current);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    current += len;
                    if (total < current) {
                        total = current;
                    }
                    if (callback != null) {
                        // Fires once per chunk read, which is at most 8192 bytes, with the total
                        // raised whenever the body proves longer than announced.
                        callback.onProgress(total, current, fileName);
                    }
                }
            }
            if (callback != null) {
                callback.onCompleted(file, fileName);
            }
        } catch (IOException e) {
            // The cancel issued by pause surfaces here as an IOException while the stream is being
            // read. In that case the pause is reported using the length actually written to disk.
            if (mPaused) {
                if (callback != null) {
                    long current = file.length();
                    callback.onPaused(Math.max(current, 1L), current, fileName);
                }
                return;
            }
            if (callback != null) {
                callback.onFailed(e, fileName);
            }
        }
    }

    /**
     * 暂停下载，再次 download 同一文件时续传
     */
    public void pause() {
        // The flag must be set before cancelling, so the failure callbacks triggered by the cancel
        // already see it and report a pause.
        mPaused = true;
        cancelCalls(mDownloadCalls);
    }

    /**
     * 取消普通请求
     */
    public void cancel() {
        // Downloads keep running; only ordinary requests are cancelled.
        cancelCalls(mCalls);
    }

    /**
     * 取消全部请求，包括下载
     */
    public void cancelAll() {
        cancelCalls(mCalls);
        cancelCalls(mDownloadCalls);
    }

    private static void cancelCalls(List<Call> calls) {
        synchronized (calls) {
            for (Call call : calls) {
                call.cancel();
            }
            // The list is cleared under the same lock. A later remove from a callback of a
            // cancelled call then finds nothing and does no harm.
            calls.clear();
        }
    }

    private static void remove(List<Call> calls, Call call) {
        synchronized (calls) {
            calls.remove(call);
        }
    }

    public interface ResponseCallback {

        void onSuccess(String response);

        void onFailure(Exception error);
    }

    /**
     * 下载进度回调，参数依次为总字节数、已下载字节数、文件名
     */
    public interface DownloadCallback {

        void onStart(long total, long current, String fileName);

        void onProgress(long total, long current, String fileName);

        void onPaused(long total, long current, String fileName);

        void onFailed(Exception e, String fileName);

        void onCompleted(File file, String fileName);
    }
}
