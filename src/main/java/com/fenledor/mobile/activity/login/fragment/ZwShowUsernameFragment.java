/*
 * Shows the account name and password just generated, read from ZwBaseInfo.gUser, and the service
 * text from the SDK init data. One second after the view is built, it reads getSave_msg_state from
 * the init data. With 1, it shows getJietu_msg and, on the next global layout of tvUser, calls
 * ScreenshotUtils.copytocustompicturelib once. With any other state it shows getJietu_msg only
 * when that text is non-empty. Both buttons finish the activity and start the float view service
 * with the generated credentials. gUser and the init data are read without null checks while the
 * view is built, so both must already be set.
 */
package com.fenledor.mobile.activity.login.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.platform.ZwConnectSDK;
import com.fenledor.mobile.platform.ZwLoginControl;
import com.fenledor.mobile.utils.ScreenshotUtils;
import com.fenledor.mobile.utils.ZwUtils;

import java.io.IOException;

public class ZwShowUsernameFragment extends Fragment
{
    /**
     * Kept as fields because the delayed runnable and the layout listener write to them after
     * onCreateView returns.
     */
    private TextView tvUser;
    private TextView tvPwd;
    private TextView tvServiceQQ;
    private TextView tvMsg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(ZwUtils.addRInfo("layout", "fenledor_fragment_generate_account"), container, false);
        view.setClickable(true);

        TextView  tvTitle;
        ImageView ivBack;

        tvTitle = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_login_title"));
        ivBack = view.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_back"));
        tvUser = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_generate_user"));
        tvPwd = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_generate_pwd"));
        tvMsg = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_generate_msg"));
        tvServiceQQ = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_service_qq"));

        Button enterGame  = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_enter"));
        Button bindAndFix = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_bind_phone"));

        tvPwd.setText("密码：" + ZwBaseInfo.gUser.getPassword());

        tvTitle.setText("账号密码已生成");

        // With the back icon gone, this screen is left only through its two buttons.
        ivBack.setVisibility(View.GONE);


        tvUser.setText("账号：" + ZwBaseInfo.gUser.getUsername());
        // Read here without a null check, though the delayed runnable checks getInitData() for
        // null.
        tvServiceQQ.setText(ZwSDK.getInstance().getInitData().getData().getQq_server_num());
        //延时截图
        ZwLoadingDialog.showDialogForLoading(getActivity());
        // A Handler made with no arguments posts to the current thread's looper, so the runnable
        // runs on the UI thread after 1000 ms.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (ZwSDK.getInstance().getInitData() != null)
                {
                    if (ZwSDK.getInstance().getInitData().getData().getSave_msg_state() == 1)
                    {
                        ZwLoadingDialog.cancelDialogForLoading();
                        tvMsg.setText(ZwSDK.getInstance().getInitData().getData().getJietu_msg());
                        // Waiting for layout lets the message and credentials be drawn before the
                        // capture is taken.
                        tvUser.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                        {
                            public void onGlobalLayout()
                            {
                                try
                                {
                                    // ZwBaseInfo.gContext is cast to Activity, so it must hold an
                                    // Activity here.
                                    ScreenshotUtils.copytocustompicturelib((Activity) ZwBaseInfo.gContext);
                                }
                                catch (IOException e)
                                {
                                    e.printStackTrace();
                                    ToastUtil.showShort(getActivity(), e.getMessage());
                                }
                                // Removing the listener inside the callback limits the capture to
                                // one run.
                                tvUser.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        });
                    }
                    else
                    {
                        ZwLoadingDialog.cancelDialogForLoading();
                        if (!TextUtils.isEmpty(ZwSDK.getInstance().getInitData().getData().getJietu_msg()))
                        {
                            tvMsg.setText(ZwSDK.getInstance().getInitData().getData().getJietu_msg());
                        }
                    }
                }
                else
                {
                    ZwLoadingDialog.cancelDialogForLoading();
                    // Shown as a long toast when init data is missing by the time the delay ends.
                    ToastUtil.showLong(getActivity(), "SDK初始化失败，请重新启动游戏");
                }
            }
        }, 1000);

        enterGame.setOnClickListener(goPlayListener);
        bindAndFix.setOnClickListener(bindPhoneListener);
        return view;
    }

    /**
     * The activity finishes first, then the float view service starts with the generated username
     * and password from gUser.
     */
    private View.OnClickListener goPlayListener = (view) -> {
        if (ZwUtils.isFastClick())
        {
            if (getActivity() != null)
            {
                getActivity().finish();
            }
            ZwLoginControl.getInstance().startFloatViewService(ZwConnectSDK.getInstance().getActivity(), ZwBaseInfo.gUser.getUsername(), ZwBaseInfo.gUser.getPassword(), false);
        }
    };


    /**
     * Runs the same steps as goPlayListener: finish the activity, then start the float view
     * service with the generated credentials.
     */
    private View.OnClickListener bindPhoneListener = (view) -> {
        if (ZwUtils.isFastClick())
        {
            if (getActivity() != null)
            {
                getActivity().finish();
            }
            ZwLoginControl.getInstance().startFloatViewService(ZwConnectSDK.getInstance().getActivity(), ZwBaseInfo.gUser.getUsername(), ZwBaseInfo.gUser.getPassword(), false);
        }
    };
}
