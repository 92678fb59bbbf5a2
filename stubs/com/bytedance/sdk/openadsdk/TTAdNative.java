// Stand-in for Pangle's ad loader (TTAdNative): only the splash ad, which loads at once as a blank view.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdNative {
    private final Context mContext;

    TTAdNative(Context context) {
        mContext = context;
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(TTSplashAd ad);
    }

    // 未初始化（TTAdSdk.init 未成功）时回调 onError
    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener) {
        if (!TTAdSdk.sInitSuccess) {
            listener.onError(-1, "TTAdSdk is not initialised");
        } else {
            listener.onSplashAdLoad(new TTSplashAd(mContext));
        }
    }
}
