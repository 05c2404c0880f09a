package e.m.c;

import androidx.lifecycle.LifecycleOwner;

import e.m.c.n.DownloadRequest;
import e.m.c.n.h_2;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Stand-in for EasyHttp's EasyHttp (also the callers' HttpClient): starts a POST or a download
 * bound to a page, and cancels a page's requests.
 */
public final class c_2 {

    /** post */
    public static h_2 h(LifecycleOwner lifecycleOwner) {
        return new h_2(lifecycleOwner);
    }

    /** download */
    public static DownloadRequest d(LifecycleOwner lifecycleOwner) {
        return new DownloadRequest(lifecycleOwner);
    }

    /** cancel: every queued or running request tagged with this object */
    public static void b(Object tag) {
        if (tag == null) {
            return;
        }
        OkHttpClient client = b_2.f().getClient();
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
