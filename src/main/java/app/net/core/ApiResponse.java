/*
 * Server reply of code, payload and message; NetworkErrorTranslator treats code 0 as success.
 */
package app.net.core;

public class ApiResponse<T> {
    private int code;
    private T data;
    private String msg;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
