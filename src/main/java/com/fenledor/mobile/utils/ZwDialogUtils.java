/*
 * Shows alert dialogs on the given activity for login, general and payment notices. The login and
 * general dialogs cannot be cancelled with the back key and offer a button that logs out through
 * ZwConnectSDK. The login dialog also opens ZwPrivacyActivity with a loginType extra of card. The
 * payment dialog stays cancelable, and its only button just closes it.
 */
package com.fenledor.mobile.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.fenledor.mobile.activity.login.ZwPrivacyActivity;
import com.fenledor.mobile.platform.ZwConnectSDK;

/**
 * @ClassName: ZwDialogUtils
 * @Description: 对话框
 */
public class ZwDialogUtils {

    public static void loginDialog(final Activity activity, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setCancelable(true);
        builder.setPositiveButton("实名认证", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(activity, ZwPrivacyActivity.class);
                intent.putExtra("loginType", "card");
                activity.startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Logout receives the same activity the dialog was built on, before the dialog is
                // dismissed.
                ZwConnectSDK.getInstance().logout(activity);
                dialog.dismiss();
            }
        });
        // This later call overrides the earlier setCancelable(true), so the user has to choose one
        // of the two buttons.
        builder.setCancelable(false);
        builder.show();
    }


    public static void Dialog(final Activity activity, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setCancelable(true);
        builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ZwConnectSDK.getInstance().logout(activity);
                dialog.dismiss();
            }
        });
        // This overrides the earlier true, so the logout button is the only way out of the dialog.
        builder.setCancelable(false);
        builder.show();
    }


    public static void payDialog(Activity activity, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setCancelable(true);
        // The listener is empty because AlertDialog dismisses itself on any button click.
        builder.setNeutralButton("返回游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Unlike the other two dialogs, this one stays cancelable with the back key.
        builder.show();
    }



}
