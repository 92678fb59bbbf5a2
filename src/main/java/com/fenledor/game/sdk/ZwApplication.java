/*
 * Keeps the application context in a static field, set in onCreate, for callers that hold no
 * Context of their own.
 */
package com.fenledor.game.sdk;

import android.app.Application;
import android.content.Context;

public class ZwApplication extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    /**
     * 供 ZwUtils.addRInfo 查找资源
     */
    public static Context getAppContext() {
        return appContext;
    }
}
