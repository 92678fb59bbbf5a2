/*
 * Handles a forgotten password: the user enters a phone number, a verification code and a new
 * password. The get-code button checks the phone number and requests a code with purpose
 * ServiceConfig.find_pwd. On a 200 code it starts a countdown on that button. The submit button
 * checks all three fields and calls forgetPassword; on success this saves the credentials and
 * calls back() to show the login fragment. A third button opens ZwChangePwdFragment, which is
 * created and added on the first tap and reused on later taps. onDestroyView stops the countdown.
 */
package com.fenledor.mobile.activity.login.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fenledor.mobile.activity.login.ZwPrivacyActivity;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.base.ServiceConfig;
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.ui.LoginCodeEditText;
import com.fenledor.mobile.ui.LoginPhoneEditText;
import com.fenledor.mobile.ui.LoginPwdEditText;
import com.fenledor.mobile.utils.CodeCountDownUtils;
import com.fenledor.mobile.utils.ZwGetAccountUtil;
import com.fenledor.mobile.utils.ZwUtils;

public class ZwForgetPwdFragment extends Fragment {

    private LoginPhoneEditText phoneEditText;
    private LoginCodeEditText codeEditText;
    private LoginPwdEditText pwdEditText;
    private Button btGetCode;
    /**
     * Set by both the get-code and submit listeners; getCode reads this field rather than taking a
     * parameter, so it must be filled before getCode runs.
     */
    private String mPhone;
    private String mPassword;
    /**
     * Created on the first successful code request, reused afterwards, and set back to null in
     * onDestroyView.
     */
    private CodeCountDownUtils mCodeCountDown;
    /**
     * Position of ZwLoginAccountFragment in the FragmentManager list as last recorded by back; it
     * is 0 until one is found.
     */
    private int loginIndex;
    /**
     * Written and read only through its getter and setter.
     */
    private boolean isUserRegisterBack;
    /**
     * Null until the change-password button is first tapped; after that the same instance is shown
     * again.
     */
    private ZwChangePwdFragment changePwdFragment;
    /**
     * Set to true by back when a ZwSwitchAccountFragment is in the FragmentManager list, and never
     * reset to false.
     */
    private boolean isAuto;
    private LinearLayout lvFocus;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ZwUtils.addRInfo("layout", "fenledor_fragment_forget_pwd"), container, false);
        // A clickable root consumes touches, so they do not reach views laid out beneath it in the
        // same container.
        view.setClickable(true);
        ImageView back = view.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_back"));
        TextView title = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_login_title"));
        Button changePwd = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_change_pwd"));
        Button resultPwd = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_result_forget_pwd"));
        btGetCode = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_forget_code"));
        phoneEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_forget_phone"));
        codeEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_forget_code"));
        lvFocus = view.findViewById(ZwUtils.addRInfo("id", "fenledor_lv_forget_focus"));
        pwdEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_forget_pwd"));
        title.setText("忘记密码");
        changePwd.setOnClickListener(changeListener);
        back.setOnClickListener(backListener);
        btGetCode.setOnClickListener(getCodeListener);
        resultPwd.setOnClickListener(forgetListener);
        return view;
    }

    private View.OnClickListener getCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isFastClick()) {
                mPhone = phoneEditText.getText().toString().trim();
                if (TextUtils.isEmpty(mPhone)) {
                    ToastUtil.showShort(getActivity(), "手机号码不能为空");
                    return;
                }
                // Format is checked only after the field is known to be non-empty, so an empty
                // field gets the emptiness message.
                if (!ZwUtils.isMobile(mPhone)) {
                    ToastUtil.showShort(getActivity(), "请输入正确的手机号");
                    return;
                }
                getCode();
            }
        }
    };

    private View.OnClickListener forgetListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isFastClick()) {
                mPhone = phoneEditText.getText().toString().trim();
                String code = codeEditText.getText().toString().trim();
                mPassword = pwdEditText.getText().toString().trim();
                // Checks run in this order: the three emptiness checks, then phone format, then
                // password format. For example, an empty code with a malformed phone shows the
                // empty-code message.
                if (TextUtils.isEmpty(mPhone)) {
                    ToastUtil.showShort(getActivity(), "手机号码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showShort(getActivity(), "验证码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mPassword)) {
                    ToastUtil.showShort(getActivity(), "密码不能为空");
                    return;
                }
                if (!ZwUtils.isMobile(mPhone)) {
                    ToastUtil.showShort(getActivity(), "请输入正确的手机号");
                    return;
                }
                if (!ZwUtils.isPassword(mPassword)){
                    ToastUtil.showShort(getActivity(), "密码只能大小写字母和数字");
                    return;
                }
                forgetPassword(mPhone,code,mPassword);
            }
        }
    };

    private View.OnClickListener changeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ZwUtils.isFastClick()) {
                if (getActivity() != null) {
                    // The first tap adds the new fragment and passes true to hideOthersFragment;
                    // later taps only pass false for the existing instance.
                    if (changePwdFragment == null) {
                        changePwdFragment = new ZwChangePwdFragment();
                        ((ZwPrivacyActivity) getActivity()).addFragment(changePwdFragment);
                        ((ZwPrivacyActivity) getActivity()).hideOthersFragment(changePwdFragment, true);
                    } else {
                        ((ZwPrivacyActivity) getActivity()).hideOthersFragment(changePwdFragment, false);
                    }
                    // Runs after switching screens, so this form is empty when the user comes back
                    // to it.
                    clearText();
                }
            }
        }
    };

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isFastClick()) {
                back();
            }
        }
    };

    /**
     * The countdown starts only on a 200 code. Both 200 and non-200 responses show the server's
     * message, and a null response shows a retry toast.
     */
    private void getCode(){
        ZwLoadingDialog.showDialogForLoading(getActivity());
        LoginImplAPI.getCode(mPhone,ServiceConfig.find_pwd, new ZwHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                ZwLoadingDialog.cancelDialogForLoading();
                if (response != null){
                    if (response.getCode() == 200){
                        if (mCodeCountDown == null){
                            // 60000L ms in total with a 1000L ms step gives 60 ticks, all bound to
                            // btGetCode.
                            mCodeCountDown = new CodeCountDownUtils(60000L,1000L,btGetCode);
                        }
                        mCodeCountDown.start();
                        ToastUtil.showShort(getActivity(), response.getMessage());
                    } else {
                        ToastUtil.showShort(getActivity(), response.getMessage());
                    }
                } else {
                    ToastUtil.showShort(getActivity(), "服务器返回信息为空，请重试！");
                }
            }

            @Override
            public void onFailed(String msg) {
                ZwLoadingDialog.cancelDialogForLoading();
            }
        });
    }

    /**
     * Scans every fragment, noting whether a ZwSwitchAccountFragment is present and where
     * ZwLoginAccountFragment sits. For each visible fragment, it asks the activity to show the
     * fragment at loginIndex as recorded so far.
     */
    private void back(){
        if (getActivity() != null) {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            for (int i = 0; i < manager.getFragments().size(); i++) {
                Class clazz = manager.getFragments().get(i).getClass();
                if (clazz.equals(ZwSwitchAccountFragment.class)){
                    isAuto = true;
                }
                if (clazz.equals(ZwLoginAccountFragment.class)){
                    loginIndex = i;
                }
                if (manager.getFragments().get(i) != null && manager.getFragments().get(i).isVisible()) {
                    ((ZwPrivacyActivity) getActivity()).hideOthersFragment(manager.getFragments().get(loginIndex), false);
                }
            }
        }
    }


    /**
     * On a 200 code it shows a success toast, saves the phone number with the new password through
     * this fragment's activity, and goes back. onFailed only dismisses the loading dialog.
     */
    private void forgetPassword(String mobile,String code,String pwd){
        ZwLoadingDialog.showDialogForLoading(getActivity());
        LoginImplAPI.forgetPassword(mobile, code, pwd,new ZwHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                ZwLoadingDialog.cancelDialogForLoading();
                if (response != null){
                    if (response.getCode() == 200){
                        ToastUtil.showShort(getActivity(), "修改成功");
                        ZwGetAccountUtil.saveLoginInfo(getActivity(),mobile,pwd);
                        back();
                    } else {
                        ToastUtil.showShort(getActivity(), response.getMessage());
                    }
                } else {
                    ToastUtil.showShort(getActivity(), "服务器返回信息为空，请重试！");
                }
            }

            @Override
            public void onFailed(String msg) {
                ZwLoadingDialog.cancelDialogForLoading();
            }
        });
    }

    /**
     * The phone and code fields are reset with their own clear methods, the password field with an
     * empty string.
     */
    private void clearText(){
        phoneEditText.clear();
        pwdEditText.setText("");
        codeEditText.clear();
        lvFocus.setFocusableInTouchMode(true);
    }

    public boolean isUserRegisterBack() {
        return isUserRegisterBack;
    }

    public void setUserRegisterBack(boolean userRegisterBack) {
        isUserRegisterBack = userRegisterBack;
    }

    /**
     * Calls onFinish directly before cancel, so whatever the countdown does when it ends also
     * happens when the view is torn down early. Nulling the field makes the next view build a
     * fresh countdown bound to its own button.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mCodeCountDown != null) {
            mCodeCountDown.onFinish();
            mCodeCountDown.cancel();
            mCodeCountDown = null;
        }
    }
}
