/*
 * Contract for an OAID source: a support check plus retrieval reported through a callback.
 */
package com.obtenia.sdk.core.device.oaid;

public interface OaidProvider {
    boolean supported();
    void doGet(OaidCallback callback);
}
