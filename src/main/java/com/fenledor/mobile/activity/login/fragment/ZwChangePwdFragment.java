/*
 * Lets a user change a password by entering an account, the old password and the new password
 * twice. onCreateView inflates the layout and finds views by resource name through
 * ZwUtils.addRInfo, and shows either a back arrow or a close icon depending on goType. goType must
 * therefore be set before the view is created. The change button runs local checks in a fixed
 * order and only then calls ModifyPassword, which shows a loading dialog and sends the request. On
 * a 200 code it saves the new credentials, then either returns to the login fragment (goType 0) or
 * logs out and finishes the host activity. Moving between screens goes through
 * ZwPrivacyActivity.hideOthersFragment, which receives a target fragment looked up by its index in
 * the support FragmentManager's list.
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
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.platform.ZwConnectSDK;
import com.fenledor.mobile.platform.ZwPlatform;
import com.fenledor.mobile.ui.LoginPwdEditText;
import com.fenledor.mobile.ui.LoginUserEditText;
import com.fenledor.mobile.utils.ZwGetAccountUtil;
import com.fenledor.mobile.utils.ZwUtils;

public class ZwChangePwdFragment extends Fragment {

    private LoginUserEditText userEditText;
    private LoginPwdEditText oldPwdEditText;
    private LoginPwdEditText newPwdEditText;
    private LoginPwdEditText resultPwdEditText;
    /**
     * Position of ZwLoginAccountFragment in the FragmentManager list, as last recorded by
     * backLogin; it is 0 until one is found.
     */
    private int loginIndex;
    /**
     * Position of ZwForgetPwdFragment in the FragmentManager list, as last recorded by back; it is
     * 0 until one is found.
     */
    private int forgetPwdindex;
    /**
     * 0 shows the back arrow and returns to login after a successful change; any other value shows
     * the close icon, logs out and finishes the activity.
     */
    private int goType;
    private LinearLayout lvFocus;

    public int getGoType() {
        return goType;
    }

    /**
     * Read in onCreateView and again in the success callback, so it has to be set before the
     * fragment's view is created.
     */
    public void setGoType(int goType) {
        this.goType = goType;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // addRInfo turns a resource type and name into the int ID that inflate and findViewById
        // expect.
        View view = inflater.inflate(ZwUtils.addRInfo("layout", "fenledor_fragment_change_pwd"), container, false);
        // A clickable root consumes touches, so they do not fall through to views laid out beneath
        // it in the same container.
        view.setClickable(true);
        ImageView back = view.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_back"));
        TextView title = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_login_title"));
        ImageView closeImg = view.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_close"));
        Button changePwd = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_change_pwd"));
        userEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_changepwd_user"));
        oldPwdEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_changepwd_old_pwd"));
        newPwdEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_changepwd_new_pwd"));
        resultPwdEditText = view.findViewById(ZwUtils.addRInfo("id", "fenledor_et_changepwd_new_result_pwd"));
        lvFocus = view.findViewById(ZwUtils.addRInfo("id", "fenledor_lv_change_focus"));
        if (getGoType() == 0){
            closeImg.setVisibility(View.GONE);
            back.setVisibility(View.VISIBLE);
        } else {
            closeImg.setVisibility(View.VISIBLE);
            back.setVisibility(View.GONE);
        }
        title.setText("修改密码");
        back.setOnClickListener(backListener);
        closeImg.setOnClickListener(closeListener);
        changePwd.setOnClickListener(changeListener);


        return view;
    }

    /**
     * Finishes the whole host activity, not only this fragment.
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getActivity() != null){
                getActivity().finish();
            }
        }
    };

    private View.OnClickListener changeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The click is acted on only when ZwUtils.isFastClick returns true; otherwise it is
            // ignored.
            if (ZwUtils.isFastClick()) {
                String account = userEditText.getText().toString().trim();
                String oldPwd = oldPwdEditText.getText().toString().trim();
                String newPwd = newPwdEditText.getText().toString().trim();
                String reultPwd = resultPwdEditText.getText().toString().trim();
                // Each check shows a toast and stops at the first failure. For example, account
                // "abc", old "abc", new "x1" and confirm "x1" pass the match and old-versus-new
                // checks but stop at the old-equals-account check.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd) ||
                        TextUtils.isEmpty(reultPwd)) {
                    ToastUtil.showShort(getActivity(), "账号或密码不能为空");
                    return;
                }
                if (!reultPwd.equals(newPwd)){
                    ToastUtil.showShort(getActivity(), "确认新密码和密码不一致");
                    return;
                }
                if (oldPwd.equals(newPwd)){
                    ToastUtil.showShort(getActivity(), "新密码不能和旧密码一致");
                    return;
                }
                if (newPwd.equals(account)){
                    ToastUtil.showShort(getActivity(), "新密码不能和账号一致");
                    return;
                }
                if (oldPwd.equals(account)){
                    ToastUtil.showShort(getActivity(), "旧密码不能和账号一致");
                    return;
                }
                // The format check runs last, so an emptiness or mismatch message always wins over
                // the format message.
                if (!ZwUtils.isPassword(oldPwd) || !ZwUtils.isPassword(newPwd) || !ZwUtils.isPassword(reultPwd)){
                    ToastUtil.showShort(getActivity(), "密码只能大小写字母和数字");
                    return;
                }
                ModifyPassword(account,oldPwd,newPwd,reultPwd);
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
     * Scans every fragment and records where ZwForgetPwdFragment sits. For each visible fragment,
     * it asks the activity to show the fragment at the index recorded so far and then empties this
     * form.
     */
    private void back(){
        if (getActivity() != null) {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            for (int i = 0 ; i < manager.getFragments().size() ; i++){
                Class clazz = manager.getFragments().get(i).getClass();
                if (clazz.equals(ZwForgetPwdFragment.class)){
                    forgetPwdindex = i;
                }
                if (manager.getFragments().get(i) != null && manager.getFragments().get(i).isVisible()){
                    ((ZwPrivacyActivity)getActivity()).hideOthersFragment(manager.getFragments().get(forgetPwdindex),false);
                    clearText();
                }
            }
        }
    }

    /**
     * Same scan as back, but it targets ZwLoginAccountFragment and leaves the input fields as they
     * are.
     */
    private void backLogin(){
        if (getActivity() != null){
            FragmentManager manager = getActivity().getSupportFragmentManager();
            for (int i = 0 ; i < manager.getFragments().size() ; i++){
                Class clazz = manager.getFragments().get(i).getClass();
                if (clazz.equals(ZwLoginAccountFragment.class)){
                    loginIndex = i;
                }
                if (manager.getFragments().get(i) != null && manager.getFragments().get(i).isVisible()){
                    ((ZwPrivacyActivity)getActivity()).hideOthersFragment(manager.getFragments().get(loginIndex),false);
                }
            }
        }
    }


    /**
     * The loading dialog is shown before the request and cancelled first in both callbacks.
     * onFailed does nothing else, so a failed request shows no message.
     */
    private void ModifyPassword(String mobile,String pwd,String newPwd,String resultPwd){
        ZwLoadingDialog.showDialogForLoading(getActivity());
        LoginImplAPI.modifyPassword(mobile, pwd, newPwd, resultPwd,new ZwHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                ZwLoadingDialog.cancelDialogForLoading();
                // A null response gets a retry toast; a non-200 code shows the server's own
                // message.
                if (response != null){
                    if (response.getCode() == 200){
                        // Stores the account with the new password, using the activity held by
                        // ZwConnectSDK rather than this fragment's activity.
                        ZwGetAccountUtil.saveLoginInfo(ZwConnectSDK.getInstance().getActivity(),mobile,newPwd);
                        // With goType 0 the user is sent back to the login fragment. Any other
                        // value falls through to logging out on the platform and closing the
                        // activity.
                        if (getGoType() == 0) {
                            ToastUtil.showShort(getActivity(), "修改成功");
                            backLogin();
                            return;
                        }
                        ToastUtil.showShort(getActivity(), "修改成功，请重新登录");
                        ZwPlatform.getInstance().logout(ZwConnectSDK.getInstance().getActivity());
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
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
     * The account field is reset with its own clear method and the password fields with an empty
     * string; lvFocus is then made focusable in touch mode.
     */
    private void clearText(){
        userEditText.clear();
        oldPwdEditText.setText("");
        newPwdEditText.setText("");
        resultPwdEditText.setText("");
        lvFocus.setFocusableInTouchMode(true);
    }
}
