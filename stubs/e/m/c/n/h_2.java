package e.m.c.n;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;

import e.m.c.b_2;
import e.m.c.d_2;
import e.m.c.j.c_2;
import e.m.c.j.g_2;
import e.m.c.m.a_2;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for EasyHttp's PostRequest: sends the global params plus the request object's own
 * non-null fields as one POST (JSON or form, as the server says) through the configured OkHttp
 * client, tagged with its page. The handler turns the response into the callback's type; the
 * callbacks run on the main thread, and not at all once the page is destroyed or the call cancelled.
 */
public final class h_2 {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final LifecycleOwner lifecycleOwner;
    private e.m.c.j.b_2 requestApi;

    public h_2(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    /** api */
    public h_2 a(e.m.c.j.b_2 api) {
        requestApi = api;
        return this;
    }

    /** request: sends it, results go to the listener */
    public void l(e.m.c.l.c_2<?> listener) {
        b_2 config = b_2.f();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Call call;
        try {
            call = config.getClient().newCall(buildRequest(config));
        } catch (Exception e) {
            deliverFail(mainHandler, null, listener, config, e);
            return;
        }
        runOnMain(mainHandler, () -> listener.R(call));
        enqueue(call, config.getRetryCount(), mainHandler, listener, config);
    }

    private Request buildRequest(b_2 config) throws IllegalAccessException {
        g_2 server = config.getServer();
        if (server == null || requestApi == null) {
            throw new IllegalStateException("no server or request api set");
        }
        Map<String, Object> params = config.copyParams();
        // The request object's own fields go in too (files would need a multipart body, no caller sends one)
        for (Class<?> cls = requestApi.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())
                        || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(requestApi);
                if (value != null && !(value instanceof File)) {
                    // Params are keyed by the Java field name as it stands. This stub reads no
                    // field annotations, whereas EasyHttp applies its @HttpRename and @HttpIgnore
                    // to request fields.
                    params.put(field.getName(), value);
                }
            }
        }
        RequestBody body;
        if (server.getType() == a_2.FORM) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
            body = form.build();
        } else {
            String json = new Gson().toJson(params);
            d_2.a(json);
            body = RequestBody.create(JSON, json);
        }
        String url = server.getHost() + server.getPath() + requestApi.a();
        d_2.a("POST " + url);
        return new Request.Builder().url(url).tag(lifecycleOwner).post(body).build();
    }

    private void enqueue(Call call, int retries, Handler mainHandler, e.m.c.l.c_2<?> listener, b_2 config) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (retries > 0 && !c.isCanceled()) {
                    enqueue(c.clone(), retries - 1, mainHandler, listener, config);
                    return;
                }
                deliverFail(mainHandler, c, listener, config, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                Object result;
                try {
                    Type type = resolveType(listener);
                    c_2 handler = config.getHandler();
                    if (handler != null) {
                        result = handler.b(lifecycleOwner, response, type);
                    } else {
                        result = new Gson().fromJson(response.body().string(), type);
                    }
                } catch (Exception e) {
                    deliverFail(mainHandler, c, listener, config, e);
                    return;
                } finally {
                    response.close();
                }
                runOnMain(mainHandler, () -> {
                    if (isAlive(c)) {
                        succeed(listener, result);
                        listener.B0(c);
                    }
                });
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void succeed(e.m.c.l.c_2 listener, Object result) {
        listener.g0(result);
    }

    private void deliverFail(Handler mainHandler, Call call, e.m.c.l.c_2<?> listener, b_2 config, Exception e) {
        c_2 handler = config.getHandler();
        Exception error = handler != null ? handler.a(lifecycleOwner, e) : e;
        runOnMain(mainHandler, () -> {
            if (call == null || isAlive(call)) {
                listener.v0(error);
                listener.B0(call);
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

    static void runOnMain(Handler mainHandler, Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /** The type argument the listener gives to OnHttpListener / HttpCallback, e.g. ApiResponse<String>. */
    static Type resolveType(Object listener) {
        for (Class<?> cls = listener.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            Type found = typeArgument(cls.getGenericSuperclass());
            if (found != null) {
                return found;
            }
            for (Type type : cls.getGenericInterfaces()) {
                found = typeArgument(type);
                if (found != null) {
                    return found;
                }
            }
        }
        return Object.class;
    }

    private static Type typeArgument(Type type) {
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        ParameterizedType parameterized = (ParameterizedType) type;
        Type raw = parameterized.getRawType();
        if (raw != e.m.c.l.a_2.class && raw != e.m.c.l.c_2.class) {
            return null;
        }
        Type argument = parameterized.getActualTypeArguments()[0];
        return argument instanceof TypeVariable ? null : argument;
    }
}
