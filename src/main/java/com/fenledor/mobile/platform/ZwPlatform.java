/*
 * Facade the host game calls for SDK setup, privacy consent, account actions, payment, customer
 * service and activity lifecycle. Most methods simply forward to the ZwConnectSDK, ZwSDK or
 * ZwControlCenter singletons. init, initSDK and getPrivacy store the calling Activity in the
 * shared static ZwBaseInfo.gContext, which initGameSdk later reads back, so one of them must run
 * before initGameSdk is called on its own. pay reads the current user from ZwBaseInfo.gUser, so it
 * depends on that user already being set. The host relays each Activity callback to the matching
 * on* method so the underlying SDK sees lifecycle, permission and result events.
 */
package com.fenledor.mobile.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.ZwSDKTools;
import com.fenledor.game.sdk.ZwUserExtraData;
import com.fenledor.mobile.activity.ZwCommonWebActivity;
import com.fenledor.mobile.activity.login.ZwPrivacyActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwWebViewDialog;
import com.fenledor.mobile.utils.PermissionsUtils;
import com.fenledor.mobile.utils.ZwUtils;

public class ZwPlatform {

    /**
     * Created on the first getInstance call and reused afterwards, so the listeners stored in its
     * fields persist between calls.
     */
    private static ZwPlatform instance;
    private boolean mIsMoreAct = false;
    /**
     * Set by init or initSDK and passed to ZwConnectSDK when initGameSdk runs.
     */
    private ZwInitListener initListener;


    /**
     * Stored by getPrivacy so later code can fetch it through getPrivacyListener or answer it
     * through setPrivacyListener.
     */
    private ZwPrivacyListener privacyListener;

