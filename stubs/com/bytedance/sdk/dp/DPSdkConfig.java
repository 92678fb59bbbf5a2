// Stand-in for ByteDance's short-drama (DP) SDK: its start configuration (the settings are not used here).
package com.bytedance.sdk.dp;

import android.app.Application;

public class DPSdkConfig {
    private IDPPrivacyController mPrivacyController;

    public IDPPrivacyController getPrivacyController() {
        return mPrivacyController;
    }

    public void setPrivacyController(IDPPrivacyController privacyController) {
        mPrivacyController = privacyController;
    }

    public enum ArticleDetailListTextStyle { FONT_NORMAL, FONT_XL }

    public static class LuckConfig {
        public LuckConfig application(Application application) {
            return this;
        }

        public LuckConfig enableLuck(boolean enable) {
            return this;
        }
    }

    public static class Builder {
        public Builder debug(boolean debug) {
            return this;
        }

        public Builder disableABTest(boolean disable) {
            return this;
        }

        public Builder newUser(boolean newUser) {
            return this;
        }

        public Builder aliveSeconds(int seconds) {
            return this;
        }

        public Builder fontStyle(ArticleDetailListTextStyle style) {
            return this;
        }

        public Builder luckConfig(LuckConfig luckConfig) {
            return this;
        }

        /**
         * build drops every Builder and LuckConfig setting, unlike the real SDK builder, so the
         * config's privacy controller stays null until setPrivacyController is called.
         */
        public DPSdkConfig build() {
            return new DPSdkConfig();
        }
    }
}
