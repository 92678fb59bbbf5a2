/*
 * Shows the saved accounts, lets the user pick one from a drop-down and logs in with it. When the
 * view is created, getAccountList fills mLoginInfoList and the shared user and pwd fields, either
 * from stored login info or from stored preference values. Picking a row in the popup overwrites
 * those same fields, and the login button passes them to loginSDK. loginSDK uses a token login
 * when the "zw_phone_login" flag is set and an account and password login otherwise; on code 200
 * it stores the user in ZwBaseInfo.gUser, starts the float view service and finishes the activity.
 * Back and the other-login link both move the host ZwPrivacyActivity to a ZwLoginChooseFragment
 * that is created once and then reused.
 */
package com.fenledor.mobile.activity.login.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.activity.login.ZwPrivacyActivity;
import com.fenledor.mobile.activity.login.adapter.UserListAdapter;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.entity.LoginInfo;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.entity.UserBean;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.platform.ZwConnectSDK;
import com.fenledor.mobile.platform.ZwLoginControl;
import com.fenledor.mobile.ui.LoginRecentText;
import com.fenledor.mobile.utils.ZwGetAccountUtil;
import com.fenledor.mobile.utils.ZwLoginUtil;
import com.fenledor.mobile.utils.ZwUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * des: 切换账号
 */
public class ZwSwitchAccountFragment extends Fragment {

    /**
     * Drop-down text view that shows the chosen account and calls showOrHideListener when the list
     * should open or close.
     */
    private LoginRecentText loginRecentText;

    /**
     * Accounts offered in the popup; getAccountList replaces a null result with an empty list, and
     * the adapter is built on this same list.
     */
    private List<LoginInfo> mLoginInfoList;
    /**
     * Popup holding the account ListView; it is built on the first show and reused afterwards.
     */
    private PopupWindow pop;
    private UserListAdapter mAdapter;
    private ListView mListView;
    private ZwLoginChooseFragment loginChooseFragment;//选择登录方式
    /**
     * Credentials for the next login, set by getAccountList and overwritten when a popup row is
     * picked.
     */
    private String user, pwd;
    /**
     * Read only in onCreateView to choose the title, so it must be set before the view is created.
     */
    private boolean isTwoInstall;

