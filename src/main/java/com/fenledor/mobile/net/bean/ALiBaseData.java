/*
 * Holds a response code and a message; only the message has a getter.
 */
package com.fenledor.mobile.net.bean;

public class ALiBaseData {
    private int code;
    private String message;

    public String getMessage() {
        return message;
    }
}
