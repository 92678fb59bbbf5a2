/*
 * Shows toast messages through one Toast kept in a static field. The first call builds it from the
 * application context, and later calls reuse it with new text and duration, so a new message
 * replaces the one on screen instead of waiting behind it. Both String overloads center it.
 */
package com.fenledor.mobile.net.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/***
 * sdk使用的自定义toast，便于在需要的时候进行统一的管理
 */

public class ToastUtil {
    /**
     * Shared by all three methods for the life of the process. Gravity set on it persists, so
     * after a String overload has run, the resource-id overload also shows centered.
     */
    private static Toast mToast;

    /**
     * 短时显示toast
     *
     * @param context  上下文
     * @param toastMsg toast消息内容
     */
    public static void showShort(Context context, String toastMsg) {
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), toastMsg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(toastMsg);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    /**
     * 长时显示toast
     *
     * @param context  上下文
     * @param toastMsg toast消息内容
     */
    public static void showLong(Context context, String toastMsg) {
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), toastMsg, Toast.LENGTH_LONG);
        } else {
            mToast.setText(toastMsg);
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    /**
     * 短时显示toast
     *
     * @param context 上下文
     * @param resId   toast消息内容
     */
    public static void showShort(Context context, int resId) {
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(resId);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

}
