/*
 * Response for an order check: a code, a message and a nested Data carrying a channel string. The
 * data field stays null unless the reply fills it.
 */
package com.fenledor.mobile.net.bean;

public class CheckOrderBean {
    private int code;
    private String message;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String channel;

        public String getChannel() {
            return channel;
        }
    }
}
