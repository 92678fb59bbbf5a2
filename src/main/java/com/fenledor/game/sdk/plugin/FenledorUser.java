/*
 * User plugin for builds without a channel SDK: each call forwards to the SDK's own ZwLoginControl
 * or ZwControlCenter, passing the context ZwSDK holds and, for login, the listener already
 * registered on ZwLoginControl.
 */
package com.fenledor.game.sdk.plugin;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.ZwUserExtraData;
import com.fenledor.mobile.platform.ZwControlCenter;
import com.fenledor.mobile.platform.ZwLoginControl;

/**
 * 用户插件：没有渠道 SDK，走 SDK 自己的流程
 */
public class FenledorUser {
    private static FenledorUser instance;

    /**
     * Creates the shared instance on the first call; later calls return that same object.
     */
    public static FenledorUser getInstance() {
        if (instance == null) {
            instance = new FenledorUser();
        }
        return instance;
    }

    // 没有渠道 SDK 要初始化；初始化成功已由 ZwConnectSDK.initGame 报给游戏
    public void init() {
    }

    /**
     * Results reach the listener ZwLoginControl already holds; none is created here.
     */
    public void login() {
        ZwLoginControl.getInstance().sdkLogin(ZwSDK.getInstance().getContext(), ZwLoginControl.getInstance().getLoginListener());
    }

    public void logout() {
        ZwControlCenter.getInstance().sdkLogout(ZwSDK.getInstance().getContext());
    }

    public void exit() {
        ZwControlCenter.getInstance().sdkExit(ZwSDK.getInstance().getContext());
    }

    public void submitExtraData(ZwUserExtraData extraData) {
        ZwControlCenter.getInstance().submitExtraData(extraData);
    }

    // 防沉迷查询
    public void queryProducts() {
        ZwControlCenter.getInstance().queryAntiAddiction(ZwSDK.getInstance().getContext());
    }
}
