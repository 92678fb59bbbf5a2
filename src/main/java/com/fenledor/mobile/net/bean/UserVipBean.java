/*
 * Response for the VIP query: a code, a message and a Data holding the vip flag and a float
 * amount. ZwGetCodeActivity.checkVip reads both values after it sees code 200.
 */
package com.fenledor.mobile.net.bean;

public class UserVipBean {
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
        private int is_vip;
        private float amount;

        public int getIs_vip() {
            return is_vip;
        }

        public float getAmount() {
            return amount;
        }
    }
}
