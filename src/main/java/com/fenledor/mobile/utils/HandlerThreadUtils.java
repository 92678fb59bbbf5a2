/*
 * Runs a repeating online check for the logged-in user and ends the session when the server's
 * answer requires it. startThread posts a self-rescheduling Runnable to a Handler. Each run builds
 * signed params and fetches the result on a new thread. ToastDialog passes the parsed state
 * through ZwSDK's runOnMainThread. Non-null mHandler and runnable mean a loop is active, so
 * startThread and removeCallbacks must be called in pairs.
 */
package com.fenledor.mobile.utils;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.util.HttpUtils;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.base.BaseHasMap;
import com.fenledor.mobile.platform.ZwPlatform;

import java.util.SortedMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HandlerThreadUtils {

    private static HandlerThreadUtils instance;

    public static HandlerThreadUtils getInstance() {
        if (instance == null) {
            instance = new HandlerThreadUtils();
        }
        return instance;
    }

    private Handler mHandler;
    private Runnable runnable;

    public void startThread(final Activity activity, final int time) {
        Log.d("gamesdk", "start time:" + time);
        // A second call while a loop is active is ignored, so the first time value stays in effect
        // until removeCallbacks clears both fields.
        if (mHandler != null || runnable != null) {
            return;
        }
        Log.d("gamesdk", "start .....:" + time);
        // The Handler is bound to the calling thread's Looper, so startThread must run on a thread
        // that has one, and each upload call starts on that thread.
        mHandler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                upload(activity);
                // The Runnable reschedules itself after each run, so time is in seconds: a time of
                // 30 gives 30000 ms between checks, and the post below makes the first check
                // immediate.
                mHandler.postDelayed(this, time * 1000);
            }
        };
        mHandler.post(runnable);// 打开定时器，执行操作
    }

    public void removeCallbacks() {
        if (mHandler == null && runnable == null) {
            return;
        }
        // Removes the pending run, then nulls both fields so a later startThread can begin a new
        // loop.
        mHandler.removeCallbacks(runnable);
        mHandler = null;
        runnable = null;
    }

    private void upload(final Activity activity) {
        final SortedMap<String, String> params = BaseHasMap.getBaseInfo(activity);
        params.put("user_id", ZwBaseInfo.gUser.getUser_id());
        params.put("age", ZwBaseInfo.gUser.getAge()+"");
        // The signature is computed after user_id and age are added, so the map given to Md5Utils
        // is the full set of params sent.
        params.put("sign", Md5Utils.sgin(params));
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtils.httpGet("http://sdk.gamesvc.example/v1/game/checkonline", params);
                try {
                    JSONObject root = new JSONObject(result);
                    // A code other than 200, or a JSONException, shows no dialog and leaves the
                    // loop running.
                    if (root.getInt("code") == 200) {
                        JSONObject data = root.getJSONObject("data");
                        int state = data.getInt("state");
                        String msg = data.getString("msg");
                        ToastDialog(activity, state, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("gamesdk", result);
            }
        }).start();

    }

    private void ToastDialog(final Activity activity, final int state, final String msg) {
        ZwSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Only states 1 and 2 stop polling; any other state lets the next scheduled check
                // go ahead.
                if (state == 1) {
                    removeCallbacks();
                    ZwBaseInfo.restricted_login = true;
                    ZwDialogUtils.Dialog(activity, msg);
                    ZwPlatform.getInstance().logout(activity);
                } else if (state == 2) {
                    removeCallbacks();
                    ZwBaseInfo.gUser.setForce_bind(3);
                    ZwBaseInfo.restricted_login = true;
                    ZwDialogUtils.loginDialog(activity, msg);
                    ZwPlatform.getInstance().logout(activity);
                }
            }
        });
    }
}
