/*
 * Shows a prompt dialog with a fixed title and two buttons: one calls the supplied
 * ZwLoginListener, the other closes the dialog. The dialog, activity and listener are kept in
 * static fields, so the shared button handlers always act on the values of the latest showDialog
 * call.
 */
package com.fenledor.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import static com.fenledor.mobile.utils.ZwUtils.addRInfo;

public class ZwMoreUserDialog {

    private static Dialog mDialog;
    private static RotateAnimation rotateAnimation;
    private static Activity activity;
    private static ZwLoginListener loginListener;

    public ZwMoreUserDialog() {
    }

    public static Dialog showDialog(Activity context,ZwLoginListener loginListener) {
        activity = context;
        ZwMoreUserDialog.loginListener = loginListener;
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(addRInfo("layout", "fenledor_dialog_more_user"), null);
        ImageView back = v.findViewById(addRInfo("id","fenledor_iv_back"));
        TextView title = v.findViewById(addRInfo("id","fenledor_tv_login_title"));
        Button sure = v.findViewById(addRInfo("id","fenledor_bt_sure"));
        Button consider = v.findViewById(addRInfo("id","fenledor_bt_consider"));
        title.setText("温馨提示");
        // The back arrow in the layout is hidden, leaving the two buttons as the only controls.
        back.setVisibility(View.GONE);
        sure.setOnClickListener(quickLogin);
        consider.setOnClickListener(cancel);
        mDialog = new Dialog(context, addRInfo("style", "fenledor_CustomDialog"));
        mDialog.setContentView(
                v, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Neither back nor outside touches close it; only the consider button or a direct
        // cancelDialog call does.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        return mDialog;
    }

    private static View.OnClickListener cancel = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            cancelDialog();
        }
    };

    /**
     * Static initialisation creates this handler before any static method runs; it reads
     * loginListener at click time and leaves the dialog open, so the login path must call
     * cancelDialog if the prompt should go away.
     */
    private static View.OnClickListener quickLogin = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            loginListener.login();
        }
    };

    public static void cancelDialog() {
        if (mDialog != null) {
            mDialog.cancel();
            mDialog = null;
        }

    }
}
