/*
 * Holds process-wide SDK state as public static fields with no methods or locking; any code may
 * read or overwrite them, so readers depend on values being assigned first.
 */
package com.fenledor.mobile.base;

import android.content.Context;

import com.fenledor.game.sdk.verify.ZwInit;
import com.fenledor.game.sdk.verify.ZwToken;
import com.fenledor.mobile.net.entity.UserData;

public class ZwBaseInfo {
    public static final String version = "3.0.0";
    public static String gAd_mark;
    /**
     * Starts as an empty string rather than null, unlike gPartner_id and gAd_mark.
     */
    public static String gGame_id = "";
    public static String gGame_pkg = "";
    public static String gPartner_id;
    public static Context gContext;
    public static float amount;
    public static String MD5Key = "YOUR_MD5_KEY";
    //微信appid
    public static String gWXAppId = "";
    //qq appid
    public static String gQQAppId = "";
    public static int is_ad_user = -1;
    public static String gIMSI;
    public static UserData gUser;
    //横竖屏
    public static int screenOrientation = 1;
    public static boolean restricted_login;
    public static ZwInit zwInit;
    public static ZwToken zwToken;
    public static int isUserVip;
}
