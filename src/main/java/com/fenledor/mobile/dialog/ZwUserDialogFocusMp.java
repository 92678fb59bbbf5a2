package com.fenledor.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.utils.ZwUtils;

public class ZwUserDialogFocusMp {

    /**
     * Cleared by cancelDialog, so repeated closes are harmless.
     */
    private static Dialog mDialog;
    private static Activity activity;


    public static Dialog showDialog(Activity activityInfo) {
        activity = activityInfo;
        View view = LayoutInflater.from(activity).inflate(ZwUtils.addRInfo("layout", "fenledor_dialog_focus_mp"), null);

        ImageView backId = view.findViewById(ZwUtils.addRInfo("id", "fenledor_iv_back"));
        TextView loginTitle = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_login_title"));
        TextView btFocusOn = view.findViewById(ZwUtils.addRInfo("id", "fenledor_bt_user_focus_on"));
        TextView tvEmailInfo = view.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_email_info"));

        loginTitle.setText(ZwUtils.addRInfo("string", "fenledor_system_reminder"));
        // The name is read again from ZwSDK init data rather than from the clipboard.
        tvEmailInfo.setText("公众号\"" + ZwSDK.getInstance().getInitData().getData().getMp_name() + "\"复制成功，请打开微信关注公众号");
        btFocusOn.setText("确认");


        backId.setVisibility(View.GONE);
        btFocusOn.setOnClickListener(copyListener);

        mDialog = new Dialog(activity, ZwUtils.addRInfo("style", "fenledor_CustomDialog"));
        mDialog.setContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The back key and outside touches cannot cancel it, so the confirm button is the only way
        // out.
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

    private static View.OnClickListener copyListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The dialog closes only when ZwUtils.isWxInstall reports the app as present.
            // Otherwise a toast asks the user to install it, and the dialog stays open so they can
            // try again.
            if (ZwUtils.isWxInstall(activity)) {
                activity.startActivity(new Intent().setAction(Intent.ACTION_VIEW).setData(Uri.parse("weixin://")));
                cancelDialog();
            }else {
                ToastUtil.showShort(activity,"请安装微信后再尝试关注公众号");
            }
        }
    };
}
