package e.m.c.j;

import androidx.lifecycle.LifecycleOwner;

import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Stand-in for EasyHttp's IRequestHandler: turns a response into the callback's type, maps failures.
 */
public interface c_2 {

    /** requestSucceed */
    Object b(LifecycleOwner lifecycleOwner, Response response, Type type) throws Exception;

    /** requestFail */
    Exception a(LifecycleOwner lifecycleOwner, Exception e);
}
