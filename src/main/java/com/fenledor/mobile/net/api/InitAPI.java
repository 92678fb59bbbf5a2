/*
 * Builds request parameters for SDK start-up and for diagnostic log reports, encrypts them and
 * posts them as text through ZwHttpUtil. Every method uses the same steps: AESCBCUtils.asUrlParams
 * turns a SortedMap into one string, which is encrypted, stripped of newlines, Base64-encoded
 * URL-safe without wrapping and posted to a relative path. When encryption yields null, a long
 * toast with code -202 is shown instead and the callback is never called. The five crash methods
 * first refresh the static ZwBaseInfo fields, the same ones initPem reads. They differ only in the
 * event value and in what they log.
 */
package com.fenledor.mobile.net.api;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.ZwSDKTools;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.base.BaseHasMap;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.net.utils.ZwHttpUtil;
import com.fenledor.mobile.platform.ZwControlCenter;
import com.fenledor.mobile.utils.AESCBCUtils;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Has only static methods and no fields, so it keeps no state of its own. All shared state lives
 * in ZwBaseInfo and the singletons it queries.
 */
public class InitAPI {

    /**
     * Adds install to the base parameters and posts to app/init. install is sent as its decimal
     * text, so 1 becomes "1".
     */
    public static <T> void initSDK(Activity activity, int install, ZwHttpCallback<T> callback) {

        // A SortedMap iterates keys in natural order, so the string built from it does not depend
        // on insertion order.
        SortedMap<String, String> params = BaseHasMap.getBaseInfo(activity);
        params.put("install", install + "");

        // Logs the parameters in plain text before they are encrypted.
        Log.d("fenledor", "params: " + params.toString());
        String text = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(params));
        // Encryption may return null, so the payload is built and sent only when there is a
        // result.
        if (text != null) {
            // Drops any newlines from the encrypted text so the second encoding works on a single
            // line.
            text = text.replace("\n", "");
            // URL_SAFE uses '-' and '_' in place of '+' and '/', and NO_WRAP adds no line breaks,
            // so the body is one unbroken token. getBytes uses the platform charset, which is
            // UTF-8 on Android.
            text = Base64.encodeToString(text.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            ZwHttpUtil.getInstance().postText("app/init", text, callback);
        }else {
            // The callback receives nothing on this branch.
            ToastUtil.showLong(activity, "请求网络失败，-202");
        }
    }

    /**
     * Sends only game_id, game_pkg and partner_id to api/init1, without the base info, so those
     * static fields must be set first. A null field is stored as a null value, which TreeMap
     * permits.
     */
    public static <T> void initPem(Context activity, ZwHttpCallback<T> callback) {

        // 声明一个TreeMap
        SortedMap<String, String> params = new TreeMap<>();
        params.put("game_id",ZwBaseInfo.gGame_id);
        params.put("game_pkg", ZwBaseInfo.gGame_pkg);
        params.put("partner_id", ZwBaseInfo.gPartner_id);

        Log.d("fenledor", "params: " + params.toString());
        String text = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(params));
        if (text != null) {
            text = text.replace("\n", "");
            text = Base64.encodeToString(text.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            ZwHttpUtil.getInstance().postText("api/init1", text, callback);
        }else {
            ToastUtil.showLong(activity, "请求网络失败，-202");
        }
    }

