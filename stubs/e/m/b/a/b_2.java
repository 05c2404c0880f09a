package e.m.b.a;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Stand-in for GsonFactory (com.hjq.gson.factory): one shared Gson for parsing responses.
 */
public final class b_2 {

    private static volatile Gson sGson;

    /** getSingletonGson */
    public static Gson b() {
        if (sGson == null) {
            synchronized (b_2.class) {
                if (sGson == null) {
                    sGson = new GsonBuilder().create();
                }
            }
        }
        return sGson;
    }
}
