/*
 * Logs an info message in consecutive chunks under one tag, ending with whatever is left over.
 */
package com.fenledor.mobile.utils;

import android.util.Log;

public class LogUtils {
    public static void i(String TAG, String msg) {
        // The chunk size depends on the tag length; for example, a 3-character tag gives 1998, so
        // a 5000-character message logs 1998, 1998 and then 1004 characters.
        int p = 2001 - TAG.length();
        while (msg.length() > p) {
            String logContent = msg.substring(0, p);
            msg = msg.substring(p);
            Log.i(TAG, logContent);
        }
        Log.i(TAG, msg);
    }

}
