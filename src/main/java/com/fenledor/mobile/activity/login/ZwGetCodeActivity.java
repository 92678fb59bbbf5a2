/*
 * Screen for entering an SMS code sent to the phone in the "getCodePhone" extra. The "where" extra
 * picks one of two modes: "bind" binds that phone to the current ZwBaseInfo.gUser, and anything
 * else logs in by code. A successful login leads to a second request, checkVip, which saves the
 * account, builds a ZwToken, stores it in ZwBaseInfo.zwToken and returns it to the caller as the
 * "zwToken" result extra. A 60-second countdown on the resend label starts on open and restarts
 * after each successful resend. The loading dialog shown before each request is dismissed in every
 * callback branch.
 */
package com.fenledor.mobile.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenledor.game.sdk.verify.ZwToken;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.bean.UserVipBean;
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.net.entity.UserBean;
import com.fenledor.mobile.net.entity.UserData;
import com.fenledor.mobile.utils.CodeCountDownUtils;
import com.fenledor.mobile.utils.DeviceUtil;
import com.fenledor.mobile.utils.ZwGetAccountUtil;
import com.fenledor.mobile.utils.ZwUtils;

/**
 * 输入短信验证码：绑定手机（where=bind）或验证码登录
 */
public class ZwGetCodeActivity extends Activity {

    private String phone;
    private boolean isBind;
    private EditText etCode;
    private CodeCountDownUtils countDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ZwBaseInfo.screenOrientation);
        setContentView(ZwUtils.addRInfo(this, "layout", "fenledor_activity_get_code"));
        phone = getIntent().getStringExtra("getCodePhone");
        // Any value other than exactly "bind", including a missing extra, selects code login.
        isBind = "bind".equals(getIntent().getStringExtra("where"));
        TextView tvPhone = findViewById(ZwUtils.addRInfo(this, "id", "fenledor_tv_code_phone"));
        tvPhone.setText("验证码已发送至 " + phone);
        etCode = findViewById(ZwUtils.addRInfo(this, "id", "fenledor_et_code"));
        TextView tvResend = findViewById(ZwUtils.addRInfo(this, "id", "fenledor_tv_resend_code"));
        // 验证码刚发出，立即开始倒计时
        countDown = new CodeCountDownUtils(60000, 1000, tvResend);
        countDown.start();
        tvResend.setOnClickListener(v -> {
            if (ZwUtils.isFastClick()) {
                resend();
            }
        });
        findViewById(ZwUtils.addRInfo(this, "id", "fenledor_tv_code_back")).setOnClickListener(v -> finish());
        findViewById(ZwUtils.addRInfo(this, "id", "fenledor_bt_code_sure")).setOnClickListener(v -> {
            if (ZwUtils.isFastClick()) {
                submit();
            }
        });
    }

    private void resend() {
        ZwLoadingDialog.showDialogForLoading(this);
        // The code type sent depends on the mode: "bindphone" when binding, "subscribe" otherwise.
        LoginImplAPI.getCode(phone, isBind ? "bindphone" : "subscribe", new ZwHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                ZwLoadingDialog.cancelDialogForLoading();
                // The countdown restarts only on code 200. The server message is shown either way,
                // and a default text replaces it when it is empty or the response is null.
                if (data != null && data.getCode() == 200) {
                    countDown.start();
                }
                toast(data == null ? null : data.getMessage());
            }

            @Override
            public void onFailed(String message) {
                ZwLoadingDialog.cancelDialogForLoading();
                toast(message);
            }
        });
    }

    private void submit() {
        String code = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            toast("请输入验证码");
            return;
        }
        ZwLoadingDialog.showDialogForLoading(this);
        if (isBind) {
            // Bind mode needs ZwBaseInfo.gUser to be set before this screen opens, because its
            // user id is read here.
            LoginImplAPI.bindingPhone(ZwBaseInfo.gUser.getUser_id(), phone, code, new ZwHttpCallback<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse data) {
                    ZwLoadingDialog.cancelDialogForLoading();
                    if (data != null && data.getCode() == 200) {
                        // Updates the cached user so other code sees the phone as bound without
                        // another request; the caller gets RESULT_OK with an empty Intent.
                        ZwBaseInfo.gUser.setIs_bind_phone(1);
                        toast("绑定手机成功");
                        setResult(RESULT_OK, new Intent());
                        finish();
                    } else {
                        toast(data == null ? null : data.getMessage());
                    }
                }

                @Override
                public void onFailed(String message) {
                    ZwLoadingDialog.cancelDialogForLoading();
                    toast(message);
                }
            });
        } else {
            LoginImplAPI.codeLogin(this, phone, code, new ZwHttpCallback<UserBean>() {
                @Override
                public void onSuccess(UserBean bean) {
                    // The loading dialog stays up on success because checkVip makes the next
                    // request and dismisses the dialog there.
                    if (bean != null && bean.getCode() == 200) {
                        // gUser is set before the VIP check, so it already holds the new user even
                        // if that check then fails.
                        ZwBaseInfo.gUser = bean.getData();
                        checkVip(bean.getData());
                    } else {
                        ZwLoadingDialog.cancelDialogForLoading();
                        toast(bean == null ? null : bean.getMsg());
                    }
                }

                @Override
                public void onFailed(String message) {
                    ZwLoadingDialog.cancelDialogForLoading();
                    toast(message);
                }
            });
        }
    }

    /**
     * 登录成功后查询订阅状态，组装 ZwToken 返回（同 ZwLoginControl.getUserIsVip）
     */
    private void checkVip(UserData user) {
        LoginImplAPI.isVip(this, new ZwHttpCallback<UserVipBean>() {
            @Override
            public void onSuccess(UserVipBean bean) {
                ZwLoadingDialog.cancelDialogForLoading();
                // A null or non-200 response shows the message and keeps the screen open, with
                // nothing saved and no token built.
                if (bean == null || bean.getCode() != 200) {
                    toast(bean == null ? null : bean.getMessage());
                    return;
                }
                // getData() is used without a null check, so a 200 reply must carry a data object.
                ZwBaseInfo.amount = bean.getData().getAmount();
                // Saves the account name, sdk token and user id through ZwGetAccountUtil before
                // the token is built.
                ZwGetAccountUtil.saveLoginInfo(ZwGetCodeActivity.this, user.getUsername(), user.getSdk_token(), user.getUser_id());
                ZwToken token = new ZwToken();
                token.setSdkToken(user.getSdk_token());
                token.setUsername(user.getUsername());
                token.setUserID(user.getUser_id());
                token.setIsBindPhone(user.getIs_bind_phone());
                token.setIsSubscribe(bean.getData().getIs_vip());
                token.setProductListDTOS(user.getProductListDTOS());
                token.setIsAdUser(user.getIs_ad_user());
                token.setUuid(DeviceUtil.getCachedDeviceId(ZwGetCodeActivity.this));
                // This path always reports an existing user and an empty access token.
                token.setIsNewUser(0);
                token.setToken("");
                ZwBaseInfo.zwToken = token;
                // ZwToken is Serializable, which lets it travel as the result extra.
                setResult(RESULT_OK, new Intent().putExtra("zwToken", token));
                finish();
            }

            @Override
            public void onFailed(String message) {
                ZwLoadingDialog.cancelDialogForLoading();
                toast(message);
            }
        });
    }

    private void toast(String msg) {
        // Null or empty server text is replaced with a generic retry message.
        Toast.makeText(this, TextUtils.isEmpty(msg) ? "服务器返回信息为空，请重试！" : msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it does not keep updating the label of a destroyed screen.
        countDown.cancel();
        super.onDestroy();
    }
}
