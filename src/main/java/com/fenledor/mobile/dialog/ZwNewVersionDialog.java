/*
 * Shows a blocking new-version dialog with the app's icon and a download button that hands the
 * stored URL to the system as a view intent. The activity and URL are static fields, so each
 * showDialog call replaces the values the shared click handler uses.
 */
package com.fenledor.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import static com.fenledor.mobile.utils.ZwUtils.addRInfo;
import static com.fenledor.mobile.utils.ZwUtils.getAppIcon;

public class ZwNewVersionDialog {

    private static Dialog mDialog;
    private static RotateAnimation rotateAnimation;
    private static Activity activity;
    private static String downloadUrl;
    private static LinearLayout lv_web;
    private static WebView webView;
    public ZwNewVersionDialog() {
    }

    public static Dialog showDialog(Activity mactivity,String url) {
        activity = mactivity;
        downloadUrl = url;
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(addRInfo("layout", "fenledor_dialog_new_version"), null);
        ImageView iconImage = v.findViewById(addRInfo("id","fenledor_img_icon"));
        Button download = v.findViewById(addRInfo("id","fenledor_bt_download"));
        iconImage.setImageDrawable(getAppIcon(activity));
        download.setOnClickListener(goDownload);
        // Uses its own style rather than the one the other dialogs share; back and outside touches
        // are disabled below.
        mDialog = new Dialog(mactivity, addRInfo("style", "fenledor_new_version"));
        mDialog.setContentView(
                v, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        return mDialog;
    }

    /**
     * The handler does not dismiss the dialog, so it stays on screen after the download link is
     * opened.
     */
    private static View.OnClickListener goDownload = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // ACTION_VIEW with the parsed URL lets the system pick an app that can open it; the
            // activity started from is the one recorded by the latest showDialog.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(downloadUrl));
            activity.startActivity(intent);
        }
    };

    private Dialog mCustomLoadingDialog;
    private static ValueCallback<Uri> uploadFile;
    private static ValueCallback<Uri[]> uploadFiles;
}
