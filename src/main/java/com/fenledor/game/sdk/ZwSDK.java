/*
 * A lazily created singleton that holds the game's Activity, one result listener and the init
 * response, and passes results on to that listener. Login data lands in the shared static
 * ZwBaseInfo.zwToken, which the token, user-id and logout methods read or clear. Ad status comes
 * from ZwBaseInfo.gUser when a user is set. runOnMainThread runs work at once when already on the
 * main thread, or else posts it through a handler bound to the main looper. The lifecycle hooks do
 * nothing.
 */
package com.fenledor.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.fenledor.game.sdk.verify.ZwToken;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.entity.InitBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ZwSDK {
    private static ZwSDK instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Activity context;
    private ZwSDKListener listener;
    private InitBean initData;

    /**
     * Creates the single instance on the first call; later calls return that same object.
     */
    public static ZwSDK getInstance() {
        if (instance == null) {
            instance = new ZwSDK();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.context = activity;
    }

    public Activity getContext() {
        return context;
    }

    public void setContext(Activity activity) {
        this.context = activity;
    }

    public void setSDKListener(ZwSDKListener listener) {
        this.listener = listener;
    }

    public void onResult(int code, String msg) {
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    /**
     * 登录结果：json 含 user_id, username, access_token, sdk_token
     */
    public void onLoginResult(String json) {
        // A parse failure leaves ZwBaseInfo.zwToken unchanged, but the raw json is still forwarded
        // to the listener below.
        try {
            JSONObject o = new JSONObject(json);
            ZwToken token = new ZwToken();
            token.setSuc(true);
            // optString gives "" for a missing key, so a partial json still yields a token marked
            // successful.
            token.setUserID(o.optString("user_id"));
            token.setUsername(o.optString("username"));
            token.setToken(o.optString("access_token"));
            token.setSdkToken(o.optString("sdk_token"));
            ZwBaseInfo.zwToken = token;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onLoginResult(json);
        }
    }

    public void runOnMainThread(Runnable runnable) {
        // Comparing loopers tells whether the caller is already on the main thread; posting
        // instead would put the work off to a later loop turn.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public InitBean getInitData() {
        return initData;
    }

    public void setInitData(InitBean initData) {
        this.initData = initData;
    }

    public ZwToken getZWToken() {
        return ZwBaseInfo.zwToken;
    }

    public void setUserNull() {
        // Clears both the token and the user record, so getSDKUserID then returns "" and
        // getAdvertising falls back to ZwBaseInfo.is_ad_user.
        ZwBaseInfo.zwToken = null;
        ZwBaseInfo.gUser = null;
    }

    public String getSDKUserID() {
        return ZwBaseInfo.zwToken == null ? "" : ZwBaseInfo.zwToken.getUserID();
    }

    /**
     * 广告标识
     */
    public String getMarkID(Context ctx) {
        return "";
    }

    public int getAdvertising(Activity activity) {
        // Uses the logged-in user's flag when there is one; with no user, the global value is
        // used.
        return ZwBaseInfo.gUser != null ? ZwBaseInfo.gUser.getIs_ad_user() : ZwBaseInfo.is_ad_user;
    }

    // 生命周期：没有渠道插件，无需转发
    public void onCreate() {}
    public void onStart() {}
    public void onResume() {}
    public void onPause() {}
    public void onStop() {}
    public void onDestroy() {}
    public void onRestart() {}
    public void onBackPressed() {}
    public void onConfigurationChanged(Configuration newConfig) {}
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {}
    public void onNewIntent(Intent intent) {}
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    public void onWindowFocusChanged(boolean hasFocus) {}
}
