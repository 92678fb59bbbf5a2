/*
 * Shows the login choice screen and makes it usable only after the SDK has been initialized. A
 * stored agreement flag controls the first step. When the flag is not set, the screen asks for any
 * missing phone-state and storage permissions, and the permission result handler then stores the
 * flag and initializes the SDK. When the flag is set, the screen initializes the SDK only if no
 * init data exists yet. Both init outcomes call initView, which binds the buttons. Each button
 * swaps in a child fragment through the hosting ZwPrivacyActivity and caches it in a field, so
 * later clicks only re-show it. The back key reports result code 5 and closes the activity.
 */
package com.fenledor.mobile.activity.login.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.activity.login.ZwPrivacyActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.dialog.ZwLoginListener;
import com.fenledor.mobile.dialog.ZwMoreUserDialog;
import com.fenledor.mobile.dialog.ZwWebViewDialog;
import com.fenledor.mobile.entity.LoginInfo;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.entity.UserBean;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.platform.ZwConnectSDK;
import com.fenledor.mobile.platform.ZwSDKInitListener;
import com.fenledor.mobile.utils.ZwGetAccountUtil;
import com.fenledor.mobile.utils.ZwLoginUtil;
import com.fenledor.mobile.utils.ZwUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：游戏首页登录界面
 * 类名称：com.fenledor.mobile.activity.login.fragment.ZwLoginChooseFragment
 */
public class ZwLoginChooseFragment extends Fragment {
    /**
     * Root view inflated in onCreateView, kept so that asynchronous init callbacks and the
     * permission handler can pass it to initView later.
     */
    private View view;
    /**
     * Shown while a permission request is pending, and hidden once the result is handled or when
     * the agreement flag is already stored.
     */
    private TextView tvTips;
    /**
     * Assigned only in initView. The click listeners are also attached only there, so they always
     * see it set.
     */
    private CheckBox cbRule;
    /**
     * This field and the two below it are filled on first navigation. hideOthersFragment receives
     * true only on that creating call, and false when re-showing.
     */
    private ZwPhoneRegisterFragment phoneRegisterFragment;
    private ZwShowUsernameFragment showUsernameFragment;
    private ZwSwitchAccountFragment zwSwitchAccountFragment;
    /**
     * Saved accounts loaded by getAccountList, never null after that call. More than one entry
     * makes quick login show an account chooser first.
     */
    private List<LoginInfo> mLoginInfoList;
    ZwLoginAccountFragment zwLoginAccountFragment;

    /**
     * Matched in onRequestPermissionsResult, and also passed in the direct call made when no
     * request is needed.
     */
    private int mRequestCode = 100;
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    /**
     * The only permission requested when the rationale branch is taken.
     */
    private String[] writePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Picks one of three paths: request permissions, call the result handler directly, or
     * initialize the SDK. Each path ends in initView once init reports back.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //加载布局
        view = inflater.inflate(ZwUtils.addRInfo("layout", "fenledor_fragment_login"), container, false);
        // Looked up before any branch because every path changes its visibility.
        tvTips = view.findViewById(ZwUtils.addRInfo("id", "fenledor_select_login_tv_tips"));

        // Collects only the permissions not yet granted. An empty list means no request is sent.
        List<String> applyPermissions = new ArrayList<>();
        if (!ZwUtils.getStringKeyForBoolValue(getActivity(), "ZwIsAgreeServiceAndPrivacy")) {
            // Runtime permissions apply from API 23 onward. Below that the list stays empty and
            // control reaches the direct call further down.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    applyPermissions.add(Manifest.permission.READ_PHONE_STATE);
                }

                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    applyPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

