/*
 * Response with a code and a text field named msg rather than message.
 */
package com.fenledor.mobile.net.entity;

public class CommonBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
