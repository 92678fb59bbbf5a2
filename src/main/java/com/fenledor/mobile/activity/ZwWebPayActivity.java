/*
 * Shows an order's number and price above a list of payment channels. Picking a channel or the
 * service button swaps the list for a WebView that initWebView builds once, so onCreate must call
 * initWebView before any click can reach mWebView. The WebView's client hands app-scheme URLs to
 * external apps and rewrites or reloads gateway URLs, while page start and finish drive a shared
 * loading dialog. The page's JavaScript bridge, a return from a launched app and the close button
 * all run checkOrder, which asks the server about the order, finishes the activity and reports
 * result 10 or 11 to ZwSDK.
 */
package com.fenledor.mobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.adapter.PayAdapter;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.PayImplApi;
import com.fenledor.mobile.net.bean.CheckOrderBean;
import com.fenledor.mobile.net.entity.ZwOrder;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.platform.ZwControlCenter;
import com.fenledor.mobile.utils.ZwUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付页面
 */
public class ZwWebPayActivity extends Activity{
    private ListView lvPay;
    private PayAdapter adapter;
    private Button btCopy,btService;
    private LinearLayout llSelectPay,llAddWeb;
    private TextView tvOrderNum,tvMoney;
    private ZwOrder mZwOrder;
    /**
     * Read once in onCreate; each flag decides whether its scheme URL is launched or a toast asks
     * the user to install the app.
     */
    private boolean isWinxin,isAliPay,isQQ;
    private ImageView ivClose;
    /**
     * Attached to llAddWeb only when a channel or the service button is tapped; destroyed in
     * onDestroy.
     */
    private WebView mWebView;
    private int open;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ZwBaseInfo.screenOrientation);
        setContentView(ZwUtils.addRInfo("layout","fenledor_activity_web_pay"));
        lvPay=findViewById(ZwUtils.addRInfo("id", "fenledor_lv_select_pay"));
        btCopy=findViewById(ZwUtils.addRInfo("id","fenledor_bt_copy_order"));
        tvOrderNum=findViewById(ZwUtils.addRInfo("id","fenledor_tv_order_num"));
        llSelectPay=findViewById(ZwUtils.addRInfo("id","fenledor_ll_select_pay"));
        tvMoney=findViewById(ZwUtils.addRInfo("id","fenledor_tv_order_money"));
        ivClose=findViewById(ZwUtils.addRInfo("id","fenledor_iv_web_pay_close"));
        btService=findViewById(ZwUtils.addRInfo("id","fenledor_bt_pay_go_service"));
        llAddWeb=findViewById(ZwUtils.addRInfo("id","fenledor_ll_add_web"));

        isWinxin=ZwUtils.isWxInstall(ZwWebPayActivity.this);
        isAliPay=ZwUtils.checkAliPayInstalled(ZwWebPayActivity.this);
        isQQ=ZwUtils.isQQClientAvailable(ZwWebPayActivity.this);
        //初始化数据
        mZwOrder = ZwControlCenter.getInstance().getOrder();
        adapter = new PayAdapter(ZwWebPayActivity.this,mZwOrder.getPay_channel());
        adapter.setOnPayListener(new PayAdapter.OnPayListener() {
            @Override
            public void onPay(int position) {
                if(ZwUtils.isFastClick()){
                    // Hides the channel list and shows the web container; the size is set after
                    // addView because the WebView has layout params only once it has a parent.
                    llSelectPay.setVisibility(View.GONE);
                    llAddWeb.setVisibility(View.VISIBLE);
                    llAddWeb.addView(mWebView);
                    mWebView.getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
                    mWebView.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
                    // Values are joined without encoding. For example, paytype "wx" and order id
                    // "A1" give "...?payment_type=wx&order_id=A1&game_pkg=...&partner_id=...".
                    String url = "https://sdk.paygate.example/v3/pay/Wap?payment_type="+mZwOrder.getPay_channel().get(position).getPaytype()+"&order_id="+mZwOrder.getOrderid()+"&game_pkg="+ZwBaseInfo.gGame_pkg
                    +"&partner_id="+ZwBaseInfo.gPartner_id;
                    Log.e("fenledor", "onPay: "+url);
                    mWebView.loadUrl(url);
                }
            }
        });
        tvOrderNum.setText(mZwOrder.getOrderid());
        tvMoney.setText(String.valueOf(ZwControlCenter.getInstance().getPayParams().getPrice()));
        lvPay.setAdapter(adapter);
        lvPay.addFooterView(new TextView(this));

        // Must run before any listener below fires, since onPay and goServiceListener both use
        // mWebView.
        initWebView();


        btCopy.setOnClickListener(copyListener);
        ivClose.setOnClickListener(closeListener);
        btService.setOnClickListener(goServiceListener);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        // Built with the application context rather than the activity.
        mWebView = new WebView(getApplicationContext());
        mWebView.getSettings().setJavaScriptEnabled(true); //设置支持javaScript脚本
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //允许访问javaScript打开新窗口
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setDomStorageEnabled(true); //设置支持DomStorage
        // Pages reach PayJavaScriptInterface as the global androidPayJS, so a call to
        // androidPayJS.handlerInfo(...) starts an order check.
        mWebView.addJavascriptInterface(new PayJavaScriptInterface(), "androidPayJS");
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("PAY拦截", "url: " + url);
                if(url.startsWith("weixin:")){//微信第三方协议
                    if (isWinxin) {
                        open=1;
                        // Every launch uses request code 123; onActivityResult ignores the code
                        // and checks the order whenever a launched app returns.
                        startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)),123);
                    } else {
                        ToastUtil.showShort(ZwWebPayActivity.this,"请安装微信后再尝试支付");
                    }
                }else if(url.startsWith("alipays:") || url.startsWith("alipay")){ //支付宝第三方协议
                    // startActivityForResult throws ActivityNotFoundException when no app handles
                    // the URI; here that is caught and logged.
                    try{
                        if (isAliPay) {
                            open=2;
                            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)),123);
                        }else {
                            ToastUtil.showShort(ZwWebPayActivity.this,"请安装支付宝后再尝试支付");
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }else if(url.contains("pay.ipaynow.cn")){
                    Log.e("fenledor", "现代支付");
                    //支付宝扫码返回
                    if(url.startsWith("https://pay.ipaynow.cn/alipayFrontNotifyNew")){
                        checkOrder();
                    }else if(url.contains("tn=")){
                        try {
                            String s = url.substring(url.indexOf("tn="));
                            view.loadUrl(URLDecoder.decode(s.replace("tn=",""), "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }else{
                        view.loadUrl(url);
                    }
                }else if(url.startsWith("mqqwpa://")){//QQ协议
                    if (isQQ) {
                        startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)),123);
                    }else {
                        ToastUtil.showShort(ZwWebPayActivity.this,"请安装QQ后再尝试打开");
                    }
                }else{
                    // Any other URL is reloaded in place with a fixed Referer header.
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", "http://merchant.example");
                    view.loadUrl(url, extraHeaders);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Pairs with onPageStarted, so the loading dialog shown for each page load is
                // cancelled once that load finishes.
                ZwLoadingDialog.cancelDialogForLoading();
                Log.d("fenledor", "onPageFinished: "+url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                ZwLoadingDialog.showDialogForLoading(ZwWebPayActivity.this);
            }
        });
    }

    class PayJavaScriptInterface {
        @JavascriptInterface
        public void handlerInfo(String info){
            Log.i("PayJavaScriptInterface:", " handlerInfo:"+info);
            checkOrder();
        }

    }


    private View.OnClickListener goServiceListener=new View.OnClickListener() {
        @SuppressLint("StringFormatInvalid")
        @Override
        public void onClick(View v) {
            if(ZwUtils.isFastClick()){
                StringBuffer p = new StringBuffer();
                p.append("user_id").append("=").append(ZwBaseInfo.gUser.getUser_id()).append("&");
                p.append("game_id").append("=").append(ZwBaseInfo.gGame_id).append("&");
                p.append("game_pkg").append("=").append(ZwBaseInfo.gGame_pkg).append("&");
                p.append("partner_id").append("=").append(ZwBaseInfo.gPartner_id);

                // Same view swap as onPay, then loads the support URL from the SDK's init data.
                llSelectPay.setVisibility(View.GONE);
                llAddWeb.setVisibility(View.VISIBLE);
                llAddWeb.addView(mWebView);
                mWebView.getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
                mWebView.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
                mWebView.loadUrl(ZwSDK.getInstance().getInitData().getData().getQq_server());
            }
        }
    };



    private View.OnClickListener copyListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the order number as shown in tvOrderNum, trimmed.
            ClipData clip = ClipData.newPlainText("Label",tvOrderNum.getText().toString().trim());
            cmb.setPrimaryClip(clip);
            ToastUtil.showShort(ZwWebPayActivity.this,"复制成功");
        }
    };

    private View.OnClickListener closeListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closing does not finish directly; checkOrder finishes the activity once the server
            // answers.
            if(ZwUtils.isFastClick()){
                checkOrder();
            }
        }
    };


    private void checkOrder(){
        // Code 200 reports 10 with the paying channel; any other code reports 11 with the server
        // message, and a request failure reports 11 with the failure message. Each branch calls
        // finish before onResult.
        PayImplApi.checkOrder(mZwOrder.getOrderid(), new ZwHttpCallback<CheckOrderBean>() {
            @Override
            public void onSuccess(CheckOrderBean bean) {
                if(bean.getCode()==200){
                    ToastUtil.showShort(ZwWebPayActivity.this,"支付成功");
                    finish();
                    ZwSDK.getInstance().onResult(10,bean.getData().getChannel());
                }else{
                    ToastUtil.showShort(ZwWebPayActivity.this,bean.getMessage());
                    finish();
                    ZwSDK.getInstance().onResult(11,bean.getMessage());
                }
            }

            @Override
            public void onFailed(String message) {
                ToastUtil.showShort(ZwWebPayActivity.this,"支付失败"+message);
                finish();
                ZwSDK.getInstance().onResult(11,message);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        checkOrder();

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the WebView from its container before destroying it.
        llAddWeb.removeAllViews();
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * 捕捉back按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key, so the close button is the way out of this screen; other keys
        // return false without reaching super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
