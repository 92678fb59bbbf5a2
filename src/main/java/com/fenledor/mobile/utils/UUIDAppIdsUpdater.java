package com.fenledor.mobile.utils;

/**
 * GUID相当于128位UUID（universal Unique Identifier的缩写--通用唯一识别码）
 */
public interface UUIDAppIdsUpdater {

    public abstract void OnIdsAvalid(String guid);

    /**
     * 回调
     *
     * @param code    错误码
     * @param message 错误信息
     */
    public abstract void onFailed(int code, String message);
}
