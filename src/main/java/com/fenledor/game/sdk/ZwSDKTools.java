/*
 * Reads one value from the app's manifest meta-data and returns it as text, or "" when it is
 * absent.
 */
package com.fenledor.game.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ZwSDKTools {

    /**
     * 读取 application 的 meta-data，没有时返回 ""
     */
    public static String getMetaData(Context ctx, String key) {
        try {
            // Without GET_META_DATA, metaData comes back null. A non-string value such as an
            // integer is turned into its text by String.valueOf.
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
