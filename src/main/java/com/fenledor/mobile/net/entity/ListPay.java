/*
 * One payment channel entry: display name, icon string and pay type, read-only through getters.
 */
package com.fenledor.mobile.net.entity;

public class ListPay {
    private String pay_name;
    private String ico;
    private String paytype;

    public String getPay_name() {
        return pay_name;
    }

    public String getIco() {
        return ico;
    }

    public String getPaytype() {
        return paytype;
    }
}
