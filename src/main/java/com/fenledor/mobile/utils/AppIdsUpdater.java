/*
 * Callback pair: three id strings on success, or an int code on failure.
 */
package com.fenledor.mobile.utils;

public interface AppIdsUpdater {
    void OnIdsAvalid(String oaid, String vaid, String aaid);

    void onFailed(int code);
}
