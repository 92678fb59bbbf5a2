/*
 * Parses the account list that ZwGetAccountUtil saves as JSON. A missing key, a null parse result
 * and an empty list all come back as null, so callers have only one case to test.
 */
package com.fenledor.mobile.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.fenledor.mobile.entity.LoginInfo;

import java.util.List;

public class ZwLoginUtil {
    // 账号列表（JSON 数组）在 ZwUtils 偏好文件里的键
    static final String KEY_ACCOUNTS = "fenledor_accounts";

    /**
     * 保存过的账号，最近登录的在最后；没有时返回 null
     */
    public static List<LoginInfo> getLoginInfo(Context context) {
        String json = ZwUtils.getStringKeyForValue(context, KEY_ACCOUNTS);
        if (json.isEmpty()) {
            return null;
        }
        List<LoginInfo> list = JSON.parseArray(json, LoginInfo.class);
        return list == null || list.isEmpty() ? null : list;
    }
}
