/*
 * Login response holding a code, a msg and the UserData that ZwGetCodeActivity stores as
 * ZwBaseInfo.gUser.
 */
package com.fenledor.mobile.net.entity;

public class UserBean {
    private int code;
    private String msg;
    private UserData data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public UserData getData() {
        return data;
    }
}
