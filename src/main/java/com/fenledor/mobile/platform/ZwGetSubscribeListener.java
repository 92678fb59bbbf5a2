/*
 * Callback interface whose one method passes an int active flag and a float remaining amount.
 */
package com.fenledor.mobile.platform;

public interface ZwGetSubscribeListener {
    void getSubscribe(int isActive, float remainingAmount);
}
