/*
 * Shows the saved account, waits about two seconds, then logs in with the stored credentials
 * unless the user taps the switch button first. A Timer fires each second on its own thread and
 * posts a message to mHandler, which counts down duration and, once it drops below zero, stops the
 * timer and starts a token login or an account/password login depending on a stored flag. The
 * switch button and onDestroy both call stopTimer, so neither the switch-account screen nor a
 * destroyed fragment ever triggers the login.
 */
package com.fenledor.mobile.activity.login.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.activity.login.ZwPrivacyActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.entity.UserBean;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.platform.ZwConnectSDK;
import com.fenledor.mobile.platform.ZwLoginControl;
import com.fenledor.mobile.utils.ZwUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自动登陆界面
 **/
public class ZwAutoLoginFragment extends Fragment {

    /**
     * Milliseconds left before auto login; each handler tick subtracts 1000 and the field is never
     * reset.
     */
    private long duration = 2000;
    private Timer mTimer;
    private TimerTask mTask;
    /**
     * Saved account name, read once in initView for display only; the login code reads it from
     * storage again.
     */
    private String account;

    private ZwSwitchAccountFragment switchAccountFragment;
    private ZwLoginChooseFragment loginChooseFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resource ids come from ZwUtils.addRInfo with a resource type and name rather than from a
        // generated R class.
        View view = inflater.inflate(ZwUtils.addRInfo("layout", "fenledor_fragment_auto_login"), container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // A clickable root consumes touches so they do not reach views under this fragment.
        view.setClickable(true);
        if (getActivity() != null) {
            account = ZwUtils.getStringKeyForValue(getActivity(), "fenledor_account");
        }
        Button btSwitch = view.findViewById(ZwUtils.addRInfo("id", "fenledor_switch"));
        TextView tvAccount = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_auto_account"));
        tvAccount.setText(account);

        // The countdown starts as soon as the view is built, so login proceeds unless the user
        // acts.
        btSwitch.setOnClickListener(switchListener);
        startTimer();
    }

    private View.OnClickListener switchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The click is handled only when ZwUtils.isFastClick() returns true.
            if (ZwUtils.isFastClick()) {
                if (getActivity() == null) {
                    return;
                }
                // The switch fragment is created and added only on the first tap; later taps reuse
                // it, passing false instead of true.
                if (switchAccountFragment == null) {
                    switchAccountFragment = new ZwSwitchAccountFragment();
                    ((ZwPrivacyActivity) getActivity()).addFragment(switchAccountFragment);
                    ((ZwPrivacyActivity) getActivity()).hideOthersFragment(switchAccountFragment, true);
                } else {
                    ((ZwPrivacyActivity) getActivity()).hideOthersFragment(switchAccountFragment, false);

                }
                // Cancelling here keeps the countdown from logging in while the user is choosing
                // another account.
                stopTimer();
            }
        }
    };

    private void startTimer() {
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the tick is handed to mHandler
                // instead of touching the fragment directly.
                mHandler.sendEmptyMessage(1);
            }
        };
        // First tick at once, then every second: ticks at 0, 1 and 2 seconds leave duration at
        // 1000, 0 and -1000, so login starts on the third tick.
        mTimer.schedule(mTask, 0, 1000);
    }

    /**
     * Safe to call repeatedly; fields are nulled so a second call does nothing.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
    }

    /**
     * Handles ticks on the thread whose looper was current when the fragment was constructed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A detached fragment skips the tick without counting down; the timer keeps running
            // until stopped.
            if (getActivity() == null) {
                return;
            }
            // Each tick removes one second from the remaining time.
            duration -= 1000;
            if (duration < 0) {
                stopTimer();
                // Declared final so the login callbacks below can capture it; it shadows the
                // field.
                final String account = ZwUtils.getStringKeyForValue(getActivity(), "fenledor_account");

                if (ZwUtils.getStringKeyForBoolValue(getActivity(), "zw_phone_login")) {//走手机号登录
                    final String userID = ZwUtils.getStringKeyForValue(getActivity(), "fenledor_user");
                    final String token = ZwUtils.getStringKeyForValue(getActivity(), "fenledor_token");
                    LoginImplAPI.tokenLogin(userID, token, new ZwHttpCallback<UserBean>() {
                        @Override
                        public void onSuccess(UserBean userBean) {
                            // Code 200 stores the user globally, starts the floating view with the
                            // phone credentials and closes the activity.
                            if (userBean.getCode() == 200) {
                                ZwBaseInfo.gUser = userBean.getData();
                                //开启悬浮窗
                                ZwLoginControl.getInstance().phoneStartFloatViewService(ZwConnectSDK.getInstance().getActivity(), account, userID, token, true);

                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            } else if (userBean.getCode() == -199) {
                                ToastUtil.showShort(getActivity(), userBean.getMsg());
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
                                // Any other code reports result 5 to ZwSDK and closes the
                                // activity.
                                ToastUtil.showShort(getActivity(), userBean.getMsg());
                                ZwSDK.getInstance().onResult(5, userBean.getMsg());
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }

                            }
                        }

                        @Override
                        public void onFailed(String message) {
                            // On request failure the activity stays open after reporting result 5.
                            ToastUtil.showShort(getActivity(), message);
                            ZwSDK.getInstance().onResult(5, message);

                        }
                    });
                } else {//走账号登录
                    final String password = ZwUtils.getStringKeyForValue(getActivity(), "fenledor_password");
                    LoginImplAPI.login(account, password, new ZwHttpCallback<UserBean>() {
                        @Override
                        public void onSuccess(UserBean userBean) {
                            // Same success path as the phone branch, but the floating view gets
                            // account and password.
                            if (userBean.getCode() == 200) {
                                ZwBaseInfo.gUser = userBean.getData();
                                //开启悬浮窗
                                ZwLoginControl.getInstance().startFloatViewService(ZwConnectSDK.getInstance().getActivity(), account, password, true);

                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            } else {
                                // Unlike the phone branch, a non-200 code reports result 5 without
                                // closing the activity.
                                ToastUtil.showShort(getActivity(), userBean.getMsg());
                                ZwSDK.getInstance().onResult(5, userBean.getMsg());
                            }
                        }

                        @Override
                        public void onFailed(String message) {
                            ToastUtil.showShort(getActivity(), message);
                            ZwSDK.getInstance().onResult(5, message);
                        }
                    });
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops ticks so the handler is not reached after the fragment is destroyed.
        stopTimer();
    }
}
