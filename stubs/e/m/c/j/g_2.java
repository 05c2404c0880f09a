package e.m.c.j;

import e.m.c.m.a_2;

/**
 * Stand-in for EasyHttp's IRequestServer: the host, a path prefix and the body type.
 */
public interface g_2 {

    String getHost();

    default String getPath() {
        return "";
    }

    default a_2 getType() {
        return a_2.JSON;
    }
}
