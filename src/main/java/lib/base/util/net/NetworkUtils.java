/*
 * Reports whether there is a connected active network, through the application context's
 * ConnectivityManager.
 */
package lib.base.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接判断
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is not connected, returns false.
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        // Same result as isNetworkConnected.
        return isNetworkConnected(context);
    }
}
