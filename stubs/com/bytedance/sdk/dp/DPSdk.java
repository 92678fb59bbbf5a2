// Stand-in for ByteDance's short-drama (DP) SDK: init with the settings asset, start, and the
// content service (DPDramaService) behind factory().
package com.bytedance.sdk.dp;

import android.app.Application;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class DPSdk {
    private static final DPDramaService FACTORY = new DPDramaService();
    private static String sInitError = "DPSdk.init was not called";
    private static boolean sStarted;

    public interface StartListener {
        void onStartComplete(boolean isSuccess, String message);
    }

    // 配置文件须能从 assets 打开，且是一个 JSON 对象
    public static void init(Application application, String settingName, DPSdkConfig config) {
        try (InputStream in = application.getAssets().open(settingName)) {
            // The asset is only checked to be a JSON object, and config is ignored, while the real
            // SDK takes its settings from them.
            new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            sInitError = null;
        } catch (IOException | JSONException e) {
            sInitError = "bad settings asset " + settingName + ": " + e.getMessage();
        }
    }

    public static void start(StartListener listener) {
        sStarted = sInitError == null;
        listener.onStartComplete(sStarted, sStarted ? "success" : sInitError);
    }

    public static boolean isStartSuccess() {
        return sStarted;
    }

    public static IDPWidgetFactory factory() {
        return FACTORY;
    }
}