    /**
     * Reports a trace under event shantui_log to message/logs. error must not be null, since
     * getBytes is called on it.
     */
    public static <T> void crashLog(Context context, String error, ZwHttpCallback<T> callback) {
        // Overwrites the shared ZwBaseInfo fields before the base map is built, so this call also
        // changes what later requests such as initPem send.
        ZwBaseInfo.gGame_id = ZwSDKTools.getMetaData(context,"zw_game_id");
        ZwBaseInfo.gGame_pkg = ZwSDKTools.getMetaData(context, "zw_game_pkg");
        ZwBaseInfo.gPartner_id = ZwSDKTools.getMetaData(context, "zw_partner_id");
        // The ad mark comes from ZwSDK.getMarkID and is stored globally, like the three meta-data
        // values.
        ZwBaseInfo.gAd_mark = ZwSDK.getInstance().getMarkID(context);

        SortedMap<String, String> params = BaseHasMap.getBaseInfo(context);
        // The logged text is the same Base64 form that goes into logdata.
        Log.d("fenledor", "error: " + Base64.encodeToString(error.getBytes(), Base64.DEFAULT));

        // Base64.DEFAULT wraps at 76 characters and ends with a newline, so "abc" becomes YWJj
        // plus a newline. These newlines sit inside the plaintext and are encrypted with it,
        // unlike the ones removed after encryption.
        params.put("logdata", Base64.encodeToString(error.getBytes(), Base64.DEFAULT));
        params.put("logtype", "trace");
        params.put("event", "shantui_log");

        // Without a token, user_id and username are sent as "0", so both keys are always present.
        // The token is fetched again for each value.
        if (ZwSDK.getInstance().getZWToken()!=null) {
            params.put("user_id",String.valueOf(ZwSDK.getInstance().getZWToken().getUserID()));
            params.put("username",ZwSDK.getInstance().getZWToken().getUsername());
        }else {
            params.put("user_id","0");
            params.put("username","0");
        }
        // The same rule holds for role and server: all four keys are sent, with "0" when no extra
        // data is set.
        if (ZwControlCenter.getInstance().getUserExtraData()!=null) {
            params.put("roleid",ZwControlCenter.getInstance().getUserExtraData().getRoleID());
            params.put("rolename",ZwControlCenter.getInstance().getUserExtraData().getRoleName());
            params.put("serverid",ZwControlCenter.getInstance().getUserExtraData().getServerID());
            params.put("server_name",ZwControlCenter.getInstance().getUserExtraData().getServerName());
        }else {
            params.put("roleid","0");
            params.put("rolename","0");
            params.put("serverid","0");
            params.put("server_name","0");
        }

        Log.d("fenledor", "params: " + params.toString());
        // asUrlParams runs once for this log line and again for encryption.
        Log.d("fenledor", "asUrlParams："+AESCBCUtils.asUrlParams(params));

        String text = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(params));
        if (text != null) {
            text = text.replace("\n", "");
            text = Base64.encodeToString(text.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            ZwHttpUtil.getInstance().postText("message/logs", text, callback);
        }else {
            ToastUtil.showLong(context, "请求网络失败，-202");
        }
    }


    /**
     * Sends the trace with event oaidErrorLog and is otherwise built like crashLog.
     */
    public static <T> void crashOAIDLog(Context context, String error, ZwHttpCallback<T> callback) {
        ZwBaseInfo.gGame_id = ZwSDKTools.getMetaData(context,"zw_game_id");
        ZwBaseInfo.gGame_pkg = ZwSDKTools.getMetaData(context, "zw_game_pkg");
        ZwBaseInfo.gPartner_id = ZwSDKTools.getMetaData(context, "zw_partner_id");
        ZwBaseInfo.gAd_mark = ZwSDK.getInstance().getMarkID(context);

        SortedMap<String, String> params = BaseHasMap.getBaseInfo(context);
        // Logs error as plain text, while the other crash methods log its Base64 form.
        Log.d("fenledor", "error: " + error);

        params.put("logdata", Base64.encodeToString(error.getBytes(), Base64.DEFAULT));
        params.put("logtype", "trace");
        params.put("event", "oaidErrorLog");

        if (ZwSDK.getInstance().getZWToken()!=null) {
            params.put("user_id",String.valueOf(ZwSDK.getInstance().getZWToken().getUserID()));
            params.put("username",ZwSDK.getInstance().getZWToken().getUsername());
        }else {
            params.put("user_id","0");
            params.put("username","0");
        }
        if (ZwControlCenter.getInstance().getUserExtraData()!=null) {
            params.put("roleid",ZwControlCenter.getInstance().getUserExtraData().getRoleID());
            params.put("rolename",ZwControlCenter.getInstance().getUserExtraData().getRoleName());
            params.put("serverid",ZwControlCenter.getInstance().getUserExtraData().getServerID());
            params.put("server_name",ZwControlCenter.getInstance().getUserExtraData().getServerName());
        }else {
            params.put("roleid","0");
            params.put("rolename","0");
            params.put("serverid","0");
            params.put("server_name","0");
        }


        Log.d("fenledor", "params: " + params.toString());
        Log.d("fenledor", "asUrlParams："+AESCBCUtils.asUrlParams(params));

        String text = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(params));
        if (text != null) {
            text = text.replace("\n", "");
            text = Base64.encodeToString(text.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            ZwHttpUtil.getInstance().postText("message/logs", text, callback);
        }else {
            ToastUtil.showLong(context, "请求网络失败，-202");
        }
    }


