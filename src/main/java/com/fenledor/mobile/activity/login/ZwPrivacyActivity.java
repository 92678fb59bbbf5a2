/*
 * Shows one login-related screen, picked from the launching Intent's extras, inside a single
 * container. onCreate reads the extras, builds one fragment, and records it in the fragments list.
 * It then calls hideOthersFragment, which adds that fragment with slide animations, shows it, and
 * hides every other recorded fragment. addFragment lets other code record more fragments so later
 * hideOthersFragment calls also show or hide them. A back press with repeat count zero is
 * swallowed, and a successful card bind returns RESULT_OK with a "UserBindCard" extra to the
 * caller.
 */
package com.fenledor.mobile.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenledor.mobile.activity.login.fragment.ZwAutoLoginFragment;
import com.fenledor.mobile.activity.login.fragment.ZwBindCardFragment;
import com.fenledor.mobile.activity.login.fragment.ZwBindPhoneFragment;
import com.fenledor.mobile.activity.login.fragment.ZwChangePwdFragment;
import com.fenledor.mobile.activity.login.fragment.ZwLoginChooseFragment;
import com.fenledor.mobile.activity.login.fragment.ZwSwitchAccountFragment;
import com.fenledor.mobile.activity.privacy.ZwServicePrivacyFragment;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.utils.ZwUtils;

import java.util.ArrayList;
import java.util.List;

public class ZwPrivacyActivity extends FragmentActivity implements ZwBindCardFragment.BindCardSuccessListener {

    private ZwLoginChooseFragment chooseFragment;

    private ZwBindCardFragment bindCardFragment;

    private ZwAutoLoginFragment autoLoginFragment;

    private ZwBindPhoneFragment bindPhoneFragment;

    private ZwSwitchAccountFragment switchAccountFragment;

    private ZwServicePrivacyFragment servicePrivacyFragment;

    private ZwChangePwdFragment zwChangePwdFragment;

