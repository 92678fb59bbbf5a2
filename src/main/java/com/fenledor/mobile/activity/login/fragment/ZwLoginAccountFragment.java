/*
 * Fragment inside ZwPrivacyActivity that signs a player in either with an account name and
 * password or with a phone number and SMS code. It switches between the two forms by toggling the
 * visibility of view groups in one inflated layout. Views are looked up by resource type and name
 * through ZwUtils.addRInfo. Click listeners held as fields send each button to input checks, a
 * LoginImplAPI request, or a page switch through the activity's addFragment and
 * hideOthersFragment. On server code 200 the user data goes into ZwBaseInfo.gUser, ZwLoginControl
 * starts its float-view service and the activity is finished; other outcomes are reported to
 * ZwSDK.onResult with code 5.
 */
package com.fenledor.mobile.activity.login.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.activity.login.ZwPrivacyActivity;
import com.fenledor.mobile.activity.login.adapter.UserListAdapter;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.entity.LoginInfo;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.base.ServiceConfig;
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.net.entity.UserBean;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.platform.ZwConnectSDK;
import com.fenledor.mobile.platform.ZwLoginControl;
import com.fenledor.mobile.ui.LoginCodeEditText;
import com.fenledor.mobile.ui.LoginPhoneEditText;
import com.fenledor.mobile.ui.LoginPwdEditText;
import com.fenledor.mobile.ui.LoginRecentUserEditText;
import com.fenledor.mobile.utils.CodeCountDownUtils;
import com.fenledor.mobile.utils.ZwGetAccountUtil;
import com.fenledor.mobile.utils.ZwLoginUtil;
import com.fenledor.mobile.utils.ZwUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号登录
 *
 */
public class ZwLoginAccountFragment extends Fragment {

    /**
     * Container of the account/password form; goPhoneLogin hides it and goAccountLogin shows it
     * again.
     */
    private LinearLayout llAccountLoghin;
    /**
     * Container of the phone/code form, toggled in the opposite direction to llAccountLoghin.
     */
    private LinearLayout llPhoneLogin;
    private LinearLayout llLoginAndRegister;

    /**
     * 输入框
     */
    private Button btPhoneLogin;
    /**
     * Account field; its drop-down toggle calls showOrHideListener to open or close the
     * saved-account popup.
     */
    private LoginRecentUserEditText userEditText;
    private LoginPwdEditText pwdEditText;
    private TextView tvTitle;
    private Button btGetCode;
    private LoginPhoneEditText phoneEditText;
    private LoginCodeEditText codeEditText;
    private TextView tvPhoneLogin;

    /**
     * Forgot-password page, created on the first forgetListener click and reused afterwards, so
     * this fragment adds it to the activity at most once.
     */
    private ZwForgetPwdFragment forgetPwdFragment;


    /**
     * Forgot-password link and the link back to account mode; goPhoneLogin and goAccountLogin
     * always set these two to opposite visibilities.
     */
    private TextView tvForgetPwd, tvAccountLogin;

    /**
     * 账号密码
     */
    private String mUserName, mPassword, mPhone, mCode;

    /**
     * 是否开启注册功能
     */
    private boolean isOpenRegister;

    /**
     * 是否由注册进入
     */
    private boolean isUserRegister;

    /**
     * 账号信息列表
     */
    private UserListAdapter mAdapter;
    /**
     * Popup of saved accounts, built lazily on the first showListener call and then reshown with
     * showAsDropDown.
     */
    private PopupWindow pop;
    private ListView mListView;
    private LinearLayout lvFocus;
    /**
     * Saved login entries; getAccountList replaces a null result with an empty list, so the
     * adapter built later is never handed null.
     */
    private List<LoginInfo> mLoginInfoList;

    /**
     * 是否由注册返回找回密码
     */
    private boolean isUserRegisterBack;

    /**
     * 选择登录方式页面的索引
     */
    private int chooseLoginIndex;

    /**
     * 手机注册页面
     */
    private ZwPhoneRegisterFragment phoneRegisterFragment;


    /**
     * Countdown bound to btGetCode, created on the first successful code request: 60000 ms total
     * with 1000 ms ticks, i.e. 60 ticks.
     */
    private CodeCountDownUtils mCodeCountDown;

