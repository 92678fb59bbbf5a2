/*
 * Host main activity that exposes login, logout, phone binding, ad-user check, payment,
 * subscription and splash calls to the JS side, most answering through a UniJSCallback with a
 * fastjson object. The platform is initialised only after getPrivacy reports consent, and the init
 * result is only logged. Lifecycle, new-intent, activity-result, permission, configuration and
 * focus events reach ZwPlatform after the superclass handles them, while back reaches ZwPlatform
 * first. _this holds the live instance for static callers.
 */
package com.quamevex.dpplugin;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.verify.ZwInit;
import com.fenledor.game.sdk.verify.ZwToken;
import com.fenledor.mobile.platform.ZwBindPhoneListener;
import com.fenledor.mobile.platform.ZwInitListener;
import com.fenledor.mobile.platform.ZwLoginListener;
import com.fenledor.mobile.platform.ZwPayListener;
import com.fenledor.mobile.platform.ZwPlatform;

import io.dcloud.PandoraEntryActivity;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

// 宿主主界面：隐私同意后初始化游戏 SDK，并把账号、支付接口交给 DPPModule
public class PandoraEntryActivityEx extends PandoraEntryActivity {
    public static PandoraEntryActivityEx _this;

    private final ZwInitListener initListener = new ZwInitListener() {
        @Override
        public void onInitResult(int resultCode, ZwInit zwInit, String msg) {
            // Only logged; JS is not told whether init succeeded.
            Log.d(DPInterface.getTAG(), "ZwPlatform init: " + resultCode + " " + msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the privacy prompt, so static callers reach the activity even while consent
        // is pending.
        _this = this;
        // Init is skipped when consent is refused, and nothing here asks again.
        ZwPlatform.getInstance().getPrivacy(this, isAgree -> {
            if (isAgree) {
                ZwPlatform.getInstance().init(this, initListener);
            }
        });
    }

    /**
     * A new listener per call captures this back, so each JS request is answered by its own
     * callback.
     */
    public void Login(UniJSCallback back) {
        ZwPlatform.getInstance().login(this, new ZwLoginListener() {
            @Override
            public void onLoginSuccess(ZwToken zwToken) {
                // Both branches answer through the same callback, so JS tells them apart by
                // result: "success" here, "failed" plus message from failed().
                JSONObject data = new JSONObject();
                data.put("result", "success");
                data.put("userID", zwToken.getUserID());
                data.put("username", zwToken.getUsername());
                data.put("sdkToken", zwToken.getSdkToken());
                data.put("isSubscribe", zwToken.getIsSubscribe());
                data.put("isAdUser", zwToken.getIsAdUser());
                back.invoke(data);
            }

            @Override
            public void onLoginFailed(String message) {
                back.invoke(failed(message));
            }
        });
    }

    /**
     * No callback, so JS gets no confirmation of the logout.
     */
    public void Logout() {
        ZwPlatform.getInstance().logout(this);
    }

    public void BindPhone(UniJSCallback back) {
        ZwPlatform.getInstance().bindPhone(this, new ZwBindPhoneListener() {
            @Override
            public void onBindPhoneSuccess() {
                JSONObject data = new JSONObject();
                data.put("result", "success");
                back.invoke(data);
            }

            @Override
            public void onBindPhoneFailed(String msg) {
                back.invoke(failed(msg));
            }
        });
    }

    /**
     * Answers synchronously with ZwPlatform's int, unlike the callback-based calls.
     */
    public int IsAdsUser() {
        return ZwPlatform.getInstance().getAdvertising(this);
    }

    public void Pay(String sid, String sname, String sdesc, UniJSCallback back) {
        ZwPayParams zwPayParams = new ZwPayParams();
        zwPayParams.setProductId(sid);
        zwPayParams.setProductName(sname);
        zwPayParams.setProductDesc(sdesc);
        // Whole seconds since the epoch, so order ids change at most once a second.
        zwPayParams.setOrderID("" + System.currentTimeMillis() / 1000);
        ZwPlatform.getInstance().pay(this, zwPayParams, new ZwPayListener() {
            @Override
            public void onPaySuccess(int money) {
                JSONObject data = new JSONObject();
                data.put("result", "success");
                // JS receives the listener's money value under the key isSubscribe.
                data.put("isSubscribe", money);
                back.invoke(data);
            }

            @Override
            public void onPayFailed(String message) {
                back.invoke(failed(message));
            }
        });
    }

    public void getSubscribe(UniJSCallback back) {
        // This reply has isActive and remainingAmount only, with no result field.
        ZwPlatform.getInstance().getSubscribe(this, (isActive, remainingAmount) -> {
            JSONObject data = new JSONObject();
            data.put("isActive", isActive);
            data.put("remainingAmount", remainingAmount);
            back.invoke(data);
        });
    }

    public void StartSplash(UniJSCallback back) {
        DPInterface.playSplashAD(this, back);
    }

    /**
     * Shared failure payload for Login, BindPhone and Pay.
     */
    private static JSONObject failed(String message) {
        JSONObject data = new JSONObject();
        data.put("result", "failed");
        data.put("message", message);
        return data;
    }

    // 生命周期交给游戏 SDK
    @Override
    protected void onStart() {
        super.onStart();
        ZwPlatform.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZwPlatform.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ZwPlatform.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ZwPlatform.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZwPlatform.getInstance().onDestroy(this);
        // Cleared only when it still points here, so a newer instance keeps its reference.
        if (_this == this) {
            _this = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ZwPlatform.getInstance().onRestart(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZwPlatform.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZwPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ZwPlatform.getInstance().onRequestPermissionResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ZwPlatform.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ZwPlatform.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        // The platform sees back before the superclass, whose default handling can finish the
        // activity.
        ZwPlatform.getInstance().onBackPressed();
        super.onBackPressed();
    }
}
