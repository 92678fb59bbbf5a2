/*
 * Packs four login strings into a fastjson object under snake_case keys and returns it serialized.
 * fastjson leaves out null values by default, so a null argument omits its key.
 */
package com.fenledor.mobile.utils;

import com.alibaba.fastjson.JSONObject;

public class JsonUtil {

    /**
     * 登录结果参数，交给 ZwSDK.onLoginResult
     */
    public static String getThirdLoginParam(String userId, String username, String accessToken, String sdkToken) {
        JSONObject json = new JSONObject();
        json.put("user_id", userId);
        json.put("username", username);
        json.put("access_token", accessToken);
        json.put("sdk_token", sdkToken);
        return json.toJSONString();
    }
}
