/*
 * Callback interface with separate no-argument methods for initialization success and failure.
 */
package com.fenledor.mobile.platform;

public interface ZwSDKInitListener {
    public void initSuccess();
    public void initFailed();
}
