/*
 * Shows a web page in a top-aligned dialog that cannot be cancelled; its WebView is created in
 * code and added to a container in the inflated layout. showDialog inflates the view, initView
 * builds the spinner animation and the WebView, and initWebView sets the options and callbacks and
 * starts loading the URL. The dialog, WebView, activity and animation are static, so each
 * showDialog call replaces them, and the close listener and callbacks act on the latest instance.
 * Closing destroys the WebView before cancelling the dialog.
 */
package com.fenledor.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenledor.mobile.utils.ZwUtils;

public class ZwWebViewDialog {

    private Dialog mCustomLoadingDialog;
    /**
     * Static, so only the most recently shown web dialog can be closed through the listener.
     */
    private static Dialog mDialog;
    private static ValueCallback<Uri> uploadFile;
    private static ValueCallback<Uri[]> uploadFiles;

    private static Activity activity;
    /**
     * Held statically so the close listener can destroy it; it is null after a close.
     */
    private static WebView webView;
    /**
     * Shared spinner animation: cancelAnimation nulls it after a page finishes, and initView
     * creates a new one on each showDialog.
     */
    private static RotateAnimation rotateAnimation;
    private static LinearLayout lv_web;

    /**
     * Loads url into a new WebView and shows it; an empty or null url only logs an error and
     * leaves the page blank.
     */
    public static Dialog showDialog(Activity activityInfo,String url) {
        activity = activityInfo;
        View view = LayoutInflater.from(activity).inflate(ZwUtils.addRInfo(activity, "layout", "fenledor_dialog_webview"), null);
        initView(activity,view,url);

        mDialog = new Dialog(activity, ZwUtils.addRInfo(activity, "style", "fenledor_CustomDialog"));
        mDialog.setContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Pins the dialog window to the top edge, centred horizontally.
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        dialogWindow.setAttributes(lp);
        // The close icon is the only way out, because the back key and outside touches are
        // ignored.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        return mDialog;
    }


    private static void initView(Activity activity,View view,String url) {
        //初始化控件
        ImageView dialogClose = view.findViewById(ZwUtils.addRInfo(activity, "id", "fenledor_dialog_close"));
        ImageView webIvLoading = view.findViewById(ZwUtils.addRInfo(activity, "id", "fenledor_web_iv_loading"));
  
        //初始化动画
        rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Makes one full turn per second around the image centre, repeated forever at a linear
        // rate until cancelled.
        rotateAnimation.setDuration(1000);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        
//        设置点击 dialog 关闭按钮监听
        dialogClose.setOnClickListener(onClickListener);

        lv_web = view.findViewById(ZwUtils.addRInfo(activity, "id", "fenledor_lv_web"));
        // A new WebView is built for each dialog, with the activity as its context.
        webView = new WebView(activity);
        // WebView 不显示拉伸后的阴影
        webView.setFadingEdgeLength(0);
        // 禁止 WebView 拉伸
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //初始化webView
        initWebView(webView, webIvLoading, url);
        // Added to the container only after initWebView has set it up and called loadUrl.
        lv_web.addView(webView);
    }

  
    private static View.OnClickListener onClickListener= new View.OnClickListener() {
        @Override
        public void onClick(View view) {
           
            // Destroying the WebView first stops its loading and callbacks before the dialog goes
            // away.
            if (webView!=null){
                webView.destroy();
                webView = null;
            }

            if (mDialog != null) {
                mDialog.cancel();
                mDialog = null;
            }

            
        }
    };
    /**
     * 加载H5ui
     */
    private static void initWebView(WebView webView, ImageView loading, String url) {
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 让JavaScript可用
        webView.getSettings().setJavaScriptEnabled(true);
        // 设置支持缩放
        webView.getSettings().setSupportZoom(true);
        // 设置是否支持变焦
        webView.getSettings().setBuiltInZoomControls(true);
        // 设置启动WebView调度内置的缩放机制，隐藏或显示缩放滑块
        webView.getSettings().setDisplayZoomControls(false);
        // With a wide viewport and overview mode, a page that declares its own viewport width is
        // zoomed out to fit the screen when it first shows.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        // This is the last of three layout-algorithm calls, so NARROW_COLUMNS is the value left in
        // effect.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//将图片调整到适合webview的大小
        webView.getSettings().setDomStorageEnabled(true);

        //让WebView加载页面
        webView.setWebViewClient(new WebViewClient() {
            // Between onPageStarted and onPageFinished the WebView is hidden and the spinner is
            // shown; finishing swaps them back.
            @Override
            public void onPageFinished(WebView view, String url) {
                //页面加载完成
                super.onPageFinished(view, url);
                //停止loading动画
                loading.clearAnimation();
                // Clears the shared animation field; only initView sets it again.
                cancelAnimation();
                loading.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                //页面开始加载显示动画
                super.onPageStarted(view, url, favicon);
                loading.setVisibility(View.VISIBLE);
                loading.setAnimation(rotateAnimation);
                webView.setVisibility(View.GONE);
            }
        });

        webView.getSettings().setBlockNetworkImage(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, lets an HTTPS page load some HTTP content under the WebView's
            // compatibility mode.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        Log.d("fenledor","url: " +url);
        //设定加载开始的操作
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }else {
            // An empty or null url skips loadUrl, so the WebView stays blank and no page callbacks
            // fire.
            Log.e("fenledor","url is null");
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //页面加载进度准备改变
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Both JavaScript dialog hooks only log, then fall back to the default
                // WebChromeClient behaviour.
                Log.i("www","onJsAlert"+url+"---"+message+"---"+result.toString());
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Log.i("www","onJsConfirm"+url+"---"+message+"---"+result.toString());
                return super.onJsConfirm(view, url, message, result);
            }

            // Returning true claims the file request, so WebView opens no chooser of its own.
            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                //不处理文件选择
                return true;
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                Log.i("test", "openFileChooser 1");
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                Log.i("test", "openFileChooser 2");
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

        });

        // 下载监听
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                //通过这种方式打开默认浏览器进行下载
                Uri uri = Uri.parse(url);
                // Downloads are handed to whatever activity handles ACTION_VIEW for the URL. If
                // none exists, the exception is printed and the download is skipped.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });

        //允许加载本地文件，file协议页面不可跨域访问
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // File URLs may load, but pages loaded from file URLs cannot use script to read other
        // files or other origins.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
    }

    //取消loading动画
    private static void cancelAnimation(){
        // The null check makes repeated calls harmless, since there is one call for each finished
        // page.
        if (rotateAnimation!=null){
            rotateAnimation.cancel();
            rotateAnimation = null;
        }
    }
}
