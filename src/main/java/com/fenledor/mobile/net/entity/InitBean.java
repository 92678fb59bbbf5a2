/*
 * Init response: a code and an InitData payload; the message has no getter.
 */
package com.fenledor.mobile.net.entity;

public class InitBean {
    private int code;
    private String message;
    private InitData data;

    public int getCode() {
        return code;
    }

    public InitData getData() {
        return data;
    }
}
