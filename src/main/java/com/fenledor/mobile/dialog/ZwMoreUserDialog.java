package com.fenledor.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import static com.fenledor.mobile.utils.ZwUtils.addRInfo;

public class ZwMoreUserDialog {

    private static Dialog mLoadingDialog;
    private static RotateAnimation rotateAnimation;
    private static Activity activity;
    private static ZwLoginListener loginListener;

    public ZwMoreUserDialog() {
    }

    public static Dialog showDialog(Activity context,ZwLoginListener loginListener) {
        activity = context;
        ZwMoreUserDialog.loginListener = loginListener;
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(addRInfo("layout", "fenledor_dialog_more_user"), (ViewGroup) null);
        ImageView back = (ImageView)v.findViewById(addRInfo("id","fenledor_iv_back"));
        TextView title = (TextView)v.findViewById(addRInfo("id","fenledor_tv_login_title"));
        Button sure = (Button) v.findViewById(addRInfo("id","fenledor_bt_sure"));
        Button consider = (Button) v.findViewById(addRInfo("id","fenledor_bt_consider"));
        title.setText("温馨提示");
        back.setVisibility(View.GONE);
        sure.setOnClickListener(quickLogin);
        consider.setOnClickListener(cancel);
        mLoadingDialog = new Dialog(context, addRInfo("style", "fenledor_CustomDialog"));
        mLoadingDialog.setContentView(
                v, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
        return mLoadingDialog;
    }

    private static View.OnClickListener cancel = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            cancelDialog();
        }
    };

    private static View.OnClickListener quickLogin = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            loginListener.login();
        }
    };

    public static void cancelDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }

    }
}
