/*
 * Sends account, login, verification and user-center requests for the SDK, one static method per
 * server endpoint, each taking a ZwHttpCallback to be handed to ZwHttpUtil. Most methods follow
 * one path: start from the shared base fields in BaseHasMap.getBaseInfo, add that operation's
 * fields, turn the map into a URL parameter string, AES encrypt it, remove newlines, Base64-encode
 * it URL-safe without wrapping, and post the text to a relative path. When encryption returns
 * null, no request is made; a long toast with code -202 is shown instead, and this class never
 * calls the callback. switchLogin differs: it MD5-signs the plain map and posts it unencrypted.
 * Several methods read the signed-in user from ZwSDK's token or from ZwBaseInfo.gUser, so a login
 * must have set that state first.
 */
package com.fenledor.mobile.net.api;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.ZwUserExtraData;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.base.BaseHasMap;
import com.fenledor.mobile.net.base.ServiceConfig;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.net.utils.ZwHttpUtil;
import com.fenledor.mobile.platform.ZwConnectSDK;
import com.fenledor.mobile.utils.AESCBCUtils;
import com.fenledor.mobile.utils.Md5Utils;

import java.util.SortedMap;

/**
 * Holds no instance state: every method is static and builds a fresh parameter map per call, so
 * calls do not affect one another here.
 */
public class LoginImplAPI {

    /**
     * A compile-time constant, so with false the guarded parameter logging is removed from the
     * build; quickLogin, getCode and submitExtraData call Log.d outside this guard.
     */
    private final static boolean DEBUG = false;


    /**
     * Account-and-password login; the password is added in plain form and is protected only by the
     * encryption step below.
     */
    public static <T> void login(String username, String password, ZwHttpCallback<T> callback) {
        // The base map supplies the shared device and app fields and is built from the SDK's
        // stored context rather than a caller-supplied one.
        SortedMap parameters = BaseHasMap.getBaseInfo(ZwSDK.getInstance().getContext());
        parameters.put("username", username);
        parameters.put("password", password);
        if (DEBUG) {
            Log.d("fenledor", "params: " + parameters.toString());
        }

        // asUrlParams serialises the map, which is a SortedMap, so keys come out in its sorted
        // order and the same fields always give the same string before encryption.
        String encode = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(parameters));
        if (encode != null) {

            // Strips every '\n' from the cipher text so the body is one continuous line; otherwise
            // any line breaks would be carried into the Base64 payload.
            String params = encode.replace("\n", "");
            // getBytes uses the platform default charset, UTF-8 on Android. URL_SAFE swaps '+' and
            // '/' for '-' and '_', and NO_WRAP omits line breaks. For example, "??>" gives bytes
            // 3F 3F 3E, which is standard "Pz8+" but is sent as "Pz8-".
            params = Base64.encodeToString(params.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);

            // The callback is passed through unchanged; success and failure reporting happens
            // inside ZwHttpUtil.
            ZwHttpUtil.getInstance().postText("account/login", params, callback);
        } else {
            // Reached only when encrypt returns null. The toast goes to the activity held by
            // ZwConnectSDK, and the callback is never called, so a caller waiting on it gets no
            // result.
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }


    /**
     * Phone plus SMS code login. code_type is fixed to ServiceConfig.login_phone, so the code must
     * have been requested with that same type through getCode.
     */
    public static <T> void phonelogin(String phone, String code, ZwHttpCallback<T> callback) {
        SortedMap parameters = BaseHasMap.getBaseInfo(ZwSDK.getInstance().getContext());
        parameters.put("phone", phone);
        parameters.put("code_type", ServiceConfig.login_phone);
        parameters.put("code", code);
        if (DEBUG) {
            Log.d("fenledor", "params: " + parameters.toString());
        }
        String encode = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(parameters));
        if (encode != null) {

            String params = encode.replace("\n", "");
            params = Base64.encodeToString(params.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);

            ZwHttpUtil.getInstance().postText("account/phonelogin", params, callback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }

    /**
     * Unlike the other requests, this one sends only the base fields, in plain form, protected by
     * a signature instead of encryption.
     */
    public static <T> void switchLogin(ZwHttpCallback<T> callback) {
        SortedMap<String, String> parameters = BaseHasMap.getBaseInfo(ZwSDK.getInstance().getContext());

        // The signature is computed before "sign" is added, so it covers only the base fields. Any
        // spaces in the result are then removed.
        String sign = Md5Utils.sgin(parameters);
        sign = sign.replace(" ", "");

        parameters.put("sign", sign);

        // post() sends the map itself rather than an encrypted text body.
        ZwHttpUtil.getInstance().post("user/channelfixlogin", parameters, callback);
    }

    /**
     * Sends only the base fields, built from the given activity, so the server sees no
     * user-entered data.
     */
    public static <T> void quickLogin(Activity activity, ZwHttpCallback<T> callback) {
        SortedMap parameters = BaseHasMap.getBaseInfo(activity);
        Log.d("fenledor", "params: " + parameters.toString());
        String encode = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(parameters));
        if (encode != null) {

            String params = encode.replace("\n", "");
            params = Base64.encodeToString(params.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);

            ZwHttpUtil.getInstance().postText("account/quick", params, callback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }

    /**
     * Re-authenticates with a user ID and SDK token that were stored from an earlier login.
     */
    public static <T> void tokenLogin(String userID, String sdkToken, ZwHttpCallback<T> callback) {
        SortedMap parameters = BaseHasMap.getBaseInfo(ZwSDK.getInstance().getContext());
        parameters.put("sdk_token", sdkToken);
        parameters.put("user_id", userID);
        if (DEBUG) {
            Log.d("fenledor", "params: " + parameters.toString());
        }

        String encode = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(parameters));
        if (encode != null) {

            String params = encode.replace("\n", "");
            params = Base64.encodeToString(params.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);

            ZwHttpUtil.getInstance().postText("account/tokenLogin", params, callback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }

    /**
     * Unlike phonelogin, code_type comes from the caller, so it must match the type used when the
     * SMS code was requested.
     */
    public static <T> void phoneRegister(String phone, String code, String codeType, String password, ZwHttpCallback<T> callback) {
        SortedMap parameters = BaseHasMap.getBaseInfo(ZwSDK.getInstance().getContext());
        parameters.put("phone", phone);
        parameters.put("code", code);
        parameters.put("code_type", codeType);
        parameters.put("password", password);
        if (DEBUG) {
            Log.d("fenledor", "params: " + parameters.toString());
        }

        String encode = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(parameters));
        if (encode != null) {

            String params = encode.replace("\n", "");
            params = Base64.encodeToString(params.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);

            ZwHttpUtil.getInstance().postText("account/phoneReg", params, callback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }

    /**
     * Requests an SMS code. Other methods here send code_type values such as
     * ServiceConfig.login_phone, ServiceConfig.find_pwd and "bindphone", so the value given here
     * selects which later request the code is for.
     */
    public static <T> void getCode(String phone, String codeType, ZwHttpCallback<T> callback) {
        SortedMap parameters = BaseHasMap.getBaseInfo(ZwSDK.getInstance().getContext());
        parameters.put("phone", phone);
        parameters.put("code_type", codeType);
        Log.d("fenledor", "params: " + parameters.toString());

        String encode = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(parameters));
        if (encode != null) {

            String params = encode.replace("\n", "");
            params = Base64.encodeToString(params.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);

            ZwHttpUtil.getInstance().postText("message/sms", params, callback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }


    /**
     * Registration with username and password. The fields are the same as in login and only the
     * endpoint differs.
     */
    public static <T> void userRegister(String username, String password, ZwHttpCallback<T> callback) {
        SortedMap parameters = BaseHasMap.getBaseInfo(ZwSDK.getInstance().getContext());
        parameters.put("username", username);
        parameters.put("password", password);
        if (DEBUG) {
            Log.d("fenledor", "params: " + parameters.toString());
        }

        String encode = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(parameters));
        if (encode != null) {

            String params = encode.replace("\n", "");
            params = Base64.encodeToString(params.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);

            ZwHttpUtil.getInstance().postText("account/reg", params, callback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }


    /**
     * Resets a password with a phone SMS code; code_type is fixed to ServiceConfig.find_pwd.
     */
    public static <T> void forgetPassword(String phone, String code, String password, ZwHttpCallback<T> callback) {
        SortedMap parameters = BaseHasMap.getBaseInfo(ZwSDK.getInstance().getContext());
        parameters.put("phone", phone);
        parameters.put("code", code);
        parameters.put("code_type", ServiceConfig.find_pwd);
        parameters.put("password", password);
        // confirm_password is filled with the same password, so any server-side confirmation check
        // always matches.
        parameters.put("confirm_password", password);
        if (DEBUG) {
            Log.d("fenledor", "params: " + parameters.toString());
        }

        String encode = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(parameters));
        if (encode != null) {

            String params = encode.replace("\n", "");
            params = Base64.encodeToString(params.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);

            ZwHttpUtil.getInstance().postText("account/forgotPwd", params, callback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }


    /**
     * All three password values are passed through unchecked, so comparing newPassword with
     * againPassword is left to the server.
     */
    public static <T> void modifyPassword(String username, String oldPassword, String newPassword, String againPassword, ZwHttpCallback<T> callback) {
        SortedMap parameters = BaseHasMap.getBaseInfo(ZwSDK.getInstance().getContext());
        parameters.put("username", username);
        parameters.put("password", oldPassword);
        parameters.put("new_password", newPassword);
        parameters.put("confirm_password", againPassword);
        if (DEBUG) {
            Log.d("fenledor", "params: " + parameters.toString());
        }

        String encode = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(parameters));
        if (encode != null) {

            String params = encode.replace("\n", "");
            params = Base64.encodeToString(params.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);

            ZwHttpUtil.getInstance().postText("account/editpwd", params, callback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }


    public static <T> void bindingPhone(String userID, String phone, String code, ZwHttpCallback<T> callback) {
        SortedMap parameters = BaseHasMap.getBaseInfo(ZwSDK.getInstance().getContext());
        parameters.put("user_id", userID);
        parameters.put("phone", phone);
        parameters.put("code", code);
        // A literal code_type rather than a ServiceConfig constant; getCode must be called with
        // "bindphone" for this code to match.
        parameters.put("code_type", "bindphone");
        if (DEBUG) {
            Log.d("fenledor", "params: " + parameters.toString());
        }

        String encode = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(parameters));
        if (encode != null) {

            String params = encode.replace("\n", "");
            params = Base64.encodeToString(params.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);

            ZwHttpUtil.getInstance().postText("account/bindPhone", params, callback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }


    /**
     * Binds a real name and ID card number to the given user ID. No local format check is done on
     * either value.
     */
    public static <T> void bindingCard(String userID, String realName, String idCard, ZwHttpCallback<T> callback) {
        SortedMap parameters = BaseHasMap.getBaseInfo(ZwSDK.getInstance().getContext());
        parameters.put("user_id", userID);
        parameters.put("real_name", realName);
        parameters.put("idcard", idCard);
        if (DEBUG) {
            Log.d("fenledor", "params: " + parameters.toString());
        }

        String encode = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(parameters));
        if (encode != null) {

            String params = encode.replace("\n", "");
            params = Base64.encodeToString(params.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);

            ZwHttpUtil.getInstance().postText("account/bindIdcard", params, callback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }


    /**
     * Reports role and server data for the signed-in user to the log endpoint. The user ID and
     * username come from ZwSDK's current token, not from userExtraData.
     */
    public static <T> void submitExtraData(ZwUserExtraData userExtraData, ZwHttpCallback<T> callback) {
        SortedMap parameters = BaseHasMap.getBaseInfo(ZwSDK.getInstance().getContext());
        // Appending "" turns the user ID into a String before it is put in the map.
        parameters.put("user_id", ZwSDK.getInstance().getZWToken().getUserID()+"");
        parameters.put("username", ZwSDK.getInstance().getZWToken().getUsername());//sdk用户名

        parameters.put("logtype", userExtraData.getDataType());
        parameters.put("roleid", userExtraData.getRoleID());
        parameters.put("rolelevel", userExtraData.getRoleLevel());
        parameters.put("rolename", userExtraData.getRoleName());


        // The server ID is also turned into a String; the role fields above are put as their
        // getters return them.
        parameters.put("serverid", userExtraData.getServerID() + "");
        parameters.put("server_name", userExtraData.getServerName());

        Log.d("fenledor", "params: " + parameters.toString());

        String encode = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(parameters));
        if (encode != null) {

            String params = encode.replace("\n", "");
            params = Base64.encodeToString(params.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);

            ZwHttpUtil.getInstance().postText("message/logs", params, callback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }


    //注销删除账号接口
    public static <T> void deleteAccount(Activity activity, ZwHttpCallback<T> callback) {
        // Uses the given activity both for the base fields and for the error toast. The current
        // token's user ID and SDK token identify the account to delete.
        SortedMap parameters = BaseHasMap.getBaseInfo(activity);
        parameters.put("user_id", ZwSDK.getInstance().getZWToken().getUserID() + "");
        parameters.put("sdk_token", ZwSDK.getInstance().getZWToken().getSdkToken());

        if (DEBUG) {
            Log.d("fenledor", "params: " + parameters.toString());
        }

        String encode = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(parameters));
        if (encode != null) {

            String params = encode.replace("\n", "");
            params = Base64.encodeToString(params.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            // Under DEBUG this logs the final encoded body, which is exactly what is posted.
            if (DEBUG) {
                Log.e("fenledor", "deleteAccount: "+params );
            }

            // Sent through postChannelText on a channel path, unlike the account requests above.
            ZwHttpUtil.getInstance().postChannelText("channel/account/del", params, callback);
        } else {
            ToastUtil.showLong(activity, "请求网络失败，-202");
        }
    }


    //查询用户是否是vip，用户中心
    public static <T> void getUserVip(Activity activity, ZwHttpCallback<T> callback) {

        // Reads ZwBaseInfo.gUser directly, so a NullPointerException is thrown if no user has been
        // stored. The ID goes under the key "uid", not "user_id".
        SortedMap parameters = BaseHasMap.getBaseInfo(activity);
        parameters.put("uid", ZwBaseInfo.gUser.getUser_id() + "");
        parameters.put("sdk_token", ZwBaseInfo.gUser.getSdk_token());

        if (DEBUG) {
            Log.d("fenledor", "params: " + parameters.toString());
        }

        String encode = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(parameters));
        if (encode != null) {

            String params = encode.replace("\n", "");
            // Same encoding as in the other methods, split into two steps.
            byte[] treasure = params.getBytes();
            params = Base64.encodeToString(treasure, Base64.URL_SAFE | Base64.NO_WRAP);

            // Has the same parameters as isVip but goes to a different path through postText.
            ZwHttpUtil.getInstance().postText("periodsubscribe/isVip", params, callback);
        } else {
            ToastUtil.showLong(activity, "请求网络失败，-202");
        }
    }


    //验证码登录/注册（自动注册）
    public static <T> void codeLogin(Activity activity, String phone, String code, ZwHttpCallback<T> callback) {
        // Log in or register with a phone SMS code. No code_type is sent, unlike phonelogin.
        SortedMap parameters = BaseHasMap.getBaseInfo(activity);
        parameters.put("phone",phone);
        parameters.put("code",code);

        if (DEBUG) {
            Log.d("fenledor", "params: " + parameters.toString());
        }

        String encode = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(parameters));
        if (encode != null) {

            String params = encode.replace("\n", "");
            params = Base64.encodeToString(params.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);

            // Uses postTextNotV3, which is shared by the remaining user-center requests.
            ZwHttpUtil.getInstance().postTextNotV3("Periodsubscribev2/app/phoneRegOrLogin", params, callback);
        } else {
            ToastUtil.showLong(activity, "请求网络失败，-202");
        }
    }


    //查询用户是否是vip，用户中心
    public static <T> void isVip(Activity activity, ZwHttpCallback<T> callback) {

        // Builds the same uid and sdk_token fields as getUserVip, read from ZwBaseInfo.gUser,
        // which must be set.
        SortedMap parameters = BaseHasMap.getBaseInfo(activity);
        parameters.put("uid", ZwBaseInfo.gUser.getUser_id() + "");
        parameters.put("sdk_token", ZwBaseInfo.gUser.getSdk_token());

        if (DEBUG) {
            Log.d("fenledor", "params: " + parameters.toString());
        }

        String encode = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(parameters));
        if (encode != null) {

            String params = encode.replace("\n", "");
            byte[] treasure = params.getBytes();
            params = Base64.encodeToString(treasure, Base64.URL_SAFE | Base64.NO_WRAP);

            // Differs from getUserVip only in this path and in calling postTextNotV3.
            ZwHttpUtil.getInstance().postTextNotV3("Periodsubscribev2/app/isVip", params, callback);
        } else {
            ToastUtil.showLong(activity, "请求网络失败，-202");
        }
    }








    //本机号码一键登录-app用户中心
    public static <T> void phoneQuickLogin(Activity activity, String token , ZwHttpCallback<T> callback) {
        // The caller supplies the token, and it is the only field added to the base map.
        SortedMap parameters = BaseHasMap.getBaseInfo(activity);
        parameters.put("token",token);

        if (DEBUG) {
            Log.d("fenledor", "params: " + parameters.toString());
        }

        String encode = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(parameters));
        if (encode != null) {

            String params = encode.replace("\n", "");
            params = Base64.encodeToString(params.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);

            ZwHttpUtil.getInstance().postTextNotV3("Periodsubscribev2/app/clickLogin", params, callback);
        } else {
            ToastUtil.showLong(activity, "请求网络失败，-202");
        }
    }


    //闪验登录绑定手机号 - 用户中心
    public static <T> void shanYanBindPhone(Context context, String token , ZwHttpCallback<T> callback) {
        // Accepts any Context, so the error toast below can be shown without an activity. Depends
        // on ZwBaseInfo.gUser being set.
        SortedMap parameters = BaseHasMap.getBaseInfo(context);
        parameters.put("token",token);
        // Here the user ID is put as returned, without the + "" step used in the other methods.
        parameters.put("user_id", ZwBaseInfo.gUser.getUser_id());

        if (DEBUG) {
            Log.d("fenledor", "params: " + parameters.toString());
        }

        String encode = AESCBCUtils.getInstance().encrypt(AESCBCUtils.asUrlParams(parameters));
        if (encode != null) {

            String params = encode.replace("\n", "");
            params = Base64.encodeToString(params.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);

            // The path has a leading '/', unlike the other paths here; how it joins the base URL
            // is decided inside ZwHttpUtil.
            ZwHttpUtil.getInstance().postTextNotV3("/periodsubscribev2/app/bindPhone", params, callback);
        } else {
            ToastUtil.showLong(context, "请求网络失败，-202");
        }
    }
}
