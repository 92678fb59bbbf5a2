/*
 * Collects a name and ID-card number, checks them locally, and submits them through
 * LoginImplAPI.bindingCard for the global user ZwBaseInfo.gUser. onCreateView wires the views and
 * click listeners, and shows or hides the close button from the user's force_bind value; the bind
 * button feeds bindCardListener, which passes valid input to bindCard. On a 200 response bindCard
 * updates shared state in ZwBaseInfo, resets the HandlerThreadUtils timer and restarts it for
 * minors, then notifies the host. The host must implement BindCardSuccessListener, because
 * onAttach casts the context to it.
 */
package com.fenledor.mobile.activity.login.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.activity.ZwCommonWebActivity;
import com.fenledor.mobile.activity.login.ZwPrivacyActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.log.AppLogUtil;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.net.entity.CardBean;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.ui.LoginCardEditText;
import com.fenledor.mobile.ui.LoginCardNameEditText;
import com.fenledor.mobile.utils.HandlerThreadUtils;
import com.fenledor.mobile.utils.ZwUtils;

/**
 * 描述:实名认证界面
 */

public class ZwBindCardFragment extends Fragment {

    private LoginCardNameEditText cardNameEditText;        //绑定身份证姓名输入框
    private LoginCardEditText cardEditText;                //绑定身份证号输入框
    private ZwLoginChooseFragment loginChooseFragment;    //登录选项界面
    /**
     * Only stored and read through the accessors; ZwBindPhoneFragment copies its own flag in here
     * when it creates this screen.
     */
    private boolean isSave;

    public boolean isSave() {
        return isSave;
    }

    public void setSave(boolean save) {
        isSave = save;
    }


    private int chooseLoginIndex;


    /**
     * Set in onAttach from the host context and cleared in onDetach, so it is null while detached;
     * bindCard checks it before calling.
     */
    private BindCardSuccessListener bindCardSuccessListener;


