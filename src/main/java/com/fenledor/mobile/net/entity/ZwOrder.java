/*
 * An order's id together with its list of payment channels, each one a ListPay.
 */
package com.fenledor.mobile.net.entity;

import java.util.List;

public class ZwOrder {
    private String orderid;
    private List<ListPay> pay_channel;

    public String getOrderid() {
        return orderid;
    }

    public List<ListPay> getPay_channel() {
        return pay_channel;
    }
}
