package com.obtenia.sdk.core.device.oaid;

/**
 * Receives the outcome of OaidProvider.doGet, as a value or an error.
 */
public interface OaidCallback {
    /**
     * Return the oaid if success
     * @param oaid
     */
    void onSuccess(String oaid);

    /**
     * Return the exception if failure
     * @param error
     */
    void onFailure(Exception error);
}
