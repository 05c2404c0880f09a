// Stand-in for Pangle/GroMore: what the custom loaders of every format share here, the load results
// they report (to the callback the mediation host sets), bidding and the page lifecycle.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom;

import java.util.Map;

public abstract class MediationCustomLoader {

    private MediationLoadCallback loadCallback;

    /** 聚合宿主接收加载结果 */
    public void setLoadCallback(MediationLoadCallback callback) {
        loadCallback = callback;
    }

    /** 0 不竞价，1 客户端竞价，2 服务端竞价；没有聚合层时为 0 */
    public int getBiddingType() {
        return 0;
    }

    public void receiveBidResult(boolean win, double winPrice, int loseReason, Map<String, Object> extra) {
    }

    public void callLoadSuccess() {
        if (loadCallback != null) {
            loadCallback.onLoadSuccess();
        }
    }

    public void callLoadFail(int code, String message) {
        if (loadCallback != null) {
            loadCallback.onLoadFail(code, message);
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
