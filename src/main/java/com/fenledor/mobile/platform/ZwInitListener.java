/*
 * Callback interface that reports an init result code with a ZwInit object and a message.
 */
package com.fenledor.mobile.platform;

import com.fenledor.game.sdk.verify.ZwInit;

public interface ZwInitListener {
    void onInitResult(int resultCode, ZwInit zwInit, String msg);

}
