/*
 * Response envelope of code, message and typed data; HttpResultSubscriber counts only code SUCCESS
 * (200) as success.
 */
package com.example.lib_network.bean;

public class HttpResult<T> {
    public static final int SUCCESS = 200;

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
