/*
 * Receives a load error and two separate results, a PayOrder and an Order.
 */
package app.callback;

import app.api.bean.Order;
import app.api.bean.PayOrder;

public interface LoadCallback {
    void onError(Exception e);

    void onFirstResult(PayOrder payOrder);

    void onSecondResult(Order order);
}
