/*
 * Account-and-password registration screen: it inflates a layout whose resources are looked up by
 * name through ZwUtils.addRInfo, checks the typed account and password when the register button is
 * clicked, and sends them through LoginImplAPI.userRegister. On a code 200 reply it stores the
 * user data in ZwBaseInfo.gUser, starts the float view service and finishes the host activity.
 * Other replies are reported through toasts and ZwSDK.onResult codes. The back button shows the
 * ZwPhoneRegisterFragment held by the same FragmentManager and clears the form. Views are bound in
 * onCreateView, so both listeners and clearText depend on it having run first.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.activity.login.ZwPrivacyActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.entity.UserBean;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.platform.ZwConnectSDK;
import com.fenledor.mobile.platform.ZwLoginControl;
import com.fenledor.mobile.ui.LoginPwdEditText;
import com.fenledor.mobile.ui.LoginUserEditText;
import com.fenledor.mobile.utils.ZwUtils;

/**
 * 帐号密码注册
 **/
public class ZwAccountRegisterFragment extends Fragment {

    private LoginUserEditText userEditText;
    private LoginPwdEditText pwdEditText;
    private LoginPwdEditText resultPwdEditText;
    private LinearLayout lvFocus;

    /**
     * Filled from the trimmed inputs on each register click before validation, so they can hold
     * rejected values.
     */
    private String name;
    private String password;

    /**
     * Only stored and returned through its getter and setter; nothing else in this class reads it.
     */
    private String whereGoto;

    /**
     * Index of the ZwPhoneRegisterFragment in the fragment manager's list, found by the back
     * listener. It starts at 0 and keeps its last value between clicks.
     */
    private int phoneRegIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ZwUtils.addRInfo("layout", "fenledor_fragment_register_account"), container, false);
        // A clickable root consumes touches, so they do not reach views under this fragment.
        view.setClickable(true);
        ImageView ivBack = view.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_back"));
        TextView tvBack = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_login_title"));
        Button btResultRegister = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_result_account_register"));
        userEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_account_register"));
        pwdEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_account_register_pwd"));
        resultPwdEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_account_register_result_pwd"));
        lvFocus = view.findViewById(ZwUtils.addRInfo("id", "fenledor_lv_account_register_focus"));
        tvBack.setText("账号注册");

        ivBack.setOnClickListener(backListener);
        btResultRegister.setOnClickListener(registerListener);
        return view;
    }

    private View.OnClickListener registerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing happens unless ZwUtils.isFastClick() returns true.
            if (ZwUtils.isFastClick()) {
                name = userEditText.getText().toString().trim();
                password = pwdEditText.getText().toString().trim();
                String resultPwd = resultPwdEditText.getText().toString().trim();
                // Checks run in a fixed order, and the first failure shows its toast and returns.
                // The order is: empty, shorter than 6, character rule, longer than 20,
                // confirmation mismatch, account equal to password. For example, account "abc123"
                // with password "abc12" stops at the length check.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)) {
                    if (name.length() < 6 || password.length() < 6) {
                        ToastUtil.showShort(getActivity(), "账号密码长度不能小于6位");
                        return;
                    }
                    if (!ZwUtils.isPassword(password)) {
                        ToastUtil.showShort(getActivity(), "密码只能大小写字母和数字");
                        return;
                    }
                    // The maximum is tested after isPassword. A 21-letter password passes the two
                    // checks above and is rejected here.
                    if (name.length() > 20 || password.length() > 20) {
                        ToastUtil.showShort(getActivity(), "账号或者密码长度不能大于20位");
                        return;
                    }
                    // The confirmation is trimmed like the password, so surrounding spaces do not
                    // cause a mismatch.
                    if (!resultPwd.equals(password)) {
                        ToastUtil.showShort(getActivity(), "确认密码和密码不一致");
                        return;
                    }
                    if (name.equals(password)) {
                        ToastUtil.showShort(getActivity(), "账号和密码不能一致");
                        return;
                    }
                    register(name, password);
                } else {
                    ToastUtil.showShort(getActivity(), "账号或者密码不能为空");
                }
            }
        }
    };

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isFastClick()) {
                if (getActivity() == null) {
                    return;
                }
                FragmentManager fm = getActivity().getSupportFragmentManager();
                // For each visible fragment, the entry at phoneRegIndex is cast to
                // ZwPhoneRegisterFragment, flagged as returning from account registration, and
                // shown through hideOthersFragment. The cast requires that index to hold that
                // class.
                for (int i = 0; i < fm.getFragments().size(); i++) {
                    if (fm.getFragments().get(i).getClass().equals(ZwPhoneRegisterFragment.class)) {
                        phoneRegIndex = i;
                    }
                    if (fm.getFragments().get(i) != null && fm.getFragments().get(i).isVisible()) {
                        ZwPhoneRegisterFragment phoneRegisterFragment = (ZwPhoneRegisterFragment) fm.getFragments().get(phoneRegIndex);
                        phoneRegisterFragment.setUserRegisterBack(true);
                        ((ZwPrivacyActivity) getActivity()).hideOthersFragment(fm.getFragments().get(phoneRegIndex), false);
                        clearText();
                    }
                }
            }
        }
    };


    /**
     * 账号密码注册接口
     */
    private void register(final String userName, final String password) {
        // Every failure path below cancels this dialog. On success it is not cancelled; the
        // activity is finished instead.
        ZwLoadingDialog.showDialogForLoading(getActivity());
        LoginImplAPI.userRegister(userName, password, new ZwHttpCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                if (userBean != null) {
                    if (userBean.getCode() == 200) {
                        // The user is stored globally before the float view service starts with
                        // the same account and password.
                        ZwBaseInfo.gUser = userBean.getData();
                        //开启悬浮窗
                        ZwLoginControl.getInstance().startFloatViewService(ZwConnectSDK.getInstance().getActivity(), userName, password, false);

                        // The fragment may be detached by the time the reply arrives, so
                        // getActivity() can be null.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }

                    } else {
                        ZwLoadingDialog.cancelDialogForLoading();
                        ToastUtil.showShort(getActivity(), userBean.getMsg());
                        // A non-200 code reports two results: 5 with the server message, then 40.
                        // A network failure reports only 5, and a null reply reports nothing to
                        // ZwSDK.
                        ZwSDK.getInstance().onResult(5, userBean.getMsg());
                        ZwSDK.getInstance().onResult(40, "register failed");

                    }
                } else {
                    ZwLoadingDialog.cancelDialogForLoading();
                    ToastUtil.showShort(getActivity(), "服务器返回信息为空，请重试！");
                }
            }

            @Override
            public void onFailed(String message) {
                ZwLoadingDialog.cancelDialogForLoading();
                ZwSDK.getInstance().onResult(5, message);

            }
        });
    }

    /**
     * Run after switching back to phone registration, so the form is empty the next time this
     * fragment is shown.
     */
    private void clearText() {
        userEditText.clear();
        pwdEditText.setText("");
        resultPwdEditText.setText("");
        lvFocus.setFocusableInTouchMode(true);
    }

    public String getWhereGoto() {
        return whereGoto;
    }

    public void setWhereGoto(String whereGoto) {
        this.whereGoto = whereGoto;
    }
}
