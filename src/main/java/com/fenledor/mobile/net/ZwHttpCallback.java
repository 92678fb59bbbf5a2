package com.fenledor.mobile.net;

/**
 * 必须是接口：ZwHttpUtil 通过 getGenericInterfaces() 取 T
 */
public interface ZwHttpCallback<T> {
    void onSuccess(T t);

    void onFailed(String msg);
}
