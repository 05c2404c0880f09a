package e.m.c.l;

import okhttp3.Call;

/**
 * Stand-in for EasyHttp's HttpCallback (also the callers' ResponseCallback): forwards the request
 * events to the page that started it (loading dialog, logs).
 */
public class a_2<T> implements c_2<T> {

    private final c_2 listener;

    public a_2(c_2 listener) {
        this.listener = listener;
    }

    @Override
    public void R(Call call) {
        if (listener != null) {
            listener.R(call);
        }
    }

    @Override
    public void g0(T result) {
        if (listener != null) {
            listener.g0(result);
        }
    }

    @Override
    public void v0(Exception e) {
        if (listener != null) {
            listener.v0(e);
        }
    }

    @Override
    public void B0(Call call) {
        if (listener != null) {
            listener.B0(call);
        }
    }
}
