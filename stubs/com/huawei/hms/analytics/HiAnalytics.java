// Stand-in for Huawei HMS analytics (com.huawei.hms.analytics) HiAnalytics: an inert recorder; nothing
// is collected or sent.
package com.huawei.hms.analytics;

import android.content.Context;

public class HiAnalytics {

    private static final HiAnalytics instance = new HiAnalytics();

    private HiAnalytics() {
    }

    public static HiAnalytics getInstance(Context context) {
        return instance;
    }
}
