/*
 * Callback pair for payment results: success carries an int amount, failure a message.
 */
package com.fenledor.mobile.platform;

public interface ZwPayListener {
    public void onPaySuccess(int money);
    public void onPayFailed(String message);
}
