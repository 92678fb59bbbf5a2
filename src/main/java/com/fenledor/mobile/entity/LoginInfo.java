/*
 * Pairs an account name u with a password p; the no-argument constructor leaves both null until
 * the setters run.
 */
package com.fenledor.mobile.entity;

/**
 * 保存过的账号：u 账号，p 密码
 */
public class LoginInfo {
    private String u;
    private String p;

    public LoginInfo() {
    }

    public LoginInfo(String u, String p) {
        this.u = u;
        this.p = p;
    }

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }
}
