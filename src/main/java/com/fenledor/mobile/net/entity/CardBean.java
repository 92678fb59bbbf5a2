/*
 * Response holding a code, a message and a nested Data with an age, two int flags and two message
 * strings, all read-only through getters.
 */
package com.fenledor.mobile.net.entity;

public class CardBean {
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

    /**
     * The class sets no defaults, so ints missing from the reply stay 0 and strings stay null.
     */
    public static class Data {
        private int age;
        private int count_open;
        private int night_open_sign_out;
        private String msg;
        private String sign_out_msg;

        public int getAge() {
            return age;
        }

        public int getCount_open() {
            return count_open;
        }

        public int getNight_open_sign_out() {
            return night_open_sign_out;
        }

        public String getMsg() {
            return msg;
        }

        public String getSign_out_msg() {
            return sign_out_msg;
        }
    }
}
