// Stand-in for Pangle's ad request settings (AdSlot): only the ad code id.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    String mCodeId;

    public static class Builder {
        private final AdSlot mSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            mSlot.mCodeId = codeId;
            return this;
        }

        public AdSlot build() {
            return mSlot;
        }
    }
}
