/*
 * Callback pair for login results: success carries a ZwToken, failure carries a message string.
 */
package com.fenledor.mobile.platform;

import com.fenledor.game.sdk.verify.ZwToken;

public interface ZwLoginListener {
    public void onLoginSuccess(ZwToken gToken);
    public void onLoginFailed(String message);
}