    /**
     * Binds views and listeners, then prefills the form; getAccountList must run after
     * userEditText and pwdEditText are bound because it writes into them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ZwUtils.addRInfo("layout", "fenledor_fragment_login_account"), container, false);
        //防止点击穿透
        view.setClickable(true);
        llAccountLoghin = view.findViewById(ZwUtils.addRInfo("id", "fenledor_ll_account_login"));
        llPhoneLogin = view.findViewById(ZwUtils.addRInfo("id", "fenledor_ll_phone_login"));
        llLoginAndRegister = view.findViewById(ZwUtils.addRInfo("id", "fenledor_ll_bt_login_register"));
        ImageView ivBack = view.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_back"));
        tvTitle = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_login_title"));
        Button btRegister = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_register"));
        tvForgetPwd = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_forget_pwd"));
        tvAccountLogin = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_go_account_login"));
        TextView tvOtherLogin = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_other_login"));
        tvPhoneLogin = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_go_phone_login"));
        Button btLogin = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_login"));
        btGetCode = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_phone_login_code"));

        pwdEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_login_pwd"));

        // Starting title is the account-mode one; goPhoneLogin and goAccountLogin swap it along
        // with the visible form.
        tvTitle.setText("账号登录");

        userEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_login_user"));
        pwdEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_login_pwd"));

        lvFocus = view.findViewById(ZwUtils.addRInfo("id", "fenledor_lv_focus"));
        phoneEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_login_phone"));
        codeEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_login_code"));
        btPhoneLogin = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_phone_login"));


        userEditText.setShowOrHideListener(showOrHideListener);


        tvOtherLogin.setOnClickListener(otherLoginListener);
        ivBack.setOnClickListener(backListener);
        btRegister.setOnClickListener(registerListener);
        tvForgetPwd.setOnClickListener(forgetListener);
        btLogin.setOnClickListener(loginListener);

        tvPhoneLogin.setOnClickListener(goPhoneLogin);
        tvAccountLogin.setOnClickListener(goAccountLogin);
        btGetCode.setOnClickListener(getCodeListener);
        btPhoneLogin.setOnClickListener(phoneLoginListener);

        getAccountList();


        return view;
    }

    /**
     * 手机号登录
     */
    private void phoneLoginSDK(String mPhone, String code) {
        // The loading dialog shown here is dismissed in both callbacks, so every finished request
        // removes it.
        ZwLoadingDialog.showDialogForLoading(getActivity());
        LoginImplAPI.phonelogin(mPhone, code, new ZwHttpCallback<com.fenledor.mobile.net.entity.UserBean>() {
            @Override
            public void onSuccess(com.fenledor.mobile.net.entity.UserBean bean) {
                ZwLoadingDialog.cancelDialogForLoading();
                Log.e("fenledor", "phonelogin: " + bean);

                // 200 is the only code treated as success; any other code is shown in a toast and
                // sent to ZwSDK with result code 5, the same code onFailed uses for transport
                // failures.
                if (bean.getCode() == 200) {
                    ZwBaseInfo.gUser = bean.getData();
                    // Phone login hands the service the phone number plus the user id and sdk
                    // token from the response, not a password.
                    ZwLoginControl.getInstance().phoneStartFloatViewService(ZwConnectSDK.getInstance().getActivity(), mPhone,
                            bean.getData().getUser_id(), bean.getData().getSdk_token(), true);
                    // getActivity returns null if the fragment was detached while the request was
                    // in flight, so finish is only called while still attached.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    ZwLoadingDialog.cancelDialogForLoading();
                    ToastUtil.showShort(getActivity(), bean.getMsg());
                    ZwSDK.getInstance().onResult(5, bean.getMsg());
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
     * 用户名密码登录
     */
    private void loginSDK(String name, String password) {
        // Same flow as phoneLoginSDK, but success passes the typed name and password to
        // startFloatViewService instead of a token.
        ZwLoadingDialog.showDialogForLoading(getActivity());
        LoginImplAPI.login(name, password, new ZwHttpCallback<com.fenledor.mobile.net.entity.UserBean>() {
            @Override
            public void onSuccess(com.fenledor.mobile.net.entity.UserBean bean) {
                ZwLoadingDialog.cancelDialogForLoading();
                if (bean.getCode() == 200) {
                    ZwBaseInfo.gUser = bean.getData();
                    ZwLoginControl.getInstance().startFloatViewService(ZwConnectSDK.getInstance().getActivity(), name, password, true);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    ZwLoadingDialog.cancelDialogForLoading();
                    ToastUtil.showShort(getActivity(), bean.getMsg());
                    ZwSDK.getInstance().onResult(5, bean.getMsg());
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
     * 返回
     */
    private void back() {
        // Walks every fragment in the manager. It records the index of the ZwLoginChooseFragment,
        // and for each visible fragment asks the activity to show the fragment at that index and
        // hide the rest. Example: fragments [choose, accountLogin(visible)] give chooseLoginIndex
        // 0 at i=0, then at i=1 the call hideOthersFragment(fragment 0, false). The class check
        // runs before the visibility check in the same pass, so a matching fragment updates the
        // index before it is used.
        if (getActivity() != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            for (int i = 0; i < fm.getFragments().size(); i++) {
                if (fm.getFragments().get(i).getClass().equals(ZwLoginChooseFragment.class)) {
                    chooseLoginIndex = i;
                }
                if (fm.getFragments().get(i) != null && fm.getFragments().get(i).isVisible()) {

                    ((ZwPrivacyActivity) getActivity()).hideOthersFragment(fm.getFragments().get(chooseLoginIndex), false);

                }
            }
        }
    }

    /**
     * 倒三角点击显示登录列表
     */
    private LoginRecentUserEditText.ShowOrHideListener showOrHideListener = new LoginRecentUserEditText.ShowOrHideListener() {
        // The first call builds the adapter, the list view and the popup together, then shows the
        // popup under the account field. Later calls only reshow the existing popup.
        @Override
        public void showListener() {
            if (getActivity() != null) {

                if (pop == null) {

                    if (mAdapter == null) {
                        mAdapter = new UserListAdapter(getActivity(), mLoginInfoList);
                        mAdapter.setOnTvClickListener(new UserListAdapter.OnTvClickListener() {
                            @Override
                            public void onTvClick(int position) {
                                // Choosing a row closes the popup, copies the saved name and
                                // password into both the fields and mUserName/mPassword, and calls
                                // setShow(false) on the account field.
                                pop.dismiss();
                                mUserName = mLoginInfoList.get(position).getU();
                                mPassword = mLoginInfoList.get(position).getP();
                                userEditText.setText(mLoginInfoList.get(position).getU());
                                pwdEditText.setText(mLoginInfoList.get(position).getP());
                                userEditText.setShow(false);

                            }
                        });
                        mListView = new ListView(getActivity());
                        // The popup width is taken from userEditText when it is first built, so it
                        // matches the field's width at that moment.
                        pop = new PopupWindow(mListView,
                                userEditText.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);

                        mListView.setAdapter(mAdapter);
                        pop.showAsDropDown(userEditText);
                    }
                } else {
                    pop.showAsDropDown(userEditText);
                }

            }
        }

        @Override
        public void hideListener() {
            // Hide can be triggered before any popup exists, hence the null check.
            if (pop != null) {
                pop.dismiss();
            }
        }
    };


    /**
     * 其他方式登录，返回选择登录页面
     */
    private View.OnClickListener otherLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every click handler here runs its body only when ZwUtils.isFastClick returns true.
            if (ZwUtils.isFastClick()) {
                back();
            }
        }
    };

    /**
     * 返回
     */
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isFastClick()) {
                back();
            }
        }
    };

    /**
     * 注册
     */
    private View.OnClickListener registerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any ZwPhoneRegisterFragment already in the manager is reused first. Otherwise this
            // fragment's own instance is created once or reused. Each path sets the where-goto
            // value "accountLogin" before showing the page. A new fragment is added and then shown
            // with true; an existing one is shown with false.
            if (ZwUtils.isFastClick()) {
                if (getActivity() != null) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    for (int i = 0; i < fm.getFragments().size(); i++) {
                        if (fm.getFragments().get(i).getClass().equals(ZwPhoneRegisterFragment.class)) {
                            ((ZwPhoneRegisterFragment) fm.getFragments().get(i)).setWhereGoto("accountLogin");
                            ((ZwPrivacyActivity) getActivity()).hideOthersFragment(fm.getFragments().get(i), false);
                            // Returning here skips the local-instance branch once an existing
                            // register page has been shown.
                            return;
                        }
                    }
                    if (phoneRegisterFragment == null) {
                        phoneRegisterFragment = new ZwPhoneRegisterFragment();
                        phoneRegisterFragment.setWhereGoto("accountLogin");
                        ((ZwPrivacyActivity) getActivity()).addFragment(phoneRegisterFragment);
                        ((ZwPrivacyActivity) getActivity()).hideOthersFragment(phoneRegisterFragment, true);
                    } else {
                        phoneRegisterFragment.setWhereGoto("accountLogin");
                        ((ZwPrivacyActivity) getActivity()).hideOthersFragment(phoneRegisterFragment, false);
                    }
                }
            }
        }
    };

    /**
     * 找回密码
     */
    private View.OnClickListener forgetListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // isUserRegister becomes true if any ZwAccountRegisterFragment is in the manager. It
            // is only ever set to true, so once seen it stays true for this fragment's lifetime.
            if (ZwUtils.isFastClick()) {
                if (getActivity() != null) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    for (int i = 0; i < fm.getFragments().size(); i++) {
                        if (fm.getFragments().get(i).getClass().equals(ZwAccountRegisterFragment.class)) {
                            isUserRegister = true;
                        }
                    }
                    if (forgetPwdFragment == null) {
                        forgetPwdFragment = new ZwForgetPwdFragment();
                        // A true isUserRegisterBack wins; otherwise isUserRegister is passed. In
                        // effect the page receives the OR of the two flags.
                        if (isUserRegisterBack()) {
                            forgetPwdFragment.setUserRegisterBack(isUserRegisterBack());
                        } else {
                            forgetPwdFragment.setUserRegisterBack(isUserRegister);
                        }
                        ((ZwPrivacyActivity) getActivity()).addFragment(forgetPwdFragment);
                        ((ZwPrivacyActivity) getActivity()).hideOthersFragment(forgetPwdFragment, true);
                    } else {
                        // Same flag choice as on first creation, re-applied because either flag
                        // may have changed since the page was built.
                        if (isUserRegisterBack()) {
                            forgetPwdFragment.setUserRegisterBack(isUserRegisterBack());
                        } else {
                            forgetPwdFragment.setUserRegisterBack(isUserRegister);
                        }
                        ((ZwPrivacyActivity) getActivity()).hideOthersFragment(forgetPwdFragment, false);
                    }
                }
            }
        }
    };

    /**
     * 登陆
     */
    private View.OnClickListener loginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checks run in order: both fields non-empty after trim, name length 6 to 20, password
            // length 6 to 20, then name differs from password. Only the first failing check is
            // toasted. Example: name "player1" and password "abc12" pass the name checks, then
            // stop at the password minimum of 6 with no request sent.
            if (ZwUtils.isFastClick()) {
                mUserName = userEditText.getText().toString().trim();
                mPassword = pwdEditText.getText().toString().trim();

                if (!TextUtils.isEmpty(mUserName) && !TextUtils.isEmpty(mPassword)) {
                    if (mUserName.length() < 6) {
                        ToastUtil.showShort(getActivity(), "账号或者绑定的手机号不能少于6位");
                    } else if (mUserName.length() > 20) {
                        ToastUtil.showShort(getActivity(), "账号或者绑定的手机号不能大于20位");
                    } else if (mPassword.length() < 6) {
                        ToastUtil.showShort(getActivity(), "密码不能少于6位");
                    } else if (mPassword.length() > 20) {
                        ToastUtil.showShort(getActivity(), "密码不能大于20位");
                    } else if (mUserName.equals(mPassword)) {
                        ToastUtil.showShort(getActivity(), "密码和用户名不能一致");
                    } else {
                        loginSDK(mUserName, mPassword);

                    }
                } else {
                    ToastUtil.showShort(getActivity(), "账号/手机号或者密码不能为空");
                }
            }
        }
    };

    /**
     * 手机验证码登录
     */
    private View.OnClickListener phoneLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checks run in order: empty phone, empty code, ZwUtils.isMobile, then a length over
            // 11. Example: phone "13800000000" and code "" stop at the empty-code toast before the
            // number format is checked.
            if (ZwUtils.isFastClick()) {
                mPhone = phoneEditText.getText().toString().trim();
                mCode = codeEditText.getText().toString().trim();

                if (TextUtils.isEmpty(mPhone)) {
                    ToastUtil.showShort(getActivity(), "手机号不能为空");
                } else if (TextUtils.isEmpty(mCode)) {
                    ToastUtil.showShort(getActivity(), " 验证码不能为空");
                } else if (!ZwUtils.isMobile(mPhone)) {
                    ToastUtil.showShort(getActivity(), "请输入正确的手机号");
                } else if (mPhone.length() > 11) {
                    ToastUtil.showShort(getActivity(), "手机号不能大于11位");
                } else {
                    phoneLoginSDK(mPhone, mCode);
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
            // Requesting a code checks only the phone; the code field is not read. mPhone is
            // stored here because getCode reads the field, not a parameter.
            if (ZwUtils.isFastClick()) {
                mPhone = phoneEditText.getText().toString().trim();

                if (TextUtils.isEmpty(mPhone)) {
                    ToastUtil.showShort(getActivity(), "手机号码不能为空");
                } else if (!ZwUtils.isMobile(mPhone)) {
                    ToastUtil.showShort(getActivity(), "请输入正确的手机号");
                } else {
                    getCode();
                }
            }

        }
    };

    /**
     * 切换为手机验证码登录
     */
    private View.OnClickListener goPhoneLogin = new View.OnClickListener() {
        // Hides the four account-mode views and shows the two phone-mode views. goAccountLogin is
        // the exact inverse, so a view added to one mode must be handled in both listeners.
        @Override
        public void onClick(View v) {
            if (ZwUtils.isFastClick()) {
                if (getActivity() != null) {
                    llAccountLoghin.setVisibility(View.GONE);
                    tvForgetPwd.setVisibility(View.GONE);
                    llLoginAndRegister.setVisibility(View.GONE);
                    tvPhoneLogin.setVisibility(View.GONE);

                    llPhoneLogin.setVisibility(View.VISIBLE);
                    tvAccountLogin.setVisibility(View.VISIBLE);
                    tvTitle.setText("手机登录");
                }
            }
        }
    };

    /***
     * 切换为账号登录
     */
    private View.OnClickListener goAccountLogin = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isFastClick()) {
                if (getActivity() != null) {
                    llAccountLoghin.setVisibility(View.VISIBLE);
                    tvForgetPwd.setVisibility(View.VISIBLE);
                    llLoginAndRegister.setVisibility(View.VISIBLE);
                    tvPhoneLogin.setVisibility(View.VISIBLE);

                    llPhoneLogin.setVisibility(View.GONE);
                    tvAccountLogin.setVisibility(View.GONE);
                    tvTitle.setText("账号登录");
                }
            }
        }
    };

    /**
     * 获取保存的用户信息
     */
    private void getAccountList() {
        // If a saved list exists, the fields are filled from the entry ZwGetAccountUtil picks as
        // the last login. Otherwise they are filled from the stored strings under the keys
        // fenledor_account and fenledor_password, and an empty list is created for the popup
        // adapter.
        mLoginInfoList = ZwLoginUtil.getLoginInfo(getActivity());
        if (mLoginInfoList != null) {
            LoginInfo loginInfo = ZwGetAccountUtil.getLastLoginInfo(getActivity(), mLoginInfoList);
            userEditText.setText(loginInfo.getU());
            pwdEditText.setText(loginInfo.getP());
        } else {
            mLoginInfoList = new ArrayList<>();
            userEditText.setText(ZwUtils.getStringKeyForValue(getActivity(), "fenledor_account"));
            pwdEditText.setText(ZwUtils.getStringKeyForValue(getActivity(), "fenledor_password"));
        }
    }

    /**
     * 获取是否由注册返回找回密码
     */
    public boolean isUserRegisterBack() {
        // Set from outside through setUserRegisterBack; read only by forgetListener when
        // configuring the forgot-password page.
        return isUserRegisterBack;
    }

    /**
     * 设置是否由注册返回找回密码
     */
    public void setUserRegisterBack(boolean userRegisterBack) {
        isUserRegisterBack = userRegisterBack;
    }


    /**
     * 获取验证码
     */
    private void getCode() {
        // Sends the phone number captured by getCodeListener together with the
        // ServiceConfig.login_phone constant. A null response and a non-200 code both end with a
        // toast and no countdown.
        ZwLoadingDialog.showDialogForLoading(getActivity());
        LoginImplAPI.getCode(mPhone, ServiceConfig.login_phone, new ZwHttpCallback<com.fenledor.mobile.net.entity.BaseResponse>() {
            @Override
            public void onSuccess(com.fenledor.mobile.net.entity.BaseResponse response) {
                ZwLoadingDialog.cancelDialogForLoading();
                if (response != null) {
                    if (response.getCode() == 200) {
                        // The countdown object is reused across requests; each success calls start
                        // again on the same instance.
                        if (mCodeCountDown == null) {
                            mCodeCountDown = new CodeCountDownUtils(60000,
                                    1000, btGetCode);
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
            public void onFailed(String message) {
                ZwLoadingDialog.cancelDialogForLoading();
                ToastUtil.showShort(getActivity(), message);
            }
        });
    }


    @Override
    public void onDestroyView() {
        // Calls onFinish directly before cancel, then clears the field, so the next view's first
        // successful request builds a new countdown bound to its own btGetCode.
        super.onDestroyView();
        if (mCodeCountDown != null) {
            mCodeCountDown.onFinish();
            mCodeCountDown.cancel();
            mCodeCountDown = null;
        }
    }
}
