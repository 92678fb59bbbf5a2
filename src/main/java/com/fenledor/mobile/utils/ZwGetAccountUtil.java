/*
 * Stores login results under fixed keys in ZwUtils' preference file, with one writer for each
 * login route. The password route also keeps the JSON account list that ZwLoginUtil.getLoginInfo
 * reads: any entry with the same name is removed and a new one is appended. As a result, names are
 * unique and the last entry is the newest, which getLastLoginInfo returns.
 */
package com.fenledor.mobile.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.fenledor.mobile.entity.LoginInfo;

import java.util.ArrayList;
import java.util.List;

public class ZwGetAccountUtil {

    /**
     * 账号密码登录：保存账号密码，并放到账号列表最后（最近）
     */
    public static void saveLoginInfo(Context context, String user, String pwd) {
        ZwUtils.setSharePreferences(context, "fenledor_account", user);
        ZwUtils.setSharePreferences(context, "fenledor_password", pwd);
        List<LoginInfo> list = ZwLoginUtil.getLoginInfo(context);
        if (list == null) {
            list = new ArrayList<>();
        }
        // Walking backwards keeps the indices valid after a removal. For example, [a,b,a] with
        // user a removes index 2 and then index 0, leaving [b], and the append gives [b,a].
        for (int i = list.size() - 1; i >= 0; i--) {
            if (user.equals(list.get(i).getU())) {
                list.remove(i);
            }
        }
        list.add(new LoginInfo(user, pwd));
        ZwUtils.setSharePreferences(context, ZwLoginUtil.KEY_ACCOUNTS, JSON.toJSONString(list));
    }

    /**
     * 快速登录成功：下次走 token 登录
     */
    public static void saveLoginInfo(Context context, String username, String sdkToken, String userId) {
        ZwUtils.setSharePreferences(context, "fenledor_account", username);
        ZwUtils.setSharePreferences(context, "fenledor_token", sdkToken);
        ZwUtils.setSharePreferences(context, "fenledor_user", userId);
        ZwUtils.setSharePreferences(context, "fenledor_auto_login", true);
    }

    /**
     * 手机号登录：调用方传入的是 (userId, 手机号/账号, sdkToken)
     */
    public static void savePhoneLoginInfo(Context context, String userId, String account, String sdkToken) {
        ZwUtils.setSharePreferences(context, "fenledor_user", userId);
        ZwUtils.setSharePreferences(context, "fenledor_account", account);
        ZwUtils.setSharePreferences(context, "fenledor_token", sdkToken);
    }

    /**
     * 最近登录的账号（列表最后一个）
     */
    public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> list) {
        // An empty list throws IndexOutOfBoundsException; the context argument is never read.
        return list.get(list.size() - 1);
    }
}
