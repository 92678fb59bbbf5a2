/*
 * Holds shared payment and session state as a lazily created singleton, and drives the SDK's
 * logout, exit, data submission and payment flows. sdkPay stores the caller's listener and
 * parameters, then picks a path from the logged-in user's ad flag. It either requests a
 * subscription order and then Alipay info, or fills in the product price and requests an ordinary
 * order. On a 200 reply it keeps the order, writes its id back into the same parameters object and
 * starts the matching payment activity. Logout clears the token fields, stops the floating view,
 * turns off auto-login and removes pending handler callbacks.
 */
package com.fenledor.mobile.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.widget.Toast;

import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.ZwUserExtraData;
import com.google.gson.Gson;
import com.fenledor.mobile.activity.ZwAliSubscribeActivity;
import com.fenledor.mobile.activity.ZwWebPayActivity;
import com.fenledor.mobile.activity.login.ZwPrivacyActivity;
import com.fenledor.mobile.base.ZwAppInfo;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.api.PayImplApi;
import com.fenledor.mobile.net.bean.ALiBaseData;
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.net.entity.UserData;
import com.fenledor.mobile.net.entity.ZwOrder;
import com.fenledor.mobile.net.entity.ZwOrderBean;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.utils.HandlerThreadUtils;
import com.fenledor.mobile.utils.ZwUtils;

import java.util.List;

public class ZwControlCenter {
    /**
     * Set only by setOrder or by a successful order reply in sdkPay; null until then.
     */
    private ZwOrder order;

    /**
     * Created on the first getInstance call; later calls return the same object, so the fields
     * below are shared by every caller.
     */
    private static ZwControlCenter instance;
    /**
     * Replaced by each sdkPay or sdkAuthPay call. The sdkPay callbacks use their own parameter,
     * but aliSubscribe reads this field, so a newer pay call changes who gets the subscription
     * result.
     */
    private ZwPayListener payListener;
    private ZwPayParams payParams;
    private ZwUserExtraData extraData;

    public static ZwControlCenter getInstance() {
        if(instance == null) {
            instance = new ZwControlCenter();
        }
        return instance;
    }

    public ZwOrder getOrder() {
        return order;
    }

    public void setOrder(ZwOrder order) {
        this.order = order;
    }

    public ZwPayParams getPayParams() {
        return payParams;
    }

    public ZwUserExtraData getUserExtraData() {
        return extraData;
    }

    public ZwPayListener getPayListener() {
        return payListener;
    }

    public void queryAntiAddiction(Activity activity) {
    }

    /**
     * Token fields are cleared before the logout result is sent, so anything reacting to that
     * result already sees no user.
     */
    public void sdkLogout(Activity activity) {
        //清楚 User表数据
        setUserInfoNull();
        //停止 悬浮窗
        ZwLoginControl.getInstance().stopFloatView();
        //清除 自动登录
        ZwUtils.setSharePreferences(activity,"fenledor_auto_login", false);

        ZwSDK.getInstance().onResult(8,"logout success");
        //清楚 所有循环
        HandlerThreadUtils.getInstance().removeCallbacks();
    }

    public void sdkExit(Activity activity) {
        ZwSDK.getInstance().onResult(36,"exit success");
    }

    /**
     * Copies the app info into static fields of ZwBaseInfo, so the last call wins for all code
     * that reads them.
     */
    public void initAppInfo(ZwAppInfo appInfo) {
        ZwBaseInfo.gContext = appInfo.getCtx();
        ZwBaseInfo.gGame_id = appInfo.getGame_id();
        ZwBaseInfo.gGame_pkg = appInfo.getGame_pkg();
        ZwBaseInfo.gPartner_id = appInfo.getPartner_id();
        ZwBaseInfo.gAd_mark = appInfo.getAd_mark();
    }

    /**
     * Maps the platform's constants to ActivityInfo values. Any value not listed, for example 99,
     * falls to the default and gives SCREEN_ORIENTATION_SENSOR.
     */
    public void setScreenOrientation(int orientation) {
        switch (orientation){
            case ZwPlatform.SCREEN_ORIENTATION_PORTRAIT:
                ZwBaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;//竖屏
                break;
            case ZwPlatform.SCREEN_ORIENTATION_LANDSCAPE:
                ZwBaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;//横屏
                break;
            case ZwPlatform.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                ZwBaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            default:
                ZwBaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
        }
    }

