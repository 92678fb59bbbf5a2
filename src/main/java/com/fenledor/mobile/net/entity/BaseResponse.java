/*
 * Generic reply envelope of status code, message and typed payload; only code and message have
 * getters.
 */
package com.fenledor.mobile.net.entity;

public class BaseResponse<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
