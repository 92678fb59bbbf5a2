/*
 * Phone-number registration screen, hosted in a ZwPrivacyActivity that it casts to for fragment
 * switching. The code button checks the phone, then getCode asks the server for a code and, on
 * success, starts a 60-second countdown on that button. The register button checks all three
 * fields, then register calls LoginImplAPI.phoneRegister. On code 200 the returned user goes into
 * ZwBaseInfo.gUser, the float view service starts with the phone and password, and the activity
 * finishes. The account button swaps to a reused ZwAccountRegisterFragment, and back scans the
 * activity's fragment list to choose, by whereGoto, which login fragment to show.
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
import com.fenledor.mobile.net.base.ServiceConfig;
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.net.entity.UserBean;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.platform.ZwConnectSDK;
import com.fenledor.mobile.platform.ZwLoginControl;
import com.fenledor.mobile.ui.LoginCodeEditText;
import com.fenledor.mobile.ui.LoginPhoneEditText;
import com.fenledor.mobile.ui.LoginPwdEditText;
import com.fenledor.mobile.utils.CodeCountDownUtils;
import com.fenledor.mobile.utils.ZwUtils;

/**
 * @description: 手机注册
 */
public class ZwPhoneRegisterFragment extends Fragment
{
    /**
     * Also handed to CodeCountDownUtils in getCode, so the countdown runs on this button.
     */
    private Button btGetCode;
    private LoginPhoneEditText phoneEditText;
    private LoginPwdEditText   pwdEditText;
    private LoginCodeEditText  codeEditText;
    /**
     * clearText makes this container focusable in touch mode after the inputs are emptied.
     */
    private LinearLayout       lvFocus;
    //切换登录界面
    private int loginIndex;
    /**
     * isAuto and isChange are set to true by backListener when a ZwSwitchAccountFragment or
     * ZwChangePwdFragment is in the activity's fragment list.
     */
    private boolean isAuto;
    private boolean isChange;
    /**
     * Position of ZwLoginChooseFragment in the fragment list, recorded by backListener; stays 0 if
     * none has been seen.
     */
    private int     chooseLoginIndex;
    private int     userRegisterIndex;

    /**
     * "accountLogin" makes back show ZwLoginAccountFragment; any other value shows the fragment at
     * chooseLoginIndex. backListener calls equals on it, so it must be set through setWhereGoto
     * before back is tapped.
     */
    private String  whereGoto;
    private boolean isOpenLogin;

    /**
     * Created on the first successful code request, restarted on later ones, and released in
     * onDestroyView.
     */
    protected CodeCountDownUtils mCodeCountDown;
    /**
     * Built on the first account tap and kept, so later taps reuse the same instance.
     */
    private ZwAccountRegisterFragment accountRegisterFragment;
    /**
     * getCode reads mPhone rather than taking a parameter, so getCodeListener stores the trimmed
     * input here just before calling it.
     */
    private String mPhone, mPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Layout and view ids are resolved by name through ZwUtils.addRInfo.
        View    view      = inflater.inflate(ZwUtils.addRInfo("layout", "fenledor_fragment_register_phone"), container, false);
        // A clickable root consumes taps on empty areas, so they do not fall through to views
        // beneath it.
        view.setClickable(true);
        getArguments();
        ImageView  ivBack;
        TextView   tvTitle;
        Button     btAccount, btRegister;

        ivBack = view.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_back"));

        tvTitle = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_login_title"));
        btAccount = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_account_register"));
        btRegister = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_result_register"));

        //lv_focus
        lvFocus = view.findViewById(ZwUtils.addRInfo("id", "fenledor_lv_phone_register_focus"));
        //phone_et
        phoneEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_register_phone"));
        //code_et
        codeEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_register_code"));
        pwdEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_register_pwd"));

        btGetCode = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_phone_register_code"));

        tvTitle.setText("手机注册");

