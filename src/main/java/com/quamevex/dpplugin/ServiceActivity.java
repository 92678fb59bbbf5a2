/*
 * Sets no content view and only shows a web dialog for a fixed agreement URL. The activity
 * finishes from the dialog's dismiss listener.
 */
package com.quamevex.dpplugin;

import android.app.Activity;
import android.os.Bundle;

import com.fenledor.mobile.dialog.ZwWebViewDialog;

// 服务协议：与 ZwPlatform.getUserAndPrivacy(activity, 1) 同一页面，关闭弹窗即关闭本页
public class ServiceActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZwWebViewDialog.showDialog(this, "https://cdn.game-sdk.example/privacy/subscribeQMJCPrivacy.html")
                .setOnDismissListener(dialog -> finish());
    }
}
