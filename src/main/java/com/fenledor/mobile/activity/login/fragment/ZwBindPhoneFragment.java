/*
 * Binds a phone number to the global user ZwBaseInfo.gUser. getCode checks the number and requests
 * a "bindphone" verification code, then starts a countdown on the code button; bindListener checks
 * phone and code before bindPhone submits them. goType decides what follows a successful bind or a
 * tap on close: 0 runs isBindCard, any other value just finishes the activity. isBindCard either
 * opens a ZwBindCardFragment in the ZwPrivacyActivity host, or reports the user through
 * ZwLoginControl.callbackCp and finishes. onDestroyView stops and releases the countdown.
 */
package com.fenledor.mobile.activity.login.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.activity.login.ZwPrivacyActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.platform.ZwLoginControl;
import com.fenledor.mobile.ui.LoginCodeEditText;
import com.fenledor.mobile.ui.LoginPhoneEditText;
import com.fenledor.mobile.utils.CodeCountDownUtils;
import com.fenledor.mobile.utils.ZwUtils;

/**
 * 描述:绑定手机号界面
 */

public class ZwBindPhoneFragment extends Fragment {
    private LoginPhoneEditText phoneEditText;    //手机号输入框
    private LoginCodeEditText codeEditText;    //验证码输入框
    /**
     * Kept as a field because getCode hands it to CodeCountDownUtils.
     */
    private Button btGetCode;
    /**
     * Only 0 is tested; every other value takes the finish-only path in closeListener and
     * bindPhone.
     */
    private int goType;    //1 绑定手机号成功后直接退出 0 绑定手机号成功后进行是否需要身份证认证判断
    /**
     * Created lazily by isBindCard and reused on later calls.
     */
    private ZwBindCardFragment bindCardFragment;
    /**
     * Created on the first successful code request and reused, so later requests restart the same
     * countdown; released in onDestroyView.
     */
    private CodeCountDownUtils mCodeCountDown;

    /**
     * Passed to callbackCp and copied into the bind-card fragment, so it reaches the login report
     * on either path.
     */
    private boolean isSave;

    public boolean isSave() {
        return isSave;
    }

    public void setSave(boolean save) {
        isSave = save;
    }

    public int getGoType() {
        return goType;
    }

    public void setGoType(int goType) {
        this.goType = goType;
    }

