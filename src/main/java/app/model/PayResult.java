/*
 * Immutable holder of a request code and a return code, which are passed along together as one
 * event.
 */
package app.model;

/**
 * QQ 钱包支付结果事件（由 CallbackActivity 发出）
 */
public class PayResult {

    private final int requestCode;
    private final int retCode;

    public PayResult(int requestCode, int retCode) {
        this.requestCode = requestCode;
        this.retCode = retCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getRetCode() {
        return retCode;
    }
}