                // For example, if phone state is granted but storage is not, the list holds one
                // entry and a request goes out.
                if (!applyPermissions.isEmpty()) {
                    // When this returns true for phone state, only the write permission is
                    // requested. Otherwise both entries of permissions are requested.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                        //用户拒绝过这个权限了，应该提示用户，为什么需要这个权限。
                        tvTips.setVisibility(View.VISIBLE);
                        requestPermissions(writePermissions, mRequestCode);
                    } else {
                        //申请权限，申请结果在onRequestPermissionsResult中按mRequestCode处理
                        tvTips.setVisibility(View.VISIBLE);
                        requestPermissions(permissions, mRequestCode);
                    }
                }
            }
            // Covers both the already-granted case and the pre-M case. It passes an empty grant
            // array, which the handler never reads, so the flow matches a real request result.
            if (applyPermissions.isEmpty()) {
                //无须申请（已授予或低于M）：与申请结果同样处理
                onRequestPermissionsResult(mRequestCode, permissions, new int[0]);
            }
        } else {
            tvTips.setVisibility(View.GONE);

            // Null init data means the SDK has not initialized yet. initView runs on failure as
            // well as success, and the buttons recheck init data and show the -300 toast.
            if (ZwSDK.getInstance().getInitData() == null) {
                ZwConnectSDK.getInstance().initSDK(ZwSDK.getInstance().getContext(), new ZwSDKInitListener() {
                    @Override
                    public void initSuccess() {
                        initView(view);
                    }

                    @Override
                    public void initFailed() {
                        initView(view);
                    }
                });
            } else {
                Log.e("fenledor", "已初始化");
                initView(view);
            }
        }
        return view;
    }

    /**
     * Binds the buttons and the recent-login link, and loads saved accounts. It can run more than
     * once, because each init callback calls it, and each run reattaches the same listener fields.
     */
    private void initView(View view) {
        // Makes the root consume touches on its empty areas so they do not reach views placed
        // beneath it.
        view.setClickable(true);
        LinearLayout zwUserLogin = view.findViewById(ZwUtils.addRInfo("id", "zw_user_login"));
        LinearLayout zwQuickLogin = view.findViewById(ZwUtils.addRInfo("id", "fenledor_lv_quick_login"));
        LinearLayout zwUserRegister = view.findViewById(ZwUtils.addRInfo("id", "fenledor_lv_user_register"));
        cbRule = view.findViewById(ZwUtils.addRInfo("id", "fenledor_cb_rule"));
        TextView tvRecentLogin = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_recent_login"));
        TextView tvUserRule = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_login_user_rule"));

        // With arguments present, the link becomes visible only when isAuto is true and otherwise
        // keeps its layout default. With no arguments it is hidden.
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.getBoolean("isAuto")){
                tvRecentLogin.setVisibility(View.VISIBLE);
            }
        }else {
            tvRecentLogin.setVisibility(View.GONE);
        }
        // Loaded before the quick-login listener can read mLoginInfoList.
        getAccountList();

        //用户登录
        zwUserLogin.setOnClickListener(userLoginListener);
        //最近登录账号
        tvRecentLogin.setOnClickListener(recentLoginListener);
        //快速登录
        zwQuickLogin.setOnClickListener(quickListener);
        //注册按钮
        zwUserRegister.setOnClickListener(userRegisterListener);
        //用户协议
        tvUserRule.setOnClickListener(userRuleListener);

    }

    //用户注册按钮点击事件
    private View.OnClickListener userRegisterListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The click is dropped when ZwUtils.isFastClick() returns false, or when the fragment
            // is detached. The later casts need the activity.
            if (!ZwUtils.isFastClick() || getActivity() == null) {
                return;
            }

            if (cbRule.isChecked()) {
                if (ZwSDK.getInstance().getInitData() == null) {
                    ToastUtil.showShort(getActivity(), "初始化失败！-300");
                    return;
                }

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                // An existing ZwPhoneRegisterFragment in the manager wins over the cached field
                // and is re-shown without being added. Matching uses the exact class, so
                // subclasses do not match.
                for (int i = 0; i < fragmentManager.getFragments().size(); i++) {
                    Fragment fragment = fragmentManager.getFragments().get(i);
                    if (fragment.getClass().equals(ZwPhoneRegisterFragment.class)) {
                        ((ZwPhoneRegisterFragment) fragmentManager.getFragments().get(i)).setWhereGoto("chooseLogin");
                        ((ZwPrivacyActivity) getActivity()).hideOthersFragment(fragmentManager.getFragments().get(i), false);
                        return;
                    }
                }
                if (phoneRegisterFragment == null) {
                    phoneRegisterFragment = new ZwPhoneRegisterFragment();
                    // Marks the origin before the fragment is added, so it knows where it was
                    // opened from.
                    phoneRegisterFragment.setWhereGoto("chooseLogin");
                    ((ZwPrivacyActivity) getActivity()).addFragment(phoneRegisterFragment);
                    ((ZwPrivacyActivity) getActivity()).hideOthersFragment(phoneRegisterFragment,true);
                } else {
                    phoneRegisterFragment.setWhereGoto("chooseLogin");
                    ((ZwPrivacyActivity) getActivity()).hideOthersFragment(phoneRegisterFragment,false);
                }
            } else {
                Toast.makeText(getContext(), "请先阅读并同意游戏用户注册协议", Toast.LENGTH_SHORT).show();
            }
        }
    };

    //用户协议按钮点击事件
    private View.OnClickListener userRuleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ZwUtils.isFastClick() || getActivity() == null) {
                return;
            }
            String url;
            // Without init data the subject is fixed at 2. Otherwise it comes from the init data.
            if (ZwSDK.getInstance().getInitData() == null) {
                url = "https://sdk.sdkhost.example/v3/app/docs?subject=" + 2;
            } else {
                url = "https://sdk.sdkhost.example/v3/app/docs?subject=" + ZwSDK.getInstance().getInitData().getData().getSubject();
            }
            ZwWebViewDialog.showDialog(getActivity(), url);
        }
    };

    //用户登录按钮点击事件
    private View.OnClickListener userLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ZwUtils.isFastClick() || getActivity() == null) {
                return;
            }
            // Account login needs the agreement box checked and init data present, the same gates
            // used by registration.
            if (cbRule.isChecked()) {
                if (ZwSDK.getInstance().getInitData() == null) {
                    ToastUtil.showShort(getActivity(), "初始化失败！-300");
                    return;
                }
                if (zwLoginAccountFragment==null){
                    zwLoginAccountFragment = new ZwLoginAccountFragment();
                    ((ZwPrivacyActivity) getActivity()).addFragment(zwLoginAccountFragment);
                    ((ZwPrivacyActivity) getActivity()).hideOthersFragment(zwLoginAccountFragment,true);
                }else {
                    ((ZwPrivacyActivity) getActivity()).hideOthersFragment(zwLoginAccountFragment,false);
                }
            } else {
                Toast.makeText(getContext(), "请先阅读并同意游戏用户注册协议", Toast.LENGTH_SHORT).show();
            }
        }
    };

    //最近登录账号按钮点击事件
    private View.OnClickListener recentLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ZwUtils.isFastClick() || getActivity() == null) {
                return;
            }

            // Walks the fragments in list order. The first ZwBindCardFragment found shows the
            // switch-account screen and returns. Until then, each visible fragment causes the one
            // before it in the list to be shown. For example, with the list [A, B] and B visible,
            // A is shown at i = 1.
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            for (int i = 0; i < fragmentManager.getFragments().size(); i++) {
                Fragment fragment = fragmentManager.getFragments().get(i);
                if (fragment.getClass().equals(ZwBindCardFragment.class)) {
                    if (zwSwitchAccountFragment == null) {
                        zwSwitchAccountFragment = new ZwSwitchAccountFragment();
                        ((ZwPrivacyActivity) getActivity()).addFragment(zwSwitchAccountFragment);
                        ((ZwPrivacyActivity) getActivity()).hideOthersFragment(zwSwitchAccountFragment,true);
                    }else {
                        ((ZwPrivacyActivity) getActivity()).hideOthersFragment(zwSwitchAccountFragment,false);
                    }
                    return;
                } else {
                    //显示当前可见页面的前一个页面
                    if (fragmentManager.getFragments().get(i)!=null&&fragmentManager.getFragments().get(i).isVisible()){
                        ((ZwPrivacyActivity) getActivity()).hideOthersFragment(fragmentManager.getFragments().get(i-1), false);
                    }
                }
            }
        }
    };

    //快速登录按钮点击事件
    private View.OnClickListener quickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ZwUtils.isFastClick()) {
                return;
            }
            if (cbRule.isChecked()) {
                // With two or more saved accounts the chooser opens, and its login callback calls
                // quick(). With zero or one account, quick() runs directly.
                if (mLoginInfoList != null && mLoginInfoList.size() > 1) {
                    ZwMoreUserDialog.showDialog(getActivity(), new ZwLoginListener() {
                        @Override
                        public void login() {
                            quick();//换账号之后调
                        }
                    });
                } else {
                    quick();//第一次使用登录调这边
                }
            } else {
                Toast.makeText(getContext(), "请先阅读并同意游戏用户注册协议", Toast.LENGTH_SHORT).show();
            }
        }
    };

    //快速登录接口
    private void quick() {
        // Checked here rather than in the listener, so both the direct call and the chooser
        // callback are covered.
        if (ZwSDK.getInstance().getInitData() == null) {
            ToastUtil.showShort(getActivity(), "初始化失败！-300");
            return;
        }
        // Closes the account chooser when quick() was reached from it.
        ZwMoreUserDialog.cancelDialog();
        ZwLoadingDialog.showDialogForLoading(getActivity());
        LoginImplAPI.quickLogin(getActivity(), new ZwHttpCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean data) {
                ZwLoadingDialog.cancelDialogForLoading();
                if (data != null) {
                    // Only code 200 counts as success. Any other code is a server-side rejection
                    // carrying a message.
                    if (data.getCode() == 200) {
                        ZwBaseInfo.gUser = data.getData();
                        // Saves the returned credentials through ZwConnectSDK's activity, so this
                        // step does not depend on the fragment still being attached.
                        ZwGetAccountUtil.saveLoginInfo(ZwConnectSDK.getInstance().getActivity(), data.getData().getUsername(), data.getData().getPassword());
                        // Only the navigation needs this fragment's activity, so it is skipped if
                        // the fragment was detached during the request.
                        if (getActivity() != null) {
                            if (showUsernameFragment==null){
                                showUsernameFragment = new ZwShowUsernameFragment();
                                ((ZwPrivacyActivity) getActivity()).addFragment(showUsernameFragment);
                                ((ZwPrivacyActivity) getActivity()).hideOthersFragment(showUsernameFragment,true);
                            }else {
                                ((ZwPrivacyActivity) getActivity()).hideOthersFragment(showUsernameFragment,false);
                            }
                        }
                    } else {
                        ToastUtil.showShort(getActivity(), data.getMsg());
                        // Sends the server message to the SDK result callback twice, once under
                        // code 5 and once under code 40.
                        ZwSDK.getInstance().onResult(5, data.getMsg());
                        ZwSDK.getInstance().onResult(40, data.getMsg());
                    }
                } else {
                    // A null body only shows a toast and reports no result code.
                    ToastUtil.showShort(getActivity(), "服务器信息返回为空，请重试！");
                }
            }

            @Override
            public void onFailed(String message) {
                ZwLoadingDialog.cancelDialogForLoading();
                // A transport failure reports code 5 with the message and shows no toast.
                ZwSDK.getInstance().onResult(5, message);
            }
        });
    }

    //读取登录过的账号
    private void getAccountList() {
        // Replaces a null result with an empty list, so callers can test the size without a null
        // check.
        mLoginInfoList = ZwLoginUtil.getLoginInfo(getActivity());
        if (mLoginInfoList == null) {
            mLoginInfoList = new ArrayList<>();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Runs the same way after a real request or the direct call. The grant array is not
        // inspected, so the flag is stored and init proceeds whether or not the permissions were
        // granted.
        if (mRequestCode == requestCode) {
            Log.e("fenledor", "onRequestPermissionsResult: ");
            tvTips.setVisibility(View.GONE);
            // Once stored, later onCreateView calls take the agreed path and skip the permission
            // step.
            ZwUtils.setSharePreferences(getActivity(), "ZwIsAgreeServiceAndPrivacy", true);
            // Initializes unconditionally here, unlike the agreed path, which first checks for
            // existing init data.
            ZwConnectSDK.getInstance().initSDK(ZwSDK.getInstance().getContext(), new ZwSDKInitListener() {
                @Override
                public void initSuccess() {
                    initView(view);
                }

                @Override
                public void initFailed() {
                    initView(view);
                }
            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // The root must be focusable and focused to receive key events. This is redone on every
        // resume because focus can move while other fragments are shown.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_UP handles one press once rather than on both down and
                // up.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // Reports the closed screen as code 5 before finishing the activity.
                    ZwSDK.getInstance().onResult(5, "zw_login fail");
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });
    }
}