    /**
     * 关闭页面
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isFastClick()) {
                // With goType 0, closing does not simply leave: it continues the login flow
                // exactly as a successful bind does.
                if (goType == 0) {
                    // 判断是否需要继续实名认证   1 不需要   0 需要
                    isBindCard();
                } else {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }
        }
    };

    /**
     * 获取验证码
     */
    private View.OnClickListener getCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isFastClick()) {
                getCode();
            }
        }
    };

    /**
     * 绑定按钮
     */
    private View.OnClickListener bindListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isFastClick()) {
                // Trimmed, so input made only of spaces is treated as empty.
                String phone = phoneEditText.getText().toString().trim();
                String code = codeEditText.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showShort(getActivity(), "手机号码不能为空");
                    return;
                }

                // Checks run in order: empty phone, then format via ZwUtils.isMobile, then empty
                // code. The first failure toasts and stops, e.g. "123" with a code filled in
                // reports an invalid number.
                if (!ZwUtils.isMobile(phone)) {
                    ToastUtil.showShort(getActivity(), "请输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showShort(getActivity(), "验证码不能为空");
                    return;
                }
                bindPhone(phone, code);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are found by resource name through ZwUtils.addRInfo; the clickable root keeps taps
        // from reaching fragments underneath.
        View inflate = inflater.inflate(ZwUtils.addRInfo("layout", "fenledor_fragment_bind_phone"), container, false);
        inflate.setClickable(true);
        ImageView ivBack = inflate.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_back"));
        TextView tvLoginTitle = inflate.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_login_title"));
        ImageView ivClose = inflate.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_close"));
        Button btSure = inflate.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_result_bind_phone"));
        phoneEditText = inflate.findViewById(ZwUtils.addRInfo("id", "fenledor_et_bind_phone"));
        btGetCode = inflate.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_bind_phone_gcode"));
        codeEditText = inflate.findViewById(ZwUtils.addRInfo("id", "fenledor_et_bind_phone_code"));

        btGetCode.setOnClickListener(getCodeListener);

        // force_bind 1 or 2 hides close, so this screen cannot be dismissed; the card screen hides
        // its close for 1 or 3, so 1 locks both.
        if (ZwBaseInfo.gUser.getForce_bind() == 1 || ZwBaseInfo.gUser.getForce_bind() == 2) {
            ivClose.setVisibility(View.GONE);
        } else {
            ivClose.setVisibility(View.VISIBLE);
        }
        ivBack.setVisibility(View.GONE);


        btSure.setOnClickListener(bindListener);
        ivClose.setOnClickListener(closeListener);

        tvLoginTitle.setText("手机绑定");
        return inflate;
    }

    /**
     * 判断是否需要继续实名认证   1不需要   0需要
     */
    private void isBindCard() {
        // With no global user there is nothing to report, so the activity is only finished.
        if (ZwBaseInfo.gUser == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            // open_bind 1 with is_idcard_check 0 leads to the ID-card screen. Any other
            // combination, e.g. open_bind 0, or open_bind 1 with is_idcard_check 1, reports gUser
            // through callbackCp and finishes.
            if (ZwBaseInfo.gUser.getOpen_bind() == 1) {
                if (ZwBaseInfo.gUser.getIs_idcard_check() == 0) {
                    if (getActivity() != null) {
                        // The card fragment is built once, given this fragment's isSave flag, then
                        // added and shown; later calls only switch back to it.
                        if (bindCardFragment == null) {
                            bindCardFragment = new ZwBindCardFragment();
                            bindCardFragment.setSave(isSave());
                            ((ZwPrivacyActivity) getActivity()).addFragment(bindCardFragment);
                            ((ZwPrivacyActivity) getActivity()).hideOthersFragment(bindCardFragment, true);
                        } else {
                            ((ZwPrivacyActivity) getActivity()).hideOthersFragment(bindCardFragment, false);
                        }
                    }
                } else {
                    if (getActivity() != null) {
                        // callbackCp runs before finish() and receives the SDK context, not the
                        // activity.
                        ZwLoginControl.getInstance().callbackCp(ZwSDK.getInstance().getContext(), ZwBaseInfo.gUser, isSave());
                        getActivity().finish();
                    }
                }
            } else {
                if (getActivity() != null) {
                    ZwLoginControl.getInstance().callbackCp(ZwSDK.getInstance().getContext(), ZwBaseInfo.gUser, isSave());
                    getActivity().finish();
                }
            }
        }
    }


    /**
     * 获取验证码
     */
    private void getCode() {
        // Repeats the bind button's phone checks because the code request comes from its own
        // button.
        String phone = phoneEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(getActivity(), "手机号码不能为空");
            return;
        }

        if (!ZwUtils.isMobile(phone)) {
            ToastUtil.showShort(getActivity(), "请输入正确的手机号");
            return;
        }
        // Requests a code of type "bindphone". On code 200 the countdown is built with 60 * 1000
        // ms total and a 1000 ms step on btGetCode; the server message is toasted whether the code
        // is 200 or not.
        LoginImplAPI.getCode(phone, "bindphone", new ZwHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                ZwLoadingDialog.cancelDialogForLoading();
                if (baseResponse != null) {
                    if (baseResponse.getCode() == 200) {
                        if (mCodeCountDown == null)
                            mCodeCountDown = new CodeCountDownUtils(60 * 1000, 1000, btGetCode);
                        mCodeCountDown.start();
                        ToastUtil.showShort(getActivity(), baseResponse.getMessage());
                    } else {
                        ToastUtil.showShort(getActivity(), baseResponse.getMessage());
                    }
                } else {
                    ToastUtil.showShort(getActivity(), "服务器返回信息为空，请重试！");
                }
            }

            @Override
            public void onFailed(String errMsg) {
                ToastUtil.showShort(getActivity(), errMsg);
            }
        });
    }

    /**
     * 绑定手机号
     */
    private void bindPhone(String phone, String code) {
        // The loading dialog is shown before the request and dismissed first in both callbacks.
        ZwLoadingDialog.showDialogForLoading(getActivity());
        LoginImplAPI.bindingPhone(ZwBaseInfo.gUser.getUser_id(), phone, code, new ZwHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                ZwLoadingDialog.cancelDialogForLoading();
                if (baseResponse != null) {
                    if (baseResponse.getCode() == 200) {
                        ToastUtil.showShort(getActivity(), "绑定手机成功");
                        // With goType 0 a successful bind continues into isBindCard, the same path
                        // as closing; other values just finish.
                        if (getGoType() == 0) {
                            // 判断是否需要继续实名认证   1 不需要   0 需要
                            isBindCard();
                        } else {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    } else {
                        ToastUtil.showShort(getActivity(), baseResponse.getMessage());
                    }
                } else {
                    ToastUtil.showShort(getActivity(), "服务器返回信息位空，请重试！");
                }
            }

            @Override
            public void onFailed(String errMsg) {
                ZwLoadingDialog.cancelDialogForLoading();
                ToastUtil.showShort(getActivity(), errMsg);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only acts if a countdown was created; onFinish is called directly, then cancel stops
        // further ticks, and the field is nulled so a new view builds a fresh countdown.
        if (mCodeCountDown != null) {
            mCodeCountDown.onFinish();
            mCodeCountDown.cancel();
            mCodeCountDown = null;
        }
    }
}
