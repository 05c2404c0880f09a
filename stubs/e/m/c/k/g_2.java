package e.m.c.k;

import okhttp3.Response;

/**
 * Stand-in for EasyHttp's ResponseException: the server answered with a non-2xx status.
 */
public class g_2 extends c_2 {

    public g_2(String message, Response response) {
        super(message);
    }
}
