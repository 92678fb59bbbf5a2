/*
 * Sends requests for the current user to three "sing/" endpoints: pay log, user info and
 * description. Each method starts from the base parameter map, adds the user id and token, and
 * posts through the ZwHttpUtil singleton. With bMap set, the map goes as is; otherwise it is
 * turned into URL parameters, AES-encrypted, Base64-encoded and posted as text. Responses reach
 * the caller through the callback.
 */
package com.fenledor.mobile.net.api;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.base.BaseHasMap;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.net.utils.ZwHttpUtil;
import com.fenledor.mobile.utils.AESCBCUtils;

import java.util.SortedMap;

public class CommonAPI {

    public static <T> void payRecord(Activity activity, boolean bMap, ZwHttpCallback<T> callback) {

        SortedMap<String, String> params = BaseHasMap.getBaseInfo(activity);

        // ZwBaseInfo.gUser must be set before payRecord or isVip is called, because both read it
        // without a null check.
        params.put("uid", ZwBaseInfo.gUser.getUser_id());
        params.put("sdk_token", ZwBaseInfo.gUser.getSdk_token());

        // Only the key names are logged, so the token value stays out of the log.
        Log.d("fenledor", "params: " + params.keySet());

        if (bMap) {
            ZwHttpUtil.getInstance().postMap("sing/paylog", params, bMap, callback);
        } else {
            // The sorted map makes the parameter order fixed by key. A null result means
            // encryption failed, and the request is then dropped.
            String text = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(params));
            if (text != null) {
                // Line breaks are removed from the cipher text before it is Base64-encoded again
                // with no wrapping, so the posted body is a single URL-safe line.
                text = text.replace("\n", "");
                text = Base64.encodeToString(text.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
                ZwHttpUtil.getInstance().postText("sing/paylog", text, bMap, callback);
            }else {
                // The callback is not invoked on this path; the user only sees a toast with code
                // -202.
                ToastUtil.showLong(activity, "请求网络失败，-202");
            }
        }
    }

    public static <T> void isVip(Activity activity, boolean bMap, ZwHttpCallback<T> callback) {

        SortedMap<String, String> params = BaseHasMap.getBaseInfo(activity);

        params.put("uid", ZwBaseInfo.gUser.getUser_id());
        params.put("sdk_token", ZwBaseInfo.gUser.getSdk_token());

        Log.d("fenledor", "params: " + params.keySet());
        if (bMap) {
            ZwHttpUtil.getInstance().postMap("sing/userinfo", params, bMap, callback);
        } else {
            String text = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(params));
            if (text != null) {
                text = text.replace("\n", "");
                text = Base64.encodeToString(text.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
                ZwHttpUtil.getInstance().postText("sing/userinfo", text, bMap, callback);
            }else {
                ToastUtil.showLong(activity, "请求网络失败，-202");
            }
        }
    }

    public static <T> void bannerDescription(Activity activity, boolean bMap, ZwHttpCallback<T> callback) {

        SortedMap<String, String> params = BaseHasMap.getBaseInfo(activity);
        // This endpoint works without a user; in that case only the base info is sent.
        if (ZwBaseInfo.gUser!=null) {
            params.put("uid", ZwBaseInfo.gUser.getUser_id());
            params.put("sdk_token", ZwBaseInfo.gUser.getSdk_token());
        }

        Log.d("fenledor", "params: " + params.keySet());

        if (bMap) {
            ZwHttpUtil.getInstance().postMap("sing/description", params, bMap, callback);
        } else {
            String text = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(params));
            if (text != null) {
                text = text.replace("\n", "");
                text = Base64.encodeToString(text.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
                ZwHttpUtil.getInstance().postText("sing/description", text, bMap, callback);
            }else {
                ToastUtil.showLong(activity, "请求网络失败，-202");
            }
        }
    }
}
