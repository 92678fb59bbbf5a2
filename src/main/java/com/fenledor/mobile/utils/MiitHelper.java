/*
 * Asks MdidSdkHelper for the device's advertising identifiers and reports the outcome to an
 * AppIdsUpdater. It reports the ids from OnSupport, or at once onFailed for four listed return
 * codes of InitSdk, or -1008404 after a 3-second timeout. The timeout runs on handler. OnSupport
 * cancels the timeout, and the answered flag keeps it from being scheduled when the callback
 * already arrived during InitSdk.
 */
package com.fenledor.mobile.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MiitHelper implements IIdentifierListener {
    private static final String TAG = "gamesdk";
    private AppIdsUpdater _listener;
    /**
     * The Handler is created when the helper is constructed, so it needs a Looper on that thread,
     * and the timeout runs there.
     */
    private Handler handler = new Handler();

    public MiitHelper(AppIdsUpdater callback) {
        Log.e(TAG, "MiitHelper");
        _listener = callback;
    }
    private Runnable runnable;
    private boolean answered;//已同步回调
    public void getDeviceIds(Context cxt) {
        Log.e(TAG, "getDeviceIds: ");
        long timeStart = System.currentTimeMillis();
        int nres = CallFromReflect(cxt);
        
        long timeCost = System.currentTimeMillis() - timeStart;
        // 1008614 is the asynchronous case: nothing is reported here, and the timer set up below
        // waits for OnSupport.
        if (nres == 1008614) {
            Log.e(TAG, "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
        } else if (nres == 1008611) {
            Log.e(TAG, "不支持的设备厂商");
            _listener.onFailed(1008611);
        } else if (nres == 1008612) {
            Log.e(TAG, "不支持的设备");
            _listener.onFailed(1008612);
        } else if (nres == 1008613) {
            Log.e(TAG, "加载配置文件出错");
            _listener.onFailed(1008613);
        } else if (nres == 1008615) {
            Log.e(TAG, "反射调用出错");
            _listener.onFailed(1008615);
        }

        Log.d(getClass().getSimpleName(), "return value: " + String.valueOf(nres));
        // 超时未回调时按获取失败处理；已同步回调或已按错误码报了失败的不再计时
        runnable = new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "oaid 获取超时");
                _listener.onFailed(-1008404);
                handler.removeCallbacks(runnable);
                handler.removeCallbacksAndMessages(null);
            }
        };
        // Skips the timer when OnSupport already ran inside InitSdk or a failure was just
        // reported; any other return value, including 1008614 and unlisted codes, starts the 3000
        // ms wait.
        if (!answered && nres != 1008611 && nres != 1008612 && nres != 1008613 && nres != 1008615) {
            handler.postDelayed(runnable,3000);
        }
    }

    private int CallFromReflect(Context context) {
        Log.e(TAG, "CallFromReflect: ");
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    /**
     * @param supported //当前手机是否支持
     * @param supplier  //oaid
     */
    @Override
    public void OnSupport(boolean supported, IdSupplier supplier) {
        // A null supplier returns without setting answered or cancelling the timer, so the timeout
        // failure can still follow.
        if(supplier == null ){
            return;
        }

        Log.e(TAG, "OnSupport: ");
        answered = true;
        String oaid = supplier.getOAID();
        String vaid = supplier.getVAID();
        String aaid = supplier.getAAID();
        
        handler.removeCallbacks(runnable);
        // Clears every pending callback and message on this handler, not only the timeout.
        handler.removeCallbacksAndMessages(null);
        if(_listener != null){
            _listener.OnIdsAvalid(oaid, vaid, aaid);
        }

    }
}
