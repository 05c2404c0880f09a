/*
 * Turns an OkHttp response into the type the caller asked for, and maps failures to exception
 * types from e.m.c.k. Method b tests the requested type in a fixed order: Response itself, then
 * the HTTP status, Headers, a missing body and InputStream, and finally the body read once as text
 * for String, JSONObject, JSONArray or a Gson-decoded object. A decoded ApiResponse has its code
 * checked, so a server-level failure reaches the caller as an exception rather than as data.
 * Method a wraps low-level exceptions in message-bearing ones and, for a lapsed login, opens the
 * login screen.
 */
package app.net.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.sytenia.iconelf.R;
import com.sytenia.iconelf.ui.activity.LoginActivity;
import com.google.gson.JsonSyntaxException;

import app.core.main.manager.AppExitHelper;

import e.m.c.k.h_2;
import e.m.c.k.i_2;
import e.m.c.k.j_2;
import e.m.c.k.k_2;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   : 网络请求错误类型转换分发器
 */
public final class NetworkErrorTranslator implements e.m.c.j.c_2 {
    /**
     * Used both to read localized error strings and to look up the connectivity service.
     */
    private final Application mApplication;

    public NetworkErrorTranslator(Application application) {
        mApplication = application;
    }

    @Nullable
    @Override
    public Object b(@NonNull LifecycleOwner lifecycleOwner, @NonNull Response response, @NonNull Type type) throws Exception {
        // 如果要转换的类型是Response对象，则直接转换并返回
        if (Response.class.equals(type)) {
            // This returns before the status check, so a caller asking for Response also receives
            // non-2xx replies.
            return response;
        }
        // isSuccessful holds only for codes 200 to 299; a 404 reply, for example, throws with
        // "，responseCode：404，message：" and the reason phrase appended to the error string.
        if (!response.isSuccessful()) {
            // 如果这个请求不是成功的
            throw new e.m.c.k.g_2(mApplication.getString(R.string.http_response_error) + "，responseCode：" + response.code() +
                    "，message：" + response.message(), response);
        }
        // Headers are returned without touching the body.
        if (Headers.class.equals(type)) {
            // 如果要转换的类型是Headers数组，则直接转换并返回
            return response.headers();
        }
        ResponseBody body = response.body();
        // With no body, every remaining requested type, String included, yields null.
        if (body == null) {
            return null;
        }
        if (InputStream.class.equals(type)) {
            // The stream is returned unread, leaving the body open for the caller to consume.
            return body.byteStream();
        }

        String text;
        try {
            // string() reads the whole body and it cannot be read again afterwards, so every
            // branch below works from text.
            text = body.string();
        } catch (IOException e) {
            throw new e.m.c.k.b_2(mApplication.getString(R.string.http_data_explain_error), e);
        }

        e.m.c.d_2.a(text);

        if (String.class.equals(type)) {
            return text;
        }
        if (JSONObject.class.equals(type)) {
            try {
                return new JSONObject(text);
            } catch (JSONException e) {
                throw new e.m.c.k.b_2(mApplication.getString(R.string.http_data_explain_error), e);
            }
        }

        if (JSONArray.class.equals(type)) {
            try {
                return new JSONArray(text);
            } catch (JSONException e) {
                throw new e.m.c.k.b_2(mApplication.getString(R.string.http_data_explain_error), e);
            }
        }

        // 把Json的结果转换为我们想要的类型
        Object data;
        try {
            // Any other type is decoded from the text with the requested Type; a
            // JsonSyntaxException becomes the same data-parse exception used for the JSON
            // branches.
            data = e.m.b.a.b_2.b().fromJson(text, type);
        } catch (JsonSyntaxException e) {
            throw new e.m.c.k.b_2(mApplication.getString(R.string.http_data_explain_error), e);
        }

        // Only ApiResponse results, subclasses such as PageResult included, are checked: code 0
        // returns the object, 1001 throws k_2 with the account error string, and any other code,
        // e.g. 500, throws h_2 carrying the server msg and the decoded reply. Other decoded types
        // are returned with no code check.
        if (data instanceof ApiResponse) {
            ApiResponse<?> apiResponse = (ApiResponse<?>) data;
            if (apiResponse.getCode() == 0) {
                // 代表执行成功
                return data;
            } else if (apiResponse.getCode() == 1001) {
                // 登录失效
                throw new k_2(mApplication.getString(R.string.http_account_error));
            } else {
                // 代表执行失败，抛出服务器自定义错误的异常
                throw new h_2(apiResponse.getMsg(), apiResponse);
            }
        }

        // 代表请求成功
        return data;

    }

    @NonNull
    @Override
    public Exception a(@NonNull LifecycleOwner lifecycleOwner, @NonNull Exception throwable) {
        // A c_2 is returned as it is; in the k_2 case the login screen is also opened first.
        if (throwable instanceof e.m.c.k.c_2) {
            // 用户账号不能用或者登录失效
            if (throwable instanceof k_2) {
                Application application = AppExitHelper.getInstance().getApplication();
                Intent intent = new Intent(application, LoginActivity.class);
                // The helper's Application is not an Activity, so the start needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                application.startActivity(intent);
                // Runs only after LoginActivity has been started, and passes that class to the
                // helper.
                AppExitHelper.getInstance().finishAllActivities(LoginActivity.class);
            }
            return throwable;
        } else if (throwable instanceof SocketTimeoutException) {
            return new j_2(mApplication.getString(R.string.http_server_out_time), throwable);
        } else if (throwable instanceof UnknownHostException) {
            // An unknown host is split by connectivity: a connected active network blames the
            // server (i_2), while a null or disconnected one blames the device network (e_2).
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) mApplication.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return new i_2(mApplication.getString(R.string.http_server_error), throwable);
            } else {
                return new e.m.c.k.e_2(mApplication.getString(R.string.http_network_error), throwable);
            }
        } else if (throwable instanceof IOException) {
            // Any other IOException is wrapped with an empty message.
            return new e.m.c.k.a_2("", throwable);
        }

        // Every remaining exception is wrapped in c_2 with its own message, so this method never
        // returns null.
        return new e.m.c.k.c_2(throwable.getMessage(), throwable);
    }
}