    private String[] permissions = {
            "android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    /**
     * 手机横屏
     */
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;
    /**
     * 手机竖屏
     */
    public static final int SCREEN_ORIENTATION_PORTRAIT = 0;
    /**
     * 自动转屏
     */
    public static final int SCREEN_ORIENTATION_AUTO = 2;
    /**
     * 横向感应
     */
    public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 3;

    public static ZwPlatform getInstance() {
        if (instance == null) {
            instance = new ZwPlatform();
        }
        return instance;
    }

    /**
     * Returns whatever value ZwConnectSDK reports for this activity, unchanged.
     */
    public int getAdvertising(final Activity activity) {
        return ZwConnectSDK.getInstance().getAdvertising(activity);
    }

    /**
     * 初始化接口（带日志输出）
     */
    public void init(Activity gContext, ZwInitListener initListener) {
        // Does the same as initSDK, but also logs the listener and the zw_partner_id meta-data
        // value.
        this.initListener = initListener;
        ZwBaseInfo.gContext = gContext;
        Log.e("fenledor", "init: " + this.initListener);
        Log.e("fenledor", "init: " + ZwSDKTools.getMetaData(gContext, "zw_partner_id"));
        initGameSdk();
    }

    /**
     * 初始化接口
     */
    public void initSDK(Activity gContext, ZwInitListener initListener) {
        this.initListener = initListener;
        ZwBaseInfo.gContext = gContext;
        initGameSdk();
    }

    /**
     * 隐私接口
     */
    public void getPrivacy(Activity gContext, ZwPrivacyListener privacyListener) {
        this.privacyListener = privacyListener;
        ZwBaseInfo.gContext = gContext;
        // The saved agreement flag picks the path. When it is false, the privacy activity opens
        // with isPrivacy=true. Otherwise the listener is answered at once with true and nothing is
        // shown.
        if (!ZwUtils.getStringKeyForBoolValue(gContext, "isAgreeServiceAndPrivacy")) {
            Intent intent = new Intent(gContext, ZwPrivacyActivity.class);
            intent.putExtra("isPrivacy", true);
            gContext.startActivity(intent);

        } else {
            setPrivacyListener();
        }

    }

    /**
     * 用户协议和隐私接口
     *
     * @param type     1:全民捡螺蛳用户隐私  其他:通用用户隐私
     */
    public void getUserAndPrivacy(final Activity activity, final int type) {
        // The dialog is shown inside runOnUiThread, so this may be called from any thread. type 1
        // picks the first page and any other value picks the general one.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type == 1) {
                    ZwWebViewDialog.showDialog(activity, "https://cdn.game-sdk.example/privacy/subscribeQMJCPrivacy.html");
                } else {
                    ZwWebViewDialog.showDialog(activity, "https://cdn.game-sdk.example/privacy/subscribePrivacy.html");

                }
            }
        });

    }

    /**
     * 设置接口回调
     */
    public void setPrivacyListener() {
        // getPrivacy must have run first, because privacyListener is only assigned there.
        privacyListener.isAgree(true);
    }

    public ZwPrivacyListener getPrivacyListener() {
        return privacyListener;
    }

    /**
     * SDK初始化接口
     */
    public void initGameSdk() {
        // Casts the shared context back to Activity, so ZwBaseInfo.gContext must already hold the
        // Activity set by init, initSDK or getPrivacy.
        ZwConnectSDK.getInstance().cpInitSDK((Activity) ZwBaseInfo.gContext, initListener);
    }

    /**
     * 登录接口
     */
    public void login(final Activity activity, ZwLoginListener loginListener) {
        ZwConnectSDK.getInstance().loginSDK(activity, loginListener);
    }

    /**
     * 注销
     */
    public void logout(final Activity activity) {
        ZwConnectSDK.getInstance().logout(activity);
    }

    /**
     * 绑定手机号
     */
    public void bindPhone(final Activity activity, ZwBindPhoneListener bindPhoneListener) {
        ZwConnectSDK.getInstance().bindPhone(activity, bindPhoneListener);
    }

    /**
     * cp上报数据
     */
    public void submitExtraData(ZwUserExtraData userExtraData) {
        ZwConnectSDK.getInstance().submitExtraData(userExtraData);
    }

    /**
     * 退出SDK
     */
    public void exitSDK(final Activity activity) {
        ZwConnectSDK.getInstance().exitSDK(activity);
    }

    public void exitGame(Activity activity) {
        Log.e("fenledor", "exitGame: ");
    }

    /**
     * 删除账号
     */
    public void deleteAccount(final Activity activity) {
        ZwConnectSDK.getInstance().deleteAccount(activity);
    }


    /**
     * 支付接口
     */
    public void pay(final Activity activity, ZwPayParams payParams, ZwPayListener payListener) {
        // Any role fields the caller set are overwritten. Role id and name come from
        // ZwBaseInfo.gUser, which must be set before paying. Level, server id and server name are
        // fixed to 1, "1" and a constant name.
        payParams.setRoleId(ZwBaseInfo.gUser.getUser_id());
        payParams.setRoleName(ZwBaseInfo.gUser.getUsername());
        payParams.setRoleLevel(1);
        payParams.setServerId("1");
        payParams.setServerName("app服务器");
        ZwConnectSDK.getInstance().pay(activity, payParams, payListener);
    }

    /**
     * 获取订阅
     */
    public void getSubscribe(final Activity activity, ZwGetSubscribeListener listener) {
        ZwConnectSDK.getInstance().getSubscribe(activity, listener);
    }

    /**
     * 客服中心
     */
    public void service(Activity activity) {
        // Builds key=value pairs joined by &, e.g.
        // user_id=42&game_id=7&game_pkg=com.x&partner_id=3, then appends them after ? to the
        // customer-service address opened in ZwCommonWebActivity.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("user_id").append("=").append(ZwSDK.getInstance().getSDKUserID()).append("&")
                .append("game_id").append("=").append(ZwBaseInfo.gGame_id).append("&")
                .append("game_pkg").append("=").append(ZwBaseInfo.gGame_pkg).append("&")
                .append("partner_id").append("=").append(ZwBaseInfo.gPartner_id);
        Intent intent = new Intent(activity, ZwCommonWebActivity.class);
        intent.putExtra("url", "https://sdk.game-sdk.example/v3/game/gamekefu" + "?" + stringBuffer);
        activity.startActivity(intent);
    }

    /**
     * 横竖屏幕设置
     */
    public void zwSetScreenOrientation(int orientation) {
        // Expects one of the SCREEN_ORIENTATION_* constants (0 to 3); the value is passed on
        // without checking.
        ZwControlCenter.getInstance().setScreenOrientation(orientation);

    }


    /**
     * Each lifecycle relay logs and forwards to the same-named ZwSDK method, so the host activity
     * must call it from its own matching callback.
     */
    public void onCreate(final Activity activity) {
        Log.e("fenledor", "onCreate");

        ZwSDK.getInstance().onCreate();
    }

    public void onStart(final Activity activity) {
        Log.e("fenledor", "onStart");
        ZwSDK.getInstance().onStart();
    }

    public void onResume(final Activity activity) {
        Log.e("fenledor", "onResume");
        ZwSDK.getInstance().onResume();

    }

    public void onPause(final Activity activity) {
        Log.e("fenledor", "onPause");
        ZwSDK.getInstance().onPause();
    }

    public void onStop(final Activity activity) {
        Log.e("fenledor", "onStop");
        ZwSDK.getInstance().onStop();
    }

    public void onDestroy(final Activity activity) {
        Log.e("fenledor", "onDestroy");
        // exitGame only logs, so ZwSDK.onDestroy is the only real work here.
        exitGame(activity);
        ZwSDK.getInstance().onDestroy();
    }

    public void onRestart(final Activity activity) {
        Log.e("fenledor", "onRestart");
        ZwSDK.getInstance().onRestart();
    }

    public void onBackPressed() {
        Log.e("fenledor", "onBackPressed");
        ZwSDK.getInstance().onBackPressed();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.e("fenledor", "onConfigurationChanged");
        ZwSDK.getInstance().onConfigurationChanged(newConfig);
    }

    public void onRequestPermissionResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.e("fenledor", "onRequestPermissionResult");
        // PermissionsUtils receives the result before ZwSDK; both get the same arguments.
        PermissionsUtils.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        ZwSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    public void onNewIntent(Intent intent) {
        Log.e("fenledor", "onNewIntent");
        ZwSDK.getInstance().onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("fenledor", "onActivityResult");
        ZwSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        Log.e("fenledor", "onWindowFocusChanged");
        ZwSDK.getInstance().onWindowFocusChanged(hasFocus);
    }


    public String getZwSdkVersion() {
        return "3.0.0";
    }


    /**
     * Empty hook; calling it has no effect.
     */
    public void onLauncherCreate(Activity activity) {
    }

    public void onLauncherResume(Activity activity) {

    }

    public void onLauncherNewIntent(Intent intent) {
    }


    public void queryAntiAddiction(final Activity activity) {

    }


}