    /**
     * Sends the trace with event oaidNotGetErrorLog and is built exactly like crashLog apart from
     * that value.
     */
    public static <T> void crashNotGetOAIDLog(Context context, String error, ZwHttpCallback<T> callback) {
        ZwBaseInfo.gGame_id = ZwSDKTools.getMetaData(context,"zw_game_id");
        ZwBaseInfo.gGame_pkg = ZwSDKTools.getMetaData(context, "zw_game_pkg");
        ZwBaseInfo.gPartner_id = ZwSDKTools.getMetaData(context, "zw_partner_id");
        ZwBaseInfo.gAd_mark = ZwSDK.getInstance().getMarkID(context);

        SortedMap<String, String> params = BaseHasMap.getBaseInfo(context);
        Log.d("fenledor", "error: " + Base64.encodeToString(error.getBytes(), Base64.DEFAULT));

        params.put("logdata", Base64.encodeToString(error.getBytes(), Base64.DEFAULT));
        params.put("logtype", "trace");
        params.put("event", "oaidNotGetErrorLog");

        if (ZwSDK.getInstance().getZWToken()!=null) {
            params.put("user_id",String.valueOf(ZwSDK.getInstance().getZWToken().getUserID()));
            params.put("username",ZwSDK.getInstance().getZWToken().getUsername());
        }else {
            params.put("user_id","0");
            params.put("username","0");
        }
        if (ZwControlCenter.getInstance().getUserExtraData()!=null) {
            params.put("roleid",ZwControlCenter.getInstance().getUserExtraData().getRoleID());
            params.put("rolename",ZwControlCenter.getInstance().getUserExtraData().getRoleName());
            params.put("serverid",ZwControlCenter.getInstance().getUserExtraData().getServerID());
            params.put("server_name",ZwControlCenter.getInstance().getUserExtraData().getServerName());
        }else {
            params.put("roleid","0");
            params.put("rolename","0");
            params.put("serverid","0");
            params.put("server_name","0");
        }


        Log.d("fenledor", "params: " + params.toString());
        Log.d("fenledor", "asUrlParams："+AESCBCUtils.asUrlParams(params));

        String text = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(params));
        if (text != null) {
            text = text.replace("\n", "");
            text = Base64.encodeToString(text.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            ZwHttpUtil.getInstance().postText("message/logs", text, callback);
        }else {
            ToastUtil.showLong(context, "请求网络失败，-202");
        }
    }

