/*
 * Shows a titled in-app web page from the "url" and "title_text" extras, with JavaScript and DOM
 * storage on. Links with the weixin:, alipays: or mqqwpa: schemes go to an external app through
 * ACTION_VIEW instead of the WebView. This applies to the starting url and to links clicked inside
 * the page. Back first walks the page history and closes the activity only when there is none.
 */
package com.fenledor.mobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.utils.ZwUtils;

/**
 * 通用网页（客服、协议、VIP验证）
 */
public class ZwCommonWebActivity extends Activity {

    private WebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ZwBaseInfo.screenOrientation);
        setContentView(ZwUtils.addRInfo(this, "layout", "fenledor_activity_common_web"));
        String title = getIntent().getStringExtra("title_text");
        TextView tvTitle = findViewById(ZwUtils.addRInfo(this, "id", "fenledor_tv_web_title"));
        // An empty or missing title falls back to the default text.
        tvTitle.setText(TextUtils.isEmpty(title) ? "详情" : title);
        findViewById(ZwUtils.addRInfo(this, "id", "fenledor_tv_web_back")).setOnClickListener(v -> onBackPressed());

        mWebView = findViewById(ZwUtils.addRInfo(this, "id", "fenledor_web_common"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the app link; returning false lets
                // it load normal urls itself.
                return openApp(url);
            }
        });
        String url = getIntent().getStringExtra("url");
        // A starting url that is an app link is handed off and the activity closes at once, so no
        // blank page stays behind.
        if (openApp(url)) {
            finish();
        } else {
            mWebView.loadUrl(url);
        }
    }

    /**
     * 微信、支付宝、QQ 的链接交给对应应用打开
     */
    private boolean openApp(String url) {
        if (!url.startsWith("weixin:") && !url.startsWith("alipays:") && !url.startsWith("mqqwpa:")) {
            return false;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "未安装对应的应用", Toast.LENGTH_SHORT).show();
        }
        // Returns true even when no app handles the link, so the caller still treats the url as
        // consumed after the toast.
        return true;
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
