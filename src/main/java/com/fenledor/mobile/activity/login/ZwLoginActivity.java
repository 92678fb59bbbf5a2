/*
 * Collects a phone number, checks it, asks the server to send a verification code, then opens
 * ZwGetCodeActivity and reports its result through ZwLoginControl listeners. The "where" extra
 * picks the mode. "bind" hides the services row, skips the agreement checkbox, requests the code
 * with purpose "bindphone" and passes "where" on. Any other value, including null, requires the
 * checkbox and uses "subscribe". When ZwGetCodeActivity returns RESULT_OK with data, bind mode
 * calls onBindPhoneSuccess, login mode passes the returned ZwToken to onLoginSuccess, and the
 * activity finishes.
 */
package com.fenledor.mobile.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenledor.game.sdk.verify.ZwToken;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.platform.ZwLoginControl;
import com.fenledor.mobile.platform.ZwPlatform;
import com.fenledor.mobile.utils.ZwUtils;

public class ZwLoginActivity extends Activity {

    private ImageView ivLoginClose;

    private Button btGetCode;

    private TextView tvUserProtocol;

    private TextView tvPrivacyProtocol;

    private EditText etGetCodePhone;

    private CheckBox cbReadAgree;

    /**
     * Holds the "where" intent extra, or null when absent. Only the exact string "bind" is tested,
     * so every other value takes the login path.
     */
    private String where;

