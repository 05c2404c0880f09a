/*
 * Unchecked exception that reports an OAID failure from either a message or an underlying cause.
 */
package com.obtenia.sdk.core.device.oaid;

public final class OaidException extends RuntimeException {
    public OaidException(String message) {
        super(message);
    }

    public OaidException(Throwable cause) {
        super(cause);
    }
}
