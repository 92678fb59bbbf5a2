/*
 * Builds request parameters for ordering, redeem codes, subscription calls, pay amounts and order
 * checks, then sends them through ZwHttpUtil. Each method starts from the sorted map that
 * BaseHasMap.getBaseInfo returns and adds its own keys. Six of the eight methods serialize the map
 * with AESCBCUtils.asUrlParams, encrypt it, strip newlines, Base64-encode the text URL-safe
 * without wrapping, and post that text. getAliInfo posts the plain map, and checkOrder posts the
 * plain map with an MD5 sign added. Methods that add user fields read ZwBaseInfo.gUser or ZwSDK's
 * token, so that user or token must be set before they are called.
 */
package com.fenledor.mobile.net.api;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.base.BaseHasMap;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.net.utils.ZwHttpUtil;
import com.fenledor.mobile.platform.ZwConnectSDK;
import com.fenledor.mobile.utils.AESCBCUtils;
import com.fenledor.mobile.utils.Md5Utils;

import java.util.SortedMap;

/**
 * Every member is static, so the class keeps no state of its own; the state it reads lives in
 * ZwBaseInfo and the SDK singletons.
 */
public class PayImplApi {

    /**
     * 下单
     *
     * @param useParamPrice true 使用参数中的金额，false 使用 ZwBaseInfo.amount
     */
    public static <T> void getOrder(Activity act, ZwPayParams zwPayParams, boolean useParamPrice, ZwHttpCallback<T> callback) {
        // Each call builds a new TreeMap, so the order keys added here share ascending key order
        // with the base keys and never leak into another request.
        SortedMap<String, String> params = BaseHasMap.getBaseInfo(act);
        // gUser must be non-null here; if getUser_id returns a null reference, appending "" yields
        // the text "null" rather than an exception.
        params.put("user_id", ZwBaseInfo.gUser.getUser_id() + "");
        params.put("username", ZwBaseInfo.gUser.getUsername());
        params.put("product_id", zwPayParams.getProductId());
        params.put("product_name", zwPayParams.getProductName());
        params.put("productdesc", zwPayParams.getProductDesc());
        // With useParamPrice false, money comes from ZwBaseInfo.amount even when zwPayParams
        // carries another price; getOrderOrdinary always takes the parameter price.
        if (useParamPrice) {
            params.put("money", zwPayParams.getPrice() + "");
        } else {
            params.put("money", ZwBaseInfo.amount + "");
        }
        params.put("roleid", zwPayParams.getRoleId());
        params.put("rolename", zwPayParams.getRoleName());
        params.put("rolelevel", zwPayParams.getRoleLevel() + "");
        params.put("cp_order_id", zwPayParams.getOrderID());
        params.put("server_id", zwPayParams.getServerId());
        params.put("server_name", zwPayParams.getServerName());
        // A null extension is sent as an empty string, so the key and a non-null value are always
        // present in the map.
        if (zwPayParams.getExtension() == null){
            params.put("extension","");
        }else {
            params.put("extension", zwPayParams.getExtension());
        }
        Log.d("fenledor", "params: " + params.toString());
        // The whole sorted map becomes one string that is encrypted as a unit, so no individual
        // key travels in plain form on this path.
        String asUrlParams = AESCBCUtils.asUrlParams(params);
        String encrypt = AESCBCUtils.getInstance().encrypt(asUrlParams);
        // encrypt reports failure as null; then nothing is posted, the callback is not called
        // here, and a toast with code -202 appears on ZwConnectSDK's current activity, not on act.
        if (encrypt != null) {
            // Newlines in the encrypted text are removed first so they never become part of the
            // Base64 input.
            String input = encrypt.replace("\n", "");
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] originalInput = input.getBytes();
            // URL_SAFE writes '-' and '_' in place of '+' and '/', and NO_WRAP keeps the result on
            // one line; for example, bytes FB FF encode to "-_8=" instead of "+/8=".
            String encoded = Base64.encodeToString(originalInput, Base64.URL_SAFE | Base64.NO_WRAP);
            // getOrderOrdinary posts to this same order/create endpoint, so the two requests
            // differ only in where money comes from.
            ZwHttpUtil.getInstance().postText("order/create", encoded, callback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }

    /**
     * Behaves as getOrder with useParamPrice true: money is always the price from zwPayParams.
     */
    public static <T> void getOrderOrdinary(Activity act, ZwPayParams zwPayParams, ZwHttpCallback<T> callback) {
        SortedMap<String, String> params = BaseHasMap.getBaseInfo(act);
        params.put("user_id", ZwBaseInfo.gUser.getUser_id() + "");
        params.put("username", ZwBaseInfo.gUser.getUsername());
        params.put("product_id", zwPayParams.getProductId());
        params.put("product_name", zwPayParams.getProductName());
        params.put("productdesc", zwPayParams.getProductDesc());
        //金额
        params.put("money", zwPayParams.getPrice() + "");
        params.put("roleid", zwPayParams.getRoleId());
        params.put("rolename", zwPayParams.getRoleName());
        params.put("rolelevel", zwPayParams.getRoleLevel() + "");
        params.put("cp_order_id", zwPayParams.getOrderID());
        params.put("server_id", zwPayParams.getServerId());
        params.put("server_name", zwPayParams.getServerName());
        if (zwPayParams.getExtension() == null){
            params.put("extension","");
        }else {
            params.put("extension", zwPayParams.getExtension());
        }
        Log.d("fenledor", "params: " + params.toString());
        String asUrlParams = AESCBCUtils.asUrlParams(params);
        String encrypt = AESCBCUtils.getInstance().encrypt(asUrlParams);
        if (encrypt != null) {
            String input = encrypt.replace("\n", "");
            byte[] originalInput = input.getBytes();
            String encoded = Base64.encodeToString(originalInput, Base64.URL_SAFE | Base64.NO_WRAP);
            ZwHttpUtil.getInstance().postText("order/create", encoded, callback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }

    /**
     * 激活码api
     */
    public static <T> void cdkeyApi(Activity act, String code, ZwHttpCallback<T> callback) {
        SortedMap<String, String> params = BaseHasMap.getBaseInfo(act);
        // Sends uid and sdk_token taken from gUser instead of user_id and username, so a null
        // gUser fails here as well.
        params.put("uid", ZwBaseInfo.gUser.getUser_id() + "");
        params.put("sdk_token", ZwBaseInfo.gUser.getSdk_token());
        params.put("code", code);
        Log.d("fenledor", "params: " + params.toString());
        String asUrlParams = AESCBCUtils.asUrlParams(params);
        String encrypt = AESCBCUtils.getInstance().encrypt(asUrlParams);
        if (encrypt != null) {
            String input = encrypt.replace("\n", "");
            byte[] originalInput = input.getBytes();
            String encoded = Base64.encodeToString(originalInput, Base64.URL_SAFE | Base64.NO_WRAP);
            // Posts through postTextNotV3, not postText, so the request path differs from the
            // order calls.
            ZwHttpUtil.getInstance().postTextNotV3("periodsubscribev2/app/exchangeDiscountAmount", encoded, callback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }

    /**
     * 包年ali
     */
    public static <T> void getAliInfo(Activity act, String orderNo, ZwHttpCallback<String> callback) {
        SortedMap<String, String> params = BaseHasMap.getBaseInfo(act);
        params.put("uid", ZwBaseInfo.gUser.getUser_id() + "");
        params.put("sdk_token", ZwBaseInfo.gUser.getSdk_token());
        params.put("order_id", orderNo);
        Log.d("fenledor", "params: " + params.toString());
        // Sends the map unencrypted through postMapNotV3Pay. The callback is declared with String
        // results, whatever T the caller picks.
        ZwHttpUtil.getInstance().postMapNotV3Pay("Periodsubscribev2/app/subscribe", params, callback);
    }

    /**
     * 包年--支付宝取消续费
     */
    public static <T> void alipayCancel(Activity act, String external_agreement_no, String order_id, ZwHttpCallback<T> callback) {
        SortedMap<String, String> params = BaseHasMap.getBaseInfo(act);
        // Sends no sdk_token; only uid and the agreement and order numbers identify the request.
        params.put("uid", ZwBaseInfo.gUser.getUser_id() + "");
        params.put("external_agreement_no", external_agreement_no);
        params.put("order_id", order_id);
        Log.d("fenledor", "params: " + params.toString());
        String asUrlParams = AESCBCUtils.asUrlParams(params);
        String encrypt = AESCBCUtils.getInstance().encrypt(asUrlParams);
        if (encrypt != null) {
            String input = encrypt.replace("\n", "");
            byte[] originalInput = input.getBytes();
            String encoded = Base64.encodeToString(originalInput, Base64.URL_SAFE | Base64.NO_WRAP);
            // Uses the encrypted postText path to periodsubscribe/payNotify.
            ZwHttpUtil.getInstance().postText("periodsubscribe/payNotify", encoded, callback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }

    /**
     * 下单 支付金额
     */
    public static <T> void sengPay(Activity act, String amount, ZwHttpCallback<T> callback) {
        // Adds nothing but amount to the base map, so this call does not read gUser.
        SortedMap<String, String> params = BaseHasMap.getBaseInfo(act);
        params.put("amount", amount);
        Log.d("fenledor", "params: " + params.toString());
        String asUrlParams = AESCBCUtils.asUrlParams(params);
        String encrypt = AESCBCUtils.getInstance().encrypt(asUrlParams);
        if (encrypt != null) {
            String input = encrypt.replace("\n", "");
            byte[] originalInput = input.getBytes();
            String encoded = Base64.encodeToString(originalInput, Base64.URL_SAFE | Base64.NO_WRAP);
            ZwHttpUtil.getInstance().postText("message/sendPay", encoded, callback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }

    /**
     * 渠道下单
     */
    public static <T> void getAuthOrder(Activity act, ZwPayParams zwPayParams, ZwHttpCallback<T> callback) {
        SortedMap<String, String> params = BaseHasMap.getBaseInfo(act);
        // The user id and name come from ZwSDK's token, not ZwBaseInfo.gUser, so this call needs
        // that token set instead.
        params.put("user_id", ZwSDK.getInstance().getZWToken().getUserID() + "");
        params.put("username", ZwSDK.getInstance().getZWToken().getUsername());
        params.put("product_id", zwPayParams.getProductId());
        params.put("product_name", zwPayParams.getProductName());
        params.put("productdesc", zwPayParams.getProductDesc());
        params.put("money", zwPayParams.getPrice() + "");
        params.put("roleid", zwPayParams.getRoleId());
        params.put("rolename", zwPayParams.getRoleName());
        params.put("rolelevel", zwPayParams.getRoleLevel() + "");
        params.put("cp_order_id", zwPayParams.getOrderID());
        params.put("server_id", zwPayParams.getServerId());
        params.put("server_name", zwPayParams.getServerName());
        // extension goes in as given; a null value is kept as a null entry in the TreeMap and is
        // not replaced by an empty string.
        params.put("extension", zwPayParams.getExtension());
        Log.d("fenledor", "params: " + params.toString());
        String asUrlParams = AESCBCUtils.asUrlParams(params);
        String encrypt = AESCBCUtils.getInstance().encrypt(asUrlParams);
        if (encrypt != null) {
            String input = encrypt.replace("\n", "");
            byte[] originalInput = input.getBytes();
            String encoded = Base64.encodeToString(originalInput, Base64.URL_SAFE | Base64.NO_WRAP);
            // Posts through postChannelText to channel/account/order instead of order/create.
            ZwHttpUtil.getInstance().postChannelText("channel/account/order", encoded, callback);
        } else {
            ToastUtil.showLong(ZwConnectSDK.getInstance().getActivity(), "请求网络失败，-202");
        }
    }

    /**
     * 查询订单
     */
    public static <T> void checkOrder(String gameOrderId, ZwHttpCallback<T> callback) {
        // The context comes from ZwSDK rather than from an argument, so the caller needs no
        // Activity.
        SortedMap<String, String> params = BaseHasMap.getBaseInfo(ZwSDK.getInstance().getContext());
        params.put("orderid", gameOrderId);
        // The sign is computed before the sign key exists, so it covers only the base fields and
        // orderid.
        String sgin = Md5Utils.sgin(params);
        // Strips every space, not just the outer ones; for example, " ab c " becomes "abc".
        String trim = sgin.trim().replace(" ", "");
        params.put("sign", trim);
        // The plain map, sign included, goes out through postMap.
        ZwHttpUtil.getInstance().postMap("order/check", params, callback);
    }
}