    private LinearLayout llServices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ZwBaseInfo.screenOrientation);
        // The layout is resolved by its resource name through ZwUtils.addRInfo rather than a
        // compiled R constant, so the name must exist under the "layout" type.
        setContentView(ZwUtils.addRInfo(ZwLoginActivity.this, "layout", "fenledor_activity_login"));
        where = getIntent().getStringExtra("where");
        // Must run before the bind check and initOnClick, because both dereference view fields
        // that only initView assigns.
        initView();
        if ("bind".equals(where)) {
            // Hiding the services row is half of bind mode; the other half is that the click
            // handler skips the agreement checkbox.
            llServices.setVisibility(View.GONE);
        }

        initOnClick();
    }

    private void initView() {
        ivLoginClose = this.findViewById(ZwUtils.addRInfo(ZwLoginActivity.this, "id", "fenledor_iv_login_close"));
        btGetCode = this.findViewById(ZwUtils.addRInfo(ZwLoginActivity.this, "id", "fenledor_bt_get_code"));
        tvUserProtocol = this.findViewById(ZwUtils.addRInfo(ZwLoginActivity.this, "id", "fenledor_tv_user_protocol"));
        tvPrivacyProtocol = this.findViewById(ZwUtils.addRInfo(ZwLoginActivity.this, "id", "fenledor_tv_privacy_protocol"));
        etGetCodePhone = this.findViewById(ZwUtils.addRInfo(ZwLoginActivity.this, "id", "fenledor_et_get_code_phone"));
        cbReadAgree = this.findViewById(ZwUtils.addRInfo(ZwLoginActivity.this, "id", "fenledor_cb_read_agree"));
        llServices = this.findViewById(ZwUtils.addRInfo(ZwLoginActivity.this, "id", "fenledor_ll_services"));
    }

    private void initOnClick() {
        ivLoginClose.setOnClickListener(closeListener);
        btGetCode.setOnClickListener(getCodeListener);
        tvUserProtocol.setOnClickListener(goServerListener);
        tvPrivacyProtocol.setOnClickListener(goPrivacyListener);
    }

    private View.OnClickListener getCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The handler does anything only when ZwUtils.isFastClick() returns true; otherwise
            // the tap is dropped silently.
            if (ZwUtils.isFastClick()) {
                // Trimming comes first, so " 13800000000 " becomes 11 characters and passes the
                // length test.
                String phone = etGetCodePhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(ZwLoginActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Three checks run in order: not empty, first character '1', exactly 11
                // characters. For example, "23800000000" stops here, and "1380000000" (10
                // characters) stops at the next check.
                if (!phone.startsWith("1")) {
                    Toast.makeText(ZwLoginActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (phone.length() != 11) {
                    Toast.makeText(ZwLoginActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("bind".equals(where)) {
                    ZwLoadingDialog.showDialogForLoading(ZwLoginActivity.this);
                    // The purpose string "bindphone" tells the code request which flow it belongs
                    // to; login mode sends "subscribe" instead.
                    LoginImplAPI.getCode(phone, "bindphone", new ZwHttpCallback<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse data) {
                            // The dialog is dismissed before any branch in both callbacks, so it
                            // closes whether the reply is success, error or null.
                            ZwLoadingDialog.cancelDialogForLoading();
                            if (data != null) {
                                // Only code 200 moves on to the code-entry screen; any other code
                                // stays here.
                                if (data.getCode() == 200) {
                                    Intent intent = new Intent(ZwLoginActivity.this, ZwGetCodeActivity.class);
                                    // Here "where" already equals "bind", so the guard always
                                    // passes and the mode is forwarded.
                                    if (where != null && !TextUtils.isEmpty(where)) {
                                        intent.putExtra("where", where);
                                    }
                                    intent.putExtra("getCodePhone", phone);
                                    // The request code 50602 must match the check in
                                    // onActivityResult, or the returned result is ignored.
                                    startActivityForResult(intent, 50602);
                                    Toast.makeText(ZwLoginActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    // The numeric code and the message are joined with no
                                    // separator, e.g. 400 and "x" show as "400x".
                                    Toast.makeText(ZwLoginActivity.this, data.getCode() + data.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(ZwLoginActivity.this, "服务器返回信息为空，请重试！", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailed(String message) {
                            ZwLoadingDialog.cancelDialogForLoading();
                            Toast.makeText(ZwLoginActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // In login mode, agreement must be ticked before the loading dialog or any
                    // network call.
                    if (!cbReadAgree.isChecked()) {
                        Toast.makeText(ZwLoginActivity.this, "请先阅读并同意《服务协议》和《隐私政策》", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ZwLoadingDialog.showDialogForLoading(ZwLoginActivity.this);
                    LoginImplAPI.getCode(phone, "subscribe", new ZwHttpCallback<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse data) {
                            ZwLoadingDialog.cancelDialogForLoading();
                            if (data != null) {
                                if (data.getCode() == 200) {
                                    Intent intent = new Intent(ZwLoginActivity.this, ZwGetCodeActivity.class);
                                    // Unlike the bind branch, no "where" extra is added, so
                                    // ZwGetCodeActivity receives only the phone.
                                    intent.putExtra("getCodePhone", phone);
                                    startActivityForResult(intent, 50602);
                                    Toast.makeText(ZwLoginActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(ZwLoginActivity.this, data.getCode() + data.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(ZwLoginActivity.this, "服务器返回信息为空，请重试！", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailed(String message) {
                            ZwLoadingDialog.cancelDialogForLoading();
                            Toast.makeText(ZwLoginActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    };

    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isFastClick()) {
                // Closing sends nothing to the ZwLoginControl listeners.
                finish();
            }
        }
    };

    /**
     * 服务协议
     */
    private View.OnClickListener goServerListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ZwUtils.isFastClick()) {
                // The second argument tells getUserAndPrivacy which document to open: 1 here, 2 in
                // the privacy listener.
                ZwPlatform.getInstance().getUserAndPrivacy(ZwLoginActivity.this, 1);
            }
        }
    };

    /**
     * 隐私政策
     */
    private View.OnClickListener goPrivacyListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ZwUtils.isFastClick()) {
                ZwPlatform.getInstance().getUserAndPrivacy(ZwLoginActivity.this, 2);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold; a cancelled result, another request code or missing data
        // is ignored, and this screen stays open.
        if (resultCode == RESULT_OK && requestCode == 50602 && data != null) {
            // Bind mode reads nothing from the returned intent; only the callback and finish
            // follow.
            if (where != null && where.equals("bind")) {
                ZwLoginControl.getInstance().getBindPhoneListener().onBindPhoneSuccess();
                finish();
            } else {
                // The token is read under the key "zwToken" and cast. If the key is absent, null
                // is passed to onLoginSuccess.
                ZwToken zwToken = (ZwToken) data.getSerializableExtra("zwToken");
                ZwLoginControl.getInstance().getLoginListener().onLoginSuccess(zwToken);
                finish();
            }
        }
    }
}