    /**
     * 关闭界面
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The action runs only when ZwUtils.isFastClick() returns true; otherwise the tap is
            // ignored.
            if (ZwUtils.isFastClick()) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
    };

    /**
     * 处理绑定身份证流程
     */
    private View.OnClickListener bindCardListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isFastClick()) {
                if (getActivity() != null) {
                    // Both values are trimmed, so input made only of spaces counts as empty and is
                    // rejected below.
                    String cardName = cardNameEditText.getText().toString().trim();
                    String cardNum = cardEditText.getText().toString().trim();
                    //如果姓名为空
                    if (TextUtils.isEmpty(cardName)) {
                        ToastUtil.showShort(getActivity(), "姓名或者身份证号码不能为空");
                        return;
                    }

                    //如果身份证号为空
                    if (TextUtils.isEmpty(cardNum)) {
                        ToastUtil.showShort(getActivity(), "身份证号码不能为空");
                        return;
                    }

                    // The format check is delegated to ZwUtils.isIdNO; only a number that passes
                    // all three checks reaches bindCard.
                    if (!ZwUtils.isIdNO(getActivity(), cardNum)) {
                        ToastUtil.showShort(getActivity(), "请输入正确的身份证号");
                        return;
                    }
                    //执行绑定操作
                    bindCard(cardName, cardNum);
                }
            }
        }
    };

    /**
     * 跳转到登录界面
     */
    private View.OnClickListener goToLogin = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isFastClick()) {
                //跳转到选择登录界面
                if (loginChooseFragment == null) {
                    loginChooseFragment = new ZwLoginChooseFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isAuto", true);
                    loginChooseFragment.setArguments(bundle);
                    ((ZwPrivacyActivity) getActivity()).addFragment(loginChooseFragment);
                    ((ZwPrivacyActivity) getActivity()).hideOthersFragment(loginChooseFragment, true);
                } else {
                    ((ZwPrivacyActivity) getActivity()).hideOthersFragment(loginChooseFragment, false);
                }

            }
        }
    };

    /**
     * 客服按钮
     */
    private View.OnClickListener goSerice = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() != null) {
                //上报客服按钮点击
                AppLogUtil.buttonBuriedPoint(getActivity(), "goService", new ZwHttpCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        if (baseResponse != null) {
                            Log.e("GameSdk", "goService上报成功！");
                        }
                    }

                    @Override
                    public void onFailed(String errMsg) {
                        Log.e("GameSdk", "goService上报失败: " + errMsg);
                    }
                });
                // The service URL is read from the SDK init data and passed, with a fixed title,
                // to ZwCommonWebActivity as intent extras.
                String serviceUrl = ZwSDK.getInstance().getInitData().getData().getQq_server();
                Intent serviceIntent = new Intent(getActivity(), ZwCommonWebActivity.class);
                serviceIntent.putExtra("url", serviceUrl);
                serviceIntent.putExtra("title_text", "客服界面");
                getActivity().startActivity(serviceIntent);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Layouts and view ids are looked up by resource name through ZwUtils.addRInfo; the root
        // is made clickable so taps do not reach views stacked beneath this fragment.
        View inflate = inflater.inflate(ZwUtils.addRInfo("layout", "fenledor_fragment_bind_card"), container, false);
        inflate.setClickable(true);
        ImageView ivBack = inflate.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_back"));
        TextView tvLoginTitle = inflate.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_login_title"));
        ImageView ivClose = inflate.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_close"));
        ImageView ivService = inflate.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_service"));
        cardNameEditText = inflate.findViewById(ZwUtils.addRInfo("id", "fenledor_et_bind_card_name"));
        cardEditText = inflate.findViewById(ZwUtils.addRInfo("id", "fenledor_et_bind_card"));
        ivBack.setVisibility(View.GONE);

        //实名认证按钮
        Button btBindCard = inflate.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_result_bind_card"));

        //强制绑定身份证号时隐藏关闭按钮
        if (ZwBaseInfo.gUser.getForce_bind() == 3 || ZwBaseInfo.gUser.getForce_bind() == 1) {
            // force_bind 1 or 3 hides close, so the screen cannot be dismissed without binding,
            // and the service icon is pinned to the right edge.
            ivClose.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivService.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ivService.setLayoutParams(layoutParams);
        } else {
            // Any other force_bind value, e.g. 0 or 2, keeps close visible and places the service
            // icon to its left with a 40 px right margin.
            ivClose.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivService.getLayoutParams();
            layoutParams.addRule(RelativeLayout.LEFT_OF, ZwUtils.addRInfo("id", "fenledor_iv_close"));
            layoutParams.setMargins(0, 0, 40, 0);
            ivService.setLayoutParams(layoutParams);
        }
        // Hidden whichever branch ran above.
        ivService.setVisibility(View.GONE);

        ivService.setOnClickListener(goSerice);
        ivBack.setOnClickListener(goToLogin);
        ivClose.setOnClickListener(closeListener);
        btBindCard.setOnClickListener(bindCardListener);
        tvLoginTitle.setText("绑定身份证");
        return inflate;
    }

    /**
     * Shows a loading dialog, then sends the bind request for gUser's user_id; both callbacks
     * dismiss the dialog before anything else.
     */
    private void bindCard(String name, String cardNum) {
        ZwLoadingDialog.showDialogForLoading(getActivity());
        LoginImplAPI.bindingCard(ZwBaseInfo.gUser.getUser_id(), name, cardNum, new ZwHttpCallback<CardBean>() {
            @Override
            public void onSuccess(CardBean cardBean) {
                ZwLoadingDialog.cancelDialogForLoading();
                if (cardBean != null) {
                    // Only code 200 counts as success; another code toasts the server message, and
                    // a null body toasts a retry hint.
                    if (cardBean.getCode() == 200) {
                        // The restricted_login flag is cleared through ZwSDK.runOnMainThread
                        // rather than directly inside this callback.
                        ZwSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ZwBaseInfo.restricted_login = false;
                            }
                        });
                        // Pending HandlerThreadUtils callbacks are removed before the new age is
                        // stored; a new run is started below only for minors.
                        HandlerThreadUtils.getInstance().removeCallbacks();
                        ZwBaseInfo.gUser.setAge(cardBean.getData().getAge());
                        ToastUtil.showShort(getActivity(), "绑定身份证成功");
                        // Restart needs count_open or night_open_sign_out equal to 1 and age under
                        // 18. E.g. age 16 with count_open 1 stores msg and sign_out_msg and
                        // restarts with gUser's check_ts; age 20 never restarts, whatever the
                        // flags.
                        if ((cardBean.getData().getCount_open() == 1 || cardBean.getData().getNight_open_sign_out() == 1) && cardBean.getData().getAge() < 18) {
                            ZwBaseInfo.gUser.setMsg(cardBean.getData().getMsg());
                            ZwBaseInfo.gUser.setSign_out_msg(cardBean.getData().getSign_out_msg());
                            HandlerThreadUtils.getInstance().startThread(getActivity(), ZwBaseInfo.gUser.getCheck_ts());
                        }
                        // The host is notified last, after the global user's age and messages have
                        // been updated.
                        if (bindCardSuccessListener != null) {
                            bindCardSuccessListener.bindCardSuccess();
                        }
                    } else {
                        ToastUtil.showShort(getActivity(), cardBean.getMessage());
                    }
                } else {
                    ToastUtil.showShort(getActivity(), "服务器返回信息为空，请重试！");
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
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context does not implement
        // BindCardSuccessListener.
        bindCardSuccessListener = ((BindCardSuccessListener) context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a network callback that finishes after detach does not notify the former
        // host.
        bindCardSuccessListener = null;
    }

    /**
     * Implemented by the host activity; bindCard calls it on every response with code 200.
     */
    public interface BindCardSuccessListener {
        void bindCardSuccess();
    }
}
