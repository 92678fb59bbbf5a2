// Stand-in for ByteDance's short-drama (DP) SDK: one drama as the content service answers it.
package com.bytedance.sdk.dp;

public class DPDrama implements Cloneable {
    public long id;
    public String title;
    public String coverImage;
    public int total;
    public int status;
    public int type;
    public int index;
    // 每集时长（秒），来自 dramas.json
    public int duration;

    DPDrama copy() {
        try {
            return (DPDrama) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
