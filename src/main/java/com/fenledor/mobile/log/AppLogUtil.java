/*
 * Builds and sends a button-click trace log. buttonBuriedPoint first writes the game, package,
 * partner and ad-mark identifiers into the shared ZwBaseInfo fields. It then gathers base request
 * fields, the current user and the current role data into a sorted map. Finally it encrypts the
 * map as URL parameters, Base64-encodes the result and posts it to "message/logs". The instance
 * hooks for pay, login, register and lifecycle events take their arguments and do nothing.
 */
package com.fenledor.mobile.log;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.ZwSDKTools;
import com.fenledor.game.sdk.ZwUserExtraData;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.base.BaseHasMap;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.net.utils.ZwHttpUtil;
import com.fenledor.mobile.platform.ZwControlCenter;
import com.fenledor.mobile.utils.AESCBCUtils;

import java.util.SortedMap;

public class AppLogUtil {

    public void submitExtraData(ZwUserExtraData userInfo) {

    }

    public void pay() {

    }

    public void getOrder(ZwPayParams payParams) {

    }


    public void setRegister(String kid) {

    }

    public void setLogin(String kid) {

    }

    public void onResume(Activity activity) {

    }

    public void onPause(Activity activity) {

    }

    public void init(Activity activity) {

    }

    /**
     * 上报按钮埋点事件
     *
     * @param context
     * @param event
     * @param callback
     */
    public static <T> void buttonBuriedPoint(final Context context, final String event, ZwHttpCallback<T> callback) {
        // These global fields are overwritten on every call from the context's metadata, so later
        // readers of ZwBaseInfo see the values from the latest event.
        ZwBaseInfo.gGame_id = ZwSDKTools.getMetaData(context, "zw_game_id");
        ZwBaseInfo.gGame_pkg = ZwSDKTools.getMetaData(context, "zw_game_pkg");
        ZwBaseInfo.gPartner_id = ZwSDKTools.getMetaData(context, "zw_partner_id");
        ZwBaseInfo.gAd_mark = ZwSDK.getInstance().getMarkID(context);
        // A SortedMap iterates in key order, so asUrlParams always serializes the fields in the
        // same order whatever order they were put in.
        SortedMap<String, String> map = BaseHasMap.getBaseInfo(context);
        map.put("log_data", "buttonBuriedPoint");
        map.put("logtype", "trace");
        map.put("event",event );
        // With no logged-in user, both fields are set to "0" rather than left out, so every
        // payload carries these keys.
        if (null != ZwBaseInfo.gUser) {
            map.put("user_id", String.valueOf(ZwBaseInfo.gUser.getUser_id()));
            map.put("username", ZwBaseInfo.gUser.getUsername());
        } else {
            map.put("user_id", "0");
            map.put("username", "0");
        }
          /*角色信息，没有时填0*/
        if (null != ZwControlCenter.getInstance().getUserExtraData()) {
            map.put("roleid", ZwControlCenter.getInstance().getUserExtraData().getRoleID());
            map.put("rolename", ZwControlCenter.getInstance().getUserExtraData().getRoleName());
            map.put("serverid", ZwControlCenter.getInstance().getUserExtraData().getServerID());
            map.put("server_name", ZwControlCenter.getInstance().getUserExtraData().getServerName());
        } else {
            map.put("roleid", "0");
            map.put("rolename", "0");
            map.put("serverid", "0");
            map.put("server_name", "0");
        }
        Log.e("fenledor","asUrlParams："+ AESCBCUtils.asUrlParams(map));
        // If encryption returns null, nothing is posted and only a toast is shown, and the
        // callback is never invoked.
        String PostData = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(map));
        if (null != PostData) {
            // Newlines are stripped before URL-safe Base64 with NO_WRAP, so the body is one line
            // with no '+' or '/' characters.
            String SendData = Base64.encodeToString(PostData.replace("\n", "").
                    getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            ZwHttpUtil.getInstance().postText("message/logs", SendData, callback);
        } else {
            ToastUtil.showLong(context, "请求网络失败，-202");
        }


    }
}
