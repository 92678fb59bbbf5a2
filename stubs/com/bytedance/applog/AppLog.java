// Stand-in for ByteDance's AppLog SDK: init keeps the config and logs one line (nothing is reported).
package com.bytedance.applog;

import android.content.Context;

public final class AppLog {
    private static InitConfig sConfig;

    public static void init(Context context, InitConfig config) {
        sConfig = config;
        if (config.getLogger() != null) {
            config.getLogger().log("AppLog init aid=" + config.mAid + " channel=" + config.mChannel, null);
        }
    }
}
