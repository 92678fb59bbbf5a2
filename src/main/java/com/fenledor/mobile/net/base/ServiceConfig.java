/*
 * Holds string constants; PLATFORM_ID is the value getBaseInfo puts under platform_id.
 */
package com.fenledor.mobile.net.base;

public class ServiceConfig {
    public static final String reg_phone = "regphone";
    public static final String login_phone = "loginphone";
    public static final String find_pwd = "findpwd";
    public static final String PLATFORM_ID = "0";
}