        btAccount.setOnClickListener(accountListener);
        ivBack.setOnClickListener(backListener);
        btGetCode.setOnClickListener(getCodeListener);
        btRegister.setOnClickListener(registerListener);
        return view;
    }

    /**
     * 账号密码注册
     */
    private View.OnClickListener accountListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // isFastClick gates repeated taps; getActivity() is null once the fragment is
            // detached, and the casts below need it.
            if (ZwUtils.isFastClick() && getActivity() != null)
            {
                // The first tap adds the new fragment and calls hideOthersFragment with true;
                // later taps only call hideOthersFragment with false on the existing one.
                if (accountRegisterFragment == null)
                {
                    accountRegisterFragment = new ZwAccountRegisterFragment();
                    accountRegisterFragment.setWhereGoto(whereGoto);
                    ((ZwPrivacyActivity) getActivity()).addFragment(accountRegisterFragment);
                    ((ZwPrivacyActivity) getActivity()).hideOthersFragment(accountRegisterFragment, true);
                }
                else
                {
                    accountRegisterFragment.setWhereGoto(whereGoto);
                    ((ZwPrivacyActivity) getActivity()).hideOthersFragment(accountRegisterFragment, false);
                }
                // Empties the phone form after switching away, so it shows blank when brought
                // back.
                clearText();
            }
        }
    };

    /**
     * 返回
     */
    private View.OnClickListener backListener = (view) -> {
        if (ZwUtils.isFastClick() && getActivity() != null)
        {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            // Indices are recorded as the loop goes, so the visible-fragment branch uses whatever
            // was found at or before i. Example: list [ZwLoginChooseFragment,
            // ZwLoginAccountFragment, this fragment] sets loginIndex to 1 at i=1; at i=2 this
            // fragment is visible, and with whereGoto "accountLogin" the fragment at index 1 is
            // shown.
            for (int i = 0; i < manager.getFragments().size(); i++)
            {
                if (manager.getFragments().get(i).getClass().equals(ZwSwitchAccountFragment.class))
                {
                    isAuto = true;
                }

                if (manager.getFragments().get(i).getClass().equals(ZwLoginAccountFragment.class))
                {
                    loginIndex = i;
                }
                if (manager.getFragments().get(i).getClass().equals(ZwChangePwdFragment.class))
                {
                    isChange = true;
                }
                if (manager.getFragments().get(i).getClass().equals(ZwLoginChooseFragment.class))
                {
                    chooseLoginIndex = i;
                }
                if (manager.getFragments().get(i) != null)
                {
                    // Only a visible fragment triggers the switch.
                    if (manager.getFragments().get(i).isVisible())
                    {
                        if (whereGoto.equals("accountLogin"))
                        {
                            // 0 is both the default and a real position, so this branch searches
                            // the list by class instead of trusting the index.
                            if (loginIndex == 0)
                            {
                                for (int j = 0; j < manager.getFragments().size(); j++)
                                {
                                    if (manager.getFragments().get(j).getClass().equals(ZwLoginAccountFragment.class))
                                    {
                                        ((ZwPrivacyActivity) getActivity()).hideOthersFragment(manager.getFragments().get(j), false);
                                    }
                                }
                            }
                            else
                            {
                                ((ZwPrivacyActivity) getActivity()).hideOthersFragment(manager.getFragments().get(loginIndex), false);
                            }
                        }
                        else
                        {
                            ((ZwPrivacyActivity) getActivity()).hideOthersFragment(manager.getFragments().get(chooseLoginIndex), false);
                        }
                    }
                }
            }
        }
    };

    /**
     * 获取验证码
     */
    private View.OnClickListener getCodeListener = (view) -> {
        if (ZwUtils.isFastClick())
        {
            // Phone is checked for emptiness first, then format with ZwUtils.isMobile, before any
            // request is sent.
            mPhone = phoneEditText.getText().toString().trim();

            if (TextUtils.isEmpty(mPhone))
            {
                ToastUtil.showShort(getActivity(), "手机号码不能为空");
                return;
            }
            if (!ZwUtils.isMobile(mPhone))
            {
                ToastUtil.showShort(getActivity(), "请输入正确的手机号");
                return;
            }
            getCode();
        }
    };

    /**
     * 注册
     */
    private View.OnClickListener registerListener = (view) -> {
        // Checks run in order: empty phone, code, password, then phone format, phone length,
        // password length, password characters; the first failure shows a toast and stops.
        if (ZwUtils.isFastClick())
        {
            mPhone = phoneEditText.getText().toString().trim();
            String code = codeEditText.getText().toString().trim();
            mPassword = pwdEditText.getText().toString().trim();

            if (TextUtils.isEmpty(mPhone))
            {
                ToastUtil.showShort(getActivity(), "手机号码不能为空");
                return;
            }

            if (TextUtils.isEmpty(code))
            {
                ToastUtil.showShort(getActivity(), "验证码不能为空");
                return;
            }

            if (TextUtils.isEmpty(mPassword))
            {
                ToastUtil.showShort(getActivity(), "密码不能为空");
                return;
            }

            if (!ZwUtils.isMobile(mPhone))
            {
                ToastUtil.showShort(getActivity(), "请输入正确的手机号");
                return;
            }
            if (mPhone.length() > 11)
            {
                ToastUtil.showShort(getActivity(), "手机号不能大于11位");
                return;
            }
            // Accepted lengths are 6 to 20 inclusive. Example: "abc12" has 5 characters and stops
            // here; "abc123" passes on to isPassword.
            if (mPassword.length() < 6)
            {
                ToastUtil.showShort(getActivity(), "密码不能小于6位");
                return;
            }
            if (mPassword.length() > 20)
            {
                ToastUtil.showShort(getActivity(), "密码不能大于20位");
                return;
            }

            if (!ZwUtils.isPassword(mPassword))
            {
                ToastUtil.showShort(getActivity(), "密码只能大小写字母和数字");
                return;
            }
            register(mPhone, code, mPassword);
        }
    };

    /**
     * 注册
     */
    private void register(String phone, String code, String password)
    {
        // Both callbacks cancel this dialog before doing anything else.
        ZwLoadingDialog.showDialogForLoading(getActivity());
        // ServiceConfig.reg_phone is sent as the type value, matching what getCode sends for the
        // code request.
        LoginImplAPI.phoneRegister(phone, code, ServiceConfig.reg_phone ,password,new ZwHttpCallback<UserBean>()
        {
            @Override
            public void onSuccess(UserBean zwRegisterEntity)
            {
                ZwLoadingDialog.cancelDialogForLoading();
                if (zwRegisterEntity != null)
                {
                    // 200 is the only code treated as success; any other code is passed back
                    // through ZwSDK.onResult.
                    if (zwRegisterEntity.getCode() == 200)
                    {
                        ZwBaseInfo.gUser = zwRegisterEntity.getData();
                        // The registered phone serves as the username for the float view service
                        // login.
                        ZwLoginControl.getInstance().startFloatViewService(ZwConnectSDK.getInstance().getActivity(), phone,password, false);
                        if (getActivity() != null) getActivity().finish();
                    }
                    else
                    {
                        ToastUtil.showShort(getActivity(), zwRegisterEntity.getMsg());
                        // A rejected registration reports twice: result 5 with the server message,
                        // then result 40 with "register failed".
                        ZwSDK.getInstance().onResult(5, zwRegisterEntity.getMsg());
                        ZwSDK.getInstance().onResult(40, "register failed");
                    }
                }
                else
                {
                    // An empty body shows a toast only; no ZwSDK result is sent.
                    ToastUtil.showShort(getActivity(), "服务器信息返回为空，请重试！");
                }
            }

            @Override
            public void onFailed(String msg)
            {
                ZwLoadingDialog.cancelDialogForLoading();
                // Request failure reports result 5 with the message and shows no toast.
                ZwSDK.getInstance().onResult(5, msg);
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getCode()
    {
        ZwLoadingDialog.showDialogForLoading(getActivity());
        LoginImplAPI.getCode(mPhone, ServiceConfig.reg_phone, new ZwHttpCallback<BaseResponse>()
        {
            @Override
            public void onSuccess(BaseResponse response)
            {
                ZwLoadingDialog.cancelDialogForLoading();
                if (response != null)
                {
                    // On 200 the countdown runs for 60000 ms, ticking every 1000 ms; any other
                    // code shows the server message and leaves the button as it was.
                    if (response.getCode() == 200)
                    {
                        if (mCodeCountDown == null)
                        {
                            mCodeCountDown = new CodeCountDownUtils(60 * 1000, 1000, btGetCode);
                        }
                        mCodeCountDown.start();
                        ToastUtil.showShort(getActivity(), response.getMessage());
                        return;
                    }
                    else
                    {
                        ToastUtil.showShort(getActivity(), response.getMessage());
                        return;
                    }
                }
                // Only reached when the response is null, since both branches above return.
                ToastUtil.showShort(getActivity(), "服务器返回信息为空，请重试！");
            }

            @Override
            public void onFailed(String msg)
            {
                ZwLoadingDialog.cancelDialogForLoading();
                // Failure shows the message; the countdown is not started, so the user can ask
                // again at once.
                ToastUtil.showShort(getActivity(), msg);
            }
        });
    }

    /**
     * Phone and code fields are emptied with their own clear(), the password field with
     * setText("").
     */
    private void clearText()
    {
        phoneEditText.clear();
        pwdEditText.setText("");
        codeEditText.clear();
        lvFocus.setFocusableInTouchMode(true);
    }

    /**
     * Must be called before the back button is used; the value is also passed on to the account
     * register fragment.
     */
    public void setWhereGoto(String whereGoto)
    {
        this.whereGoto = whereGoto;
    }

    public String getWhereGoto()
    {
        return whereGoto;
    }

    /**
     * This class only stores and returns this flag.
     */
    private boolean isUserRegisterBack;

    public boolean isUserRegisterBack()
    {
        return isUserRegisterBack;
    }

    public void setUserRegisterBack(boolean userRegisterBack)
    {
        isUserRegisterBack = userRegisterBack;
    }


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // onFinish runs before cancel so the button gets the countdown's finished state. Nulling
        // the field makes the next view build a fresh countdown bound to its own new button.
        if (mCodeCountDown != null)
        {
            mCodeCountDown.onFinish();
            mCodeCountDown.cancel();
            mCodeCountDown = null;
        }
    }
}