    public void setTwoInstall(boolean twoInstall) {
        isTwoInstall = twoInstall;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ZwUtils.addRInfo("layout",
                "fenledor_fragment_login_switch"), container, false);
        // A clickable root consumes touches, so taps do not fall through to views beneath this
        // fragment.
        view.setClickable(true);
        TextView tv_title = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_login_title"));
        ImageView back = view.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_back"));
        loginRecentText = view.findViewById(ZwUtils.addRInfo("id",
                "fenledor_tv_recent_login_account"));
        TextView tv_other = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_other_login"));
        Button bt_switch = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_login"));
        // The "last logged-in account" title is used after a reinstall, and the "choose account"
        // title otherwise.
        if (isTwoInstall) {
            tv_title.setText("上次登录的账号");
        } else {
            tv_title.setText("选择账号");
        }
        tv_other.setOnClickListener(otherLoginListener);
        back.setOnClickListener(backListener);
        // Runs after loginRecentText is found, because it writes the recent account into that
        // view.
        getAccountList();
        loginRecentText.setShowOrHideListener(showOrHideListener);
        bt_switch.setOnClickListener(loginListener);
        return view;
    }

    private LoginRecentText.ShowOrHideListener showOrHideListener =
            new LoginRecentText.ShowOrHideListener() {

                @Override
                public void showListener() {
                    if (getActivity() == null) {
                        return;
                    }
                    // On the first show, this builds the adapter, the ListView and a popup as wide
                    // as the text view, then drops it below that view; later shows only redisplay
                    // the existing popup.
                    if (pop == null) {
                        if (mAdapter == null) {
                            mAdapter = new UserListAdapter(getActivity(), mLoginInfoList);
                            mAdapter.setOnTvClickListener(new UserListAdapter.OnTvClickListener() {
                                @Override
                                public void onTvClick(int position) {
                                    // Closes the list and copies the tapped entry's account and
                                    // password into user and pwd, so the next login button press
                                    // uses that entry; setShow(false) resets the drop-down's open
                                    // state.
                                    pop.dismiss();
                                    user = mLoginInfoList.get(position).getU();
                                    pwd = mLoginInfoList.get(position).getP();
                                    loginRecentText.setText(mLoginInfoList.get(position).getU());
                                    loginRecentText.setShow(false);
                                }
                            });
                            mListView = new ListView(getActivity());
                            pop = new PopupWindow(mListView, loginRecentText.getWidth(),
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            mListView.setAdapter(mAdapter);
                            pop.showAsDropDown(loginRecentText);
                        }
                    } else {
                        pop.showAsDropDown(loginRecentText);
                    }
                }

                @Override
                public void hideListener() {
                    if (pop != null) {
                        pop.dismiss();
                    }
                }
            };

    private View.OnClickListener otherLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Acts only when ZwUtils.isFastClick() returns true; the back and login buttons use
            // the same gate.
            if (ZwUtils.isFastClick()) {
                goSelectLoginMethod();
            }
        }
    };

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ZwUtils.isFastClick()) {
                goSelectLoginMethod();
            }
        }
    };

    /**
     * The first call creates the chooser with "isAuto" set to true, adds it and hides the other
     * fragments with true; later calls only hide the other fragments with false. Either way the
     * popup is dismissed so it does not stay over the next screen.
     */
    private void goSelectLoginMethod() {
        if (getActivity() != null) {
            if (loginChooseFragment == null) {
                loginChooseFragment = new ZwLoginChooseFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAuto", true);
                loginChooseFragment.setArguments(bundle);
                ((ZwPrivacyActivity) getActivity()).addFragment(loginChooseFragment);
                ((ZwPrivacyActivity) getActivity()).hideOthersFragment(loginChooseFragment,
                        true);
            } else {
                ((ZwPrivacyActivity) getActivity()).hideOthersFragment(loginChooseFragment,
                        false);
            }
            //记得销毁
            if (pop != null) {
                pop.dismiss();
            }
        }
    }

    /**
     * 获取登录账号的列表
     */
    private void getAccountList() {
        // A null result falls back to the single account and password stored under
        // "fenledor_account" and "fenledor_password"; otherwise ZwGetAccountUtil picks the
        // last-used entry from the list.
        mLoginInfoList = ZwLoginUtil.getLoginInfo(getActivity());
        if (mLoginInfoList != null) {
            LoginInfo lastLoginInfo = ZwGetAccountUtil.getLastLoginInfo(getActivity(), mLoginInfoList);
            user = lastLoginInfo.getU();
            pwd = lastLoginInfo.getP();
            loginRecentText.setText(lastLoginInfo.getU());
        } else {
            mLoginInfoList = new ArrayList<>();
            user = ZwUtils.getStringKeyForValue(getActivity(), "fenledor_account");
            pwd = ZwUtils.getStringKeyForValue(getActivity(), "fenledor_password");
            loginRecentText.setText(user);
        }
    }

    private View.OnClickListener loginListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ZwUtils.isFastClick()) {
                loginSDK(user, pwd);
            }
        }
    };

    /**
     * Shows the loading dialog first. Every branch that keeps this screen open cancels the dialog,
     * while the success paths finish the activity instead.
     */
    private void loginSDK(final String user, final String pwd) {
        if (getActivity() == null) {
            return;
        }
        ZwLoadingDialog.showDialogForLoading(getActivity());
        // When this flag is set, the stored user id and token are used and pwd plays no part in
        // the request.
        if (ZwUtils.getStringKeyForBoolValue(getActivity(), "zw_phone_login")) {
            String userID = ZwUtils.getStringKeyForValue(getActivity(), "fenledor_user");
            String token = ZwUtils.getStringKeyForValue(getActivity(), "fenledor_token");
            LoginImplAPI.tokenLogin(userID, token, new ZwHttpCallback<UserBean>() {
                @Override
                public void onSuccess(UserBean data) {
                    if (data.getCode() == 200) {
                        // The float view service receives the displayed account name together with
                        // the id and token used for the request.
                        ZwBaseInfo.gUser = data.getData();
                        ZwLoginControl.getInstance().phoneStartFloatViewService(ZwConnectSDK.getInstance().getActivity(), user, userID, token, true);
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    } else if (data.getCode() == -199) {
                        ZwLoadingDialog.cancelDialogForLoading();
                        ToastUtil.showShort(getActivity(), data.getMsg());
                        if (getActivity() == null) {
                            return;
                        }
                        if (loginChooseFragment == null) {
                            loginChooseFragment = new ZwLoginChooseFragment();
                            ((ZwPrivacyActivity) getActivity()).addFragment(loginChooseFragment);
                            ((ZwPrivacyActivity) getActivity()).hideOthersFragment(loginChooseFragment, true);
                        } else {
                            ((ZwPrivacyActivity) getActivity()).hideOthersFragment(loginChooseFragment, false);
                        }
                    } else {
                        // Any other code shows the message, reports it through onResult with 5 and
                        // closes the activity.
                        ToastUtil.showShort(getActivity(), data.getMsg());
                        ZwSDK.getInstance().onResult(5, data.getMsg());
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }

                @Override
                public void onFailed(String msg) {
                    // A request failure keeps this screen open after reporting the message, so the
                    // user can try again.
                    ZwLoadingDialog.cancelDialogForLoading();
                    ToastUtil.showShort(getActivity(), msg);
                    ZwSDK.getInstance().onResult(5, msg);
                }
            });
        } else {
            LoginImplAPI.login(user, pwd, new ZwHttpCallback<UserBean>() {
                @Override
                public void onSuccess(UserBean data) {
                    if (data.getCode() == 200) {
                        ZwBaseInfo.gUser = data.getData();
                        ZwLoginControl.getInstance().startFloatViewService(ZwConnectSDK.getInstance().getActivity(), user, pwd, true);
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    } else {
                        // Any code other than 200 keeps the screen open and reports the message
                        // through onResult with 5.
                        ZwLoadingDialog.cancelDialogForLoading();
                        ToastUtil.showShort(getActivity(), data.getMsg());
                        ZwSDK.getInstance().onResult(5, data.getMsg());
                    }
                }

                @Override
                public void onFailed(String msg) {
                    // This path reports only through onResult; unlike the token path, it shows no
                    // toast.
                    ZwLoadingDialog.cancelDialogForLoading();
                    ZwSDK.getInstance().onResult(5, msg);
                }
            });
        }
    }
}
