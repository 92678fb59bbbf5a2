/*
 * Response wrapping a code, a message and a ZwOrder payload, all read-only.
 */
package com.fenledor.mobile.net.entity;

public class ZwOrderBean {
    private int code;
    private String message;
    private ZwOrder data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ZwOrder getData() {
        return data;
    }
}
