/*
 * Builds and shows the account dialog for the logged-in user, filling its labels from ZwSDK init
 * data and ZwBaseInfo.gUser and then wiring each control to a static listener. The listeners read
 * the activity, dialog and username view that showDialog stores in static fields, so showDialog
 * must run before any click, and a later call replaces what earlier listeners see. Binding a phone
 * or changing the password opens ZwPrivacyActivity and closes this dialog. The rule and follow
 * entries open ZwWebViewDialog or ZwUserDialogFocusMp on top of it instead.
 */
package com.fenledor.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.activity.login.ZwPrivacyActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.utils.ZwUtils;

public class ZwUserDialog {

    /**
     * Shared with cancelDialog, which nulls it after closing so that a second close does nothing.
     */
    private static Dialog mDialog;
    /**
     * Host activity of the latest showDialog call, used by every listener for clipboard access,
     * intents and toasts.
     */
    private static Activity activity;
    /**
     * Kept so copyListener can read back the username that showDialog put into it.
     */
    private static TextView tvUser;

    /**
     * Inflates the layout, fills the texts, attaches listeners and shows a dialog that cannot be
     * cancelled, which is also returned.
     */
    public static Dialog showDialog(Activity activityInfo) {
        activity = activityInfo;
        View view = LayoutInflater.from(activity).inflate(ZwUtils.addRInfo("layout", "fenledor_dialog_user"), null);

        ImageView backId = view.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_back"));
        TextView loginTitle = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_login_title"));
        ImageView closeId = view.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_close"));

        tvUser = view.findViewById(ZwUtils.addRInfo("id", "fenledor_dialog_user"));
        TextView tvCopy = view.findViewById(ZwUtils.addRInfo("id", "fenledor_dialog_user_copy"));
        TextView btBindPhone = view.findViewById(ZwUtils.addRInfo("id", "fenledor_dialog_user_bt_bind_phone"));
        TextView btChangePwd = view.findViewById(ZwUtils.addRInfo("id", "fenledor_dialog_user_bt_change_pwd"));
        TextView btGoEmail = view.findViewById(ZwUtils.addRInfo("id", "fenledor_dialog_user_bt_go_email"));
        LinearLayout llDialogRule = view.findViewById(ZwUtils.addRInfo("id", "fenledor_ll_dialog_rule"));
        LinearLayout llUserEmail = view.findViewById(ZwUtils.addRInfo("id", "fenledor_ll_user_email"));
        TextView tvFocusMp = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_focus_mp"));

        // Names longer than four characters start on a new line after the label: a six-character
        // name goes on the second line, while a three-character one stays beside the label.
        if (ZwSDK.getInstance().getInitData().getData().getMp_name().length()>4){
             tvFocusMp.setText("关注公众号：\n"+ZwSDK.getInstance().getInitData().getData().getMp_name());
        }else {
             tvFocusMp.setText("关注公众号："+ZwSDK.getInstance().getInitData().getData().getMp_name());
        }
        
        //显示关注公众号入口
        if (ZwSDK.getInstance().getInitData().getData().getShow_mp_btn() == 1) {
            // The follow entry keeps its layout default visibility unless show_mp_btn is 1.
            llUserEmail.setVisibility(View.VISIBLE);
        }

        closeId.setVisibility(View.VISIBLE);
        backId.setVisibility(View.GONE);
        loginTitle.setText(ZwUtils.addRInfo("string", "fenledor_dialog_user_title"));
        backId.setVisibility(View.GONE);
        // ZwBaseInfo.gUser must already be set here, because its username is read directly.
        tvUser.setText(ZwBaseInfo.gUser.getUsername());

        closeId.setOnClickListener(closeListener);
        tvCopy.setOnClickListener(copyListener);
        btBindPhone.setOnClickListener(goBindPhone);
        btChangePwd.setOnClickListener(goChangePwd);
        llDialogRule.setOnClickListener(goRule);
        btGoEmail.setOnClickListener(goEmail);

        mDialog = new Dialog(activity, ZwUtils.addRInfo("style", "fenledor_new_version"));
        mDialog.setContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The back key and outside touches cannot dismiss it; only the listeners below close it,
        // through cancelDialog.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        return mDialog;
    }

    private static void cancelDialog() {
        if (mDialog != null) {
            mDialog.cancel();
            mDialog = null;
        }
    }

    private static View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            cancelDialog();
        }
    };
    private static View.OnClickListener copyListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
            // Trimmed so that whitespace around the label text is not copied.
            ClipData clip = ClipData.newPlainText("Label", tvUser.getText().toString().trim());
            clipboard.setPrimaryClip(clip);
            ToastUtil.showShort(activity, "复制成功");
        }
    };
    private static View.OnClickListener goBindPhone = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity, ZwPrivacyActivity.class);
            // ZwPrivacyActivity reads loginType to choose its screen; phoneGoType 1 is sent along
            // with the bind request.
            intent.putExtra("loginType", "bind");
            intent.putExtra("phoneGoType", 1);
            activity.startActivity(intent);
            // The dialog closes once the activity is started, unlike the rule and follow entries,
            // which leave it open.
            cancelDialog();
        }
    };
    private static View.OnClickListener goChangePwd = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity, ZwPrivacyActivity.class);
            intent.putExtra("loginType", "changePwd");
            intent.putExtra("changePwdGoType", 1);
            activity.startActivity(intent);
            cancelDialog();
        }
    };
    private static View.OnClickListener goRule = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The page opens only when ZwUtils.isFastClick returns true; other clicks are dropped.
            if (!ZwUtils.isFastClick()) {
                return;
            }
            ZwWebViewDialog.showDialog(activity, "https://cdn.gamesite.example/privacy/index.html");
        }
    };
    private static View.OnClickListener goEmail = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Records in shared preferences that the follow entry was used, before the name is
            // copied.
            ZwUtils.setSharePreferences(activity,"lookEmail",true);
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", ZwSDK.getInstance().getInitData().getData().getMp_name());
            clipboard.setPrimaryClip(clip);
            // Opened over this dialog, which stays open beneath it.
            ZwUserDialogFocusMp.showDialog(activity);
        }
    };
}
