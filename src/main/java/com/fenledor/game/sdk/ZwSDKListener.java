/*
 * Callbacks the game implements to receive auth, code-and-message, raw login json and logout
 * events.
 */
package com.fenledor.game.sdk;

import com.fenledor.game.sdk.verify.ZwToken;

public interface ZwSDKListener {
    void onAuthResult(ZwToken zwToken);

    void onResult(int code, String msg);

    void onLoginResult(String result);

    void onLogout();
}
