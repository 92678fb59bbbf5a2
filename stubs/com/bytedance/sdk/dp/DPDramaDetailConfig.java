// Stand-in for ByteDance's short-drama (DP) SDK: the player's settings; the player here uses its listener.
package com.bytedance.sdk.dp;

public class DPDramaDetailConfig {
    public int freeSet = -1;
    public int lockSet = -1;
    public int mBottomOffset;
    public boolean mInfiniteScrollEnabled;
    public int mScriptTipsTopMargin;
    public boolean mShowCellularToast;
    IDPDramaListener mListener;

    public static DPDramaDetailConfig obtain(String mode) {
        return new DPDramaDetailConfig();
    }

    /**
     * These three setters only return this and drop their arguments here, whereas the real config
     * passes such settings on to the player.
     */
    public DPDramaDetailConfig hideLeftTopTips(boolean hide, Object listener) {
        return this;
    }

    public DPDramaDetailConfig hideMore(boolean hide) {
        return this;
    }

    public DPDramaDetailConfig setCustomReport(boolean enable, Object listener) {
        return this;
    }

    public DPDramaDetailConfig infiniteScrollEnabled(boolean enabled) {
        mInfiniteScrollEnabled = enabled;
        return this;
    }

    public DPDramaDetailConfig listener(IDPDramaListener listener) {
        mListener = listener;
        return this;
    }

    // 这里不放广告，广告监听不会被调用
    public DPDramaDetailConfig adListener(IDPAdListener listener) {
        return this;
    }
}
