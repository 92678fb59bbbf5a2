package com.fenledor.mobile.platform;

/**
 * <p>
 * 绑定手机号回调接口
 */

public interface ZwBindPhoneListener {
    public void onBindPhoneSuccess();//跳转到绑定界面成功
    public void onBindPhoneFailed(String msg);//跳转到绑定界面失败
}
