/*
 * Builds the common parameter map that each PayImplApi request starts from. It holds game and
 * package ids, partner and ad marks from ZwBaseInfo, device ids and traits from DeviceUtil, the
 * SDK and game versions, the platform id and the current time. Each call returns a new TreeMap, so
 * callers can add keys freely, and iteration runs in ascending key order.
 */
package com.fenledor.mobile.net.base;

import android.content.Context;

import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.utils.DeviceUtil;
import com.fenledor.mobile.utils.ZwUtils;

import java.util.SortedMap;
import java.util.TreeMap;

public class BaseHasMap {

    public static SortedMap<String, String> getBaseInfo(Context context) {
        SortedMap<String, String> params = new TreeMap<>();
        params.put("game_id", ZwBaseInfo.gGame_id);
        params.put("game_pkg", ZwBaseInfo.gGame_pkg);
        //注册分包
        params.put("partner_id", ZwBaseInfo.gPartner_id);
        //广告标识
        params.put("ad_mark", ZwBaseInfo.gAd_mark);
        // gPartner_id must be non-null because equals is called on it. For partner "211", uuid
        // comes from getMarkParams and ish5 is set to "1"; other partners get the cached device id
        // and no ish5 key.
        if (ZwBaseInfo.gPartner_id.equals("211")) {
            params.put("uuid", DeviceUtil.getMarkParams(context));
            params.put("ish5", "1");
        } else {
            params.put("uuid", DeviceUtil.getCachedDeviceId(context));
        }
        params.put("android_id", DeviceUtil.getImei2(context));
        params.put("udid", DeviceUtil.getUniquePsuedoID());
        //MEID
        params.put("meid", DeviceUtil.getMeid(context));
        //手机品牌
        params.put("phone_brand", (DeviceUtil.getBrand() + "_" + DeviceUtil.getProperty()).replace(" ", "_"));
        //是否是模拟器
        if (DeviceUtil.checkIsNotRealPhone(context)) {
            params.put("is_emulator", "1");
        } else {
            params.put("is_emulator", "0");
        }
        params.put("mac", DeviceUtil.getMacAddress(context));
        //网络环境
        params.put("network_type", DeviceUtil.NetworkType(context));
        params.put("os_version", DeviceUtil.getSystemVersion());
        //SDK版本号
        params.put("sdk_version", "3.0.0");
        //游戏版本号
        params.put("game_version", ZwUtils.getGameVersionCode(context));
        //平台ID 0 默认
        params.put("platform_id", ServiceConfig.PLATFORM_ID);
        // The time is in whole seconds, truncated by integer division; 1234567 ms gives "1234".
        params.put("time", System.currentTimeMillis() / 1000 + "");
        return params;
    }
}
