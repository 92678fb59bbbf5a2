/*
 * Response holding a code, a message and a nested Data with one float amount, all read-only
 * through getters.
 */
package com.fenledor.mobile.net.entity;

public class CDKEYBean {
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
        private float amount;

        public float getAmount() {
            return amount;
        }
    }
}