    /**
     * Uses event oaidCacheErrorLog. All other parameters, the path and the failure toast match
     * crashLog.
     */
    public static <T> void crashCacheOAIDLog(Context context, String error, ZwHttpCallback<T> callback) {
        ZwBaseInfo.gGame_id = ZwSDKTools.getMetaData(context,"zw_game_id");
        ZwBaseInfo.gGame_pkg = ZwSDKTools.getMetaData(context, "zw_game_pkg");
        ZwBaseInfo.gPartner_id = ZwSDKTools.getMetaData(context, "zw_partner_id");
        ZwBaseInfo.gAd_mark = ZwSDK.getInstance().getMarkID(context);

        SortedMap<String, String> params = BaseHasMap.getBaseInfo(context);
        Log.d("fenledor", "error: " + Base64.encodeToString(error.getBytes(), Base64.DEFAULT));

        params.put("logdata", Base64.encodeToString(error.getBytes(), Base64.DEFAULT));
        params.put("logtype", "trace");
        params.put("event", "oaidCacheErrorLog");

        if (ZwSDK.getInstance().getZWToken()!=null) {
            params.put("user_id",String.valueOf(ZwSDK.getInstance().getZWToken().getUserID()));
            params.put("username",ZwSDK.getInstance().getZWToken().getUsername());
        }else {
            params.put("user_id","0");
            params.put("username","0");
        }
        if (ZwControlCenter.getInstance().getUserExtraData()!=null) {
            params.put("roleid",ZwControlCenter.getInstance().getUserExtraData().getRoleID());
            params.put("rolename",ZwControlCenter.getInstance().getUserExtraData().getRoleName());
            params.put("serverid",ZwControlCenter.getInstance().getUserExtraData().getServerID());
            params.put("server_name",ZwControlCenter.getInstance().getUserExtraData().getServerName());
        }else {
            params.put("roleid","0");
            params.put("rolename","0");
            params.put("serverid","0");
            params.put("server_name","0");
        }


        Log.d("fenledor", "params: " + params.toString());
        Log.d("fenledor", "asUrlParams："+AESCBCUtils.asUrlParams(params));

        String text = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(params));
        if (text != null) {
            text = text.replace("\n", "");
            text = Base64.encodeToString(text.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            ZwHttpUtil.getInstance().postText("message/logs", text, callback);
        }else {
            ToastUtil.showLong(context, "请求网络失败，-202");
        }
    }

    /**
     * Uses event uuidCacheErrorLog. As with the others, the error text travels Base64-encoded
     * inside logdata, and a null encryption result only shows the toast.
     */
    public static <T> void crashCacheUUIDLog(Context context, String error, ZwHttpCallback<T> callback) {
        ZwBaseInfo.gGame_id = ZwSDKTools.getMetaData(context,"zw_game_id");
        ZwBaseInfo.gGame_pkg = ZwSDKTools.getMetaData(context, "zw_game_pkg");
        ZwBaseInfo.gPartner_id = ZwSDKTools.getMetaData(context, "zw_partner_id");
        ZwBaseInfo.gAd_mark = ZwSDK.getInstance().getMarkID(context);

        SortedMap<String, String> params = BaseHasMap.getBaseInfo(context);
        Log.d("fenledor", "error: " + Base64.encodeToString(error.getBytes(), Base64.DEFAULT));

        params.put("logdata", Base64.encodeToString(error.getBytes(), Base64.DEFAULT));
        params.put("logtype", "trace");
        params.put("event", "uuidCacheErrorLog");

        if (ZwSDK.getInstance().getZWToken()!=null) {
            params.put("user_id",String.valueOf(ZwSDK.getInstance().getZWToken().getUserID()));
            params.put("username",ZwSDK.getInstance().getZWToken().getUsername());
        }else {
            params.put("user_id","0");
            params.put("username","0");
        }
        if (ZwControlCenter.getInstance().getUserExtraData()!=null) {
            params.put("roleid",ZwControlCenter.getInstance().getUserExtraData().getRoleID());
            params.put("rolename",ZwControlCenter.getInstance().getUserExtraData().getRoleName());
            params.put("serverid",ZwControlCenter.getInstance().getUserExtraData().getServerID());
            params.put("server_name",ZwControlCenter.getInstance().getUserExtraData().getServerName());
        }else {
            params.put("roleid","0");
            params.put("rolename","0");
            params.put("serverid","0");
            params.put("server_name","0");
        }


        Log.d("fenledor", "params: " + params.toString());
        Log.d("fenledor", "asUrlParams："+AESCBCUtils.asUrlParams(params));

        String text = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(params));
        if (text != null) {
            text = text.replace("\n", "");
            text = Base64.encodeToString(text.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            ZwHttpUtil.getInstance().postText("message/logs", text, callback);
        }else {
            ToastUtil.showLong(context, "请求网络失败，-202");
        }
    }
}