    /**
     * Fragments that hideOthersFragment will show or hide; a fragment not in this list is never
     * shown or hidden by it.
     */
    private List<Fragment> fragments;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation comes from the static ZwBaseInfo setting and is applied before the layout is
        // set.
        setRequestedOrientation(ZwBaseInfo.screenOrientation);
        Log.d("fenledor", "onCreate: " + ZwBaseInfo.gContext);
        // The layout id is obtained from ZwUtils.addRInfo using a resource type and name instead
        // of a compiled R constant.
        setContentView(ZwUtils.addRInfo(ZwPrivacyActivity.this, "layout", "fenledor_activity_select_login"));
        fragmentManager = getSupportFragmentManager();
        fragments = new ArrayList<>();
        String loginType = getIntent().getStringExtra("loginType");
        // When an extra is missing, the flags default to false and the go-types default to 0.
        boolean isSave = getIntent().getBooleanExtra("isSave", false);
        boolean isPrivacy = getIntent().getBooleanExtra("isPrivacy", false);
        int bindPhoneType = getIntent().getIntExtra("phoneGoType", 0);
        int changePwdType = getIntent().getIntExtra("changePwdGoType", 0);
        // isPrivacy takes precedence, so loginType is ignored whenever isPrivacy is true.
        if (isPrivacy) {
            servicePrivacyFragment = new ZwServicePrivacyFragment();
            fragments.add(servicePrivacyFragment);
            hideOthersFragment(servicePrivacyFragment, true);
        } else {
            // A null loginType falls back to the choose screen; an unrecognised non-null value
            // adds no fragment and leaves the container empty.
            if (loginType != null) {
                if (loginType.equals("command")) {
                    //选择登录方式
                    chooseFragment = new ZwLoginChooseFragment();
                    fragments.add(chooseFragment);
                    hideOthersFragment(chooseFragment, true);
                } else if (loginType.equals("auto")) {
                    //自动登录
                    autoLoginFragment = new ZwAutoLoginFragment();
                    fragments.add(autoLoginFragment);
                    hideOthersFragment(autoLoginFragment, true);
                } else if (loginType.equals("bind")) {
                    //绑定
                    bindPhoneFragment = new ZwBindPhoneFragment();
                    bindPhoneFragment.setSave(isSave);
                    bindPhoneFragment.setGoType(bindPhoneType);
                    fragments.add(bindPhoneFragment);
                    hideOthersFragment(bindPhoneFragment, true);
                } else if (loginType.equals("card")) {
                    //绑定
                    bindCardFragment = new ZwBindCardFragment();
                    bindCardFragment.setSave(isSave);
                    fragments.add(bindCardFragment);
                    hideOthersFragment(bindCardFragment, true);
                } else if (loginType.equals("h5BoxCard")) {
                    //绑定
                    bindCardFragment = new ZwBindCardFragment();
                    bindCardFragment.setSave(isSave);
                    fragments.add(bindCardFragment);
                    hideOthersFragment(bindCardFragment, true);
                } else if (loginType.equals("twoInstall")) {
                    //切换账号
                    switchAccountFragment = new ZwSwitchAccountFragment();
                    switchAccountFragment.setTwoInstall(true);
                    fragments.add(switchAccountFragment);
                    hideOthersFragment(switchAccountFragment, true);
                } else if (loginType.equals("changePwd")) {
                    //修改密码
                    zwChangePwdFragment = new ZwChangePwdFragment();
                    zwChangePwdFragment.setGoType(changePwdType);
                    fragments.add(zwChangePwdFragment);
                    hideOthersFragment(zwChangePwdFragment, true);
                }
            } else {
                //选择登录方式
                chooseFragment = new ZwLoginChooseFragment();
                fragments.add(chooseFragment);
                hideOthersFragment(chooseFragment, true);

            }
        }


    }

    /**
     * Overwritten on every hideOthersFragment call, so it only ever holds the latest transaction.
     */
    private FragmentTransaction transition;

    /**
     * The target must already be in fragments to be shown explicitly; for example, with fragments
     * [A, B] and target B, A is hidden and B is shown in one animated transaction.
     */
    public void hideOthersFragment(Fragment fragment, boolean isAdd) {
        transition = fragmentManager.beginTransaction();
        transition.setCustomAnimations(ZwUtils.addRInfo(this, "anim", "fenledor_slide_right_in"),
                ZwUtils.addRInfo(this, "anim", "fenledor_slide_left_out"),
                ZwUtils.addRInfo(this, "anim", "fenledor_slide_left_in"),
                ZwUtils.addRInfo(this, "anim", "fenledor_slide_right_out"));

        if (isAdd) {
            // Pass isAdd as false for a fragment already in the container, because FragmentManager
            // rejects adding the same fragment twice.
            transition.add(ZwUtils.addRInfo(this, "id", "main_container_content"), fragment);
        }
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragment.equals(fragments.get(i))) {
                    transition.show(fragments.get(i));
                } else {
                    transition.hide(fragments.get(i));
                }
            }
        }

        // commit() schedules the transaction instead of running it at once, so the show and hide
        // take effect asynchronously.
        transition.commit();
    }

    /**
     * Only records the fragment; it is not attached to the container until hideOthersFragment is
     * called with isAdd set to true.
     */
    public void addFragment(Fragment fragment) {
        if (fragments != null) {
            fragments.add(fragment);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Swallows the initial back press, so this screen cannot be left with the back key;
        // held-key repeats still reach the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Cancels any loading dialog before the activity is torn down.
        ZwLoadingDialog.cancelDialogForLoading();
        super.onDestroy();
    }

    /**
     * Card-bind callback: it reports success through the activity result and then closes the
     * screen.
     */
    @Override
    public void bindCardSuccess() {
        Intent intent = new Intent();
        intent.putExtra("UserBindCard", "success");
        ZwPrivacyActivity.this.setResult(RESULT_OK, intent);
        ZwPrivacyActivity.this.finish();
    }
}
