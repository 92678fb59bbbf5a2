// Stand-in for ByteDance's AppLog SDK: its start configuration.
package com.bytedance.applog;

public class InitConfig {
    final String mAid;
    final String mChannel;
    private UriConfig mUriConfig;
    private ILogger mLogger;
    private boolean mAbEnable;
    private boolean mAutoStart;

    public InitConfig(String aid, String channel) {
        mAid = aid;
        mChannel = channel;
    }

    public UriConfig getUriConfig() {
        return mUriConfig;
    }

    public void setUriConfig(UriConfig uriConfig) {
        mUriConfig = uriConfig;
    }

    public ILogger getLogger() {
        return mLogger;
    }

    public void setLogger(ILogger logger) {
        mLogger = logger;
    }

    public boolean isAbEnable() {
        return mAbEnable;
    }

    public void setAbEnable(boolean abEnable) {
        mAbEnable = abEnable;
    }

    public boolean isAutoStart() {
        return mAutoStart;
    }

    public void setAutoStart(boolean autoStart) {
        mAutoStart = autoStart;
    }
}
