// Stand-in for ByteDance's short-drama (DP) SDK: what the drama player opens.
package com.bytedance.sdk.dp;

public class DPWidgetDramaDetailParams {
    public long id;
    public int index;
    public String mFromGid;
    public int mCurrentDuration;
    public DPDramaDetailConfig mDetailConfig;
    DPDramaEnterFrom mEnterFrom = DPDramaEnterFrom.DEFAULT;

    public enum DPDramaEnterFrom { DEFAULT }

    public static DPWidgetDramaDetailParams obtain() {
        return new DPWidgetDramaDetailParams();
    }

    public DPWidgetDramaDetailParams from(DPDramaEnterFrom from) {
        mEnterFrom = from;
        return this;
    }
}
