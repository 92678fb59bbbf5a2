/*
 * Holds a response code and a message, read through getters, with no logic.
 */
package com.fenledor.mobile.net.bean;

public class BaseData {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
