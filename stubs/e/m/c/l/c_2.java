package e.m.c.l;

import okhttp3.Call;

/**
 * Stand-in for EasyHttp's OnHttpListener: start, success, failure and end of one request.
 */
public interface c_2<T> {

    /** onStart */
    default void R(Call call) {
    }

    /** onSucceed */
    void g0(T result);

    /** onFail */
    void v0(Exception e);

    /** onEnd */
    default void B0(Call call) {
    }
}