    /**
     * The data is stored and the result is reported before the server replies. A null reply is
     * only logged and a failed request is ignored, so callers never hear of upload errors.
     */
    public void submitExtraData(ZwUserExtraData userExtraData) {
        this.extraData = userExtraData;
        ZwSDK.getInstance().onResult(42,"sdk submitExtraData");

        LoginImplAPI.submitExtraData(userExtraData, new ZwHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (response != null) {
                    Log.d("fenledor", "code: " + response.getCode() );
                } else {
                    Log.d("fenledor", "服务器返回失败: " );
                }
            }

            @Override
            public void onFailed(String message) {

            }
        });
    }

    /**
     * Reads ZwBaseInfo.gUser right away, so a user must already be logged in. Code 200 goes on to
     * payment. Code 400 shows the message, opens the privacy screen with loginType "card" and
     * fails the pay. Any other code only shows the message and fails.
     */
    public void sdkPay(Activity activity, ZwPayParams payParams, ZwPayListener payListener) {
        this.payListener = payListener;
        this.payParams = payParams;

        //订阅
        if (ZwBaseInfo.gUser.getIs_ad_user() == 1) {

            ZwLoadingDialog.showDialogForLoading(activity);
            PayImplApi.getOrder(activity, payParams,false, new ZwHttpCallback<ZwOrderBean>() {
                @Override
                public void onSuccess(ZwOrderBean response) {
                    ZwLoadingDialog.cancelDialogForLoading();
                    if (response.getCode() == 200) {
                        // setOrderID changes the same object held in payParams, so getPayParams
                        // then returns the parameters with the server's order id.
                        ZwControlCenter.this.order = response.getData();
                        payParams.setOrderID(response.getData().getOrderid());
                        aliSubscribe(activity,response.getData().getOrderid());
                    } else if (response.getCode() == 400) {
                        ToastUtil.showLong(activity, response.getMessage());
                        Intent intent = new Intent(activity, ZwPrivacyActivity.class);
                        intent.putExtra("loginType", "card");
                        activity.startActivity(intent);
                        payListener.onPayFailed("11get oder fail"  + response.getCode() + response.getMessage());
                    } else {
                        ToastUtil.showLong(activity, response.getMessage());
                        payListener.onPayFailed("11get oder fail"  + response.getCode() + response.getMessage());
                    }
                }

                @Override
                public void onFailed(String message) {
                    ZwLoadingDialog.cancelDialogForLoading();
                    ToastUtil.showShort(activity, message);
                    payListener.onPayFailed("获取订单失败！");
                }
            });

        } else {//普通充值


            // Looks up the price by product id. Each match overwrites the price, so the last
            // duplicate wins. With no match the caller's price is kept. For example, with products
            // {a: 6} and {b: 30} and productId "b", the price becomes 30.
            List<UserData.ProductListDTO> productListDTOS = ZwBaseInfo.gUser.getProductListDTOS();
            for (int i = 0; i<productListDTOS.size();i++) {
                if (productListDTOS.get(i).getId().equals(payParams.getProductId())){
                    payParams.setPrice(productListDTOS.get(i).getAmount());
                }
            }

            ZwLoadingDialog.showDialogForLoading(activity);
            // Unlike the subscription path, this request takes no extra boolean flag.
            PayImplApi.getOrderOrdinary(activity, payParams,new ZwHttpCallback<ZwOrderBean>() {
                @Override
                public void onSuccess(ZwOrderBean response) {
                    ZwLoadingDialog.cancelDialogForLoading();
                    if (response.getCode() == 200) {
                        ZwControlCenter.this.order = response.getData();
                        payParams.setOrderID(response.getData().getOrderid());
                        // On success the web pay screen is opened. Its intent carries no extras.
                        daPay(activity);
                    } else if (response.getCode() == 400) {
                        ToastUtil.showLong(activity, response.getMessage());
                        Intent intent = new Intent(activity, ZwPrivacyActivity.class);
                        intent.putExtra("loginType", "card");
                        activity.startActivity(intent);
                        payListener.onPayFailed("11get oder fail"  + response.getCode() + response.getMessage());
                    } else {
                        ToastUtil.showLong(activity, response.getMessage());
                        payListener.onPayFailed("11get oder fail"  + response.getCode() + response.getMessage());
                    }
                }

                @Override
                public void onFailed(String message) {
                    ZwLoadingDialog.cancelDialogForLoading();
                    ToastUtil.showShort(activity, message);
                    payListener.onPayFailed("获取订单失败！");
                }
            });
        }
    }

    /**
     * Gets the Alipay data for an order that already exists. The reply is trimmed and has its
     * newlines removed before it is checked. A reply that then starts with "{" is parsed as an
     * error body. Anything else is passed on whole as the order string.
     */
    private void aliSubscribe(Activity activity, String orderId) {
        PayImplApi.getAliInfo(activity, orderId, new ZwHttpCallback<String>() {
            @Override
            public void onSuccess(String response) {

                //JSON解析
                if (response.trim().replace("\n", "").startsWith("{")) {
                    // For example, " {"message":"x"}\n" becomes {"message":"x"}. It is parsed as
                    // ALiBaseData, "x" is shown and the pay fails with "x".
                    ALiBaseData aliData = new Gson().fromJson(response.trim().replace("\n", ""), ALiBaseData.class);
                    Toast.makeText(activity, aliData.getMessage(), Toast.LENGTH_SHORT).show();
                    payListener.onPayFailed(aliData.getMessage());
                } else {
                    // The cleaned string goes in the "aliOrderInfo" extra. The subscription
                    // activity handles the rest of the payment.
                    Intent intent = new Intent(activity, ZwAliSubscribeActivity.class);
                    intent.putExtra("aliOrderInfo", response.trim().replace("\n", ""));
                    activity.startActivity(intent);
                }
            }

            @Override
            public void onFailed(String message) {
                Toast.makeText(activity, "下单失败", Toast.LENGTH_SHORT).show();
                payListener.onPayFailed("下单失败");
            }
        });
    }

    /**
     * Stores the listener and parameters like sdkPay does. Both callbacks only close the loading
     * dialog: the reply is not read and the listener is never called here.
     */
    public void sdkAuthPay(Activity activity, ZwPayParams zwPayParams, ZwPayListener payListener) {
        this.payListener = payListener;
        this.payParams = zwPayParams;
        //得到订单号

        ZwLoadingDialog.showDialogForLoading(activity);
        PayImplApi.getAuthOrder(activity,zwPayParams,new ZwHttpCallback<String>() {
            @Override
            public void onSuccess(String response) {
                ZwLoadingDialog.cancelDialogForLoading();
            }

            @Override
            public void onFailed(String message) {
                ZwLoadingDialog.cancelDialogForLoading();
            }
        });
    }

    /**
     * Has no checks of its own. sdkPay calls it only after the order has been stored.
     */
    public void daPay(Activity activity) {
        activity.startActivity(new Intent(activity, ZwWebPayActivity.class));
    }

    /**
     * Reads the "fenledor_activate" flag from preferences through ZwUtils.
     */
    public boolean isActive(Context context) {
        return ZwUtils.getStringKeyForBoolValue(context,"fenledor_activate");
    }

    /**
     * 退出登录的时候把用户数据情空
     */
    private void setUserInfoNull() {
        // Skipped when there is no token. Otherwise userID is reset to "0" rather than null, and
        // the SDK's own user is then cleared.
        if (ZwSDK.getInstance().getZWToken() != null){
            ZwSDK.getInstance().getZWToken().setExtension(null);
            ZwSDK.getInstance().getZWToken().setSdkUserID(null);
            ZwSDK.getInstance().getZWToken().setSdkUsername(null);
            ZwSDK.getInstance().getZWToken().setToken(null);
            ZwSDK.getInstance().getZWToken().setSuc(false);
            ZwSDK.getInstance().getZWToken().setUserID("0");
            ZwSDK.getInstance().getZWToken().setUsername(null);
            ZwSDK.getInstance().setUserNull();
        }
    }

}
