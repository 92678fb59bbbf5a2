/*
 * Runs an Alipay subscription payment and, once the SDK reports success, asks the server whether
 * the user is now VIP and reports the outcome through the pay listener held by the ZwControlCenter
 * singleton. By default it pays straight away with a prepared order string passed in the launching
 * intent. For one specific game id and package pair, it first asks whether the user has a
 * redemption code. Without a code it creates a server order from the shared pay params; with one
 * it validates the code and creates an order at the code's price. Every path ends in a background
 * payV2 call whose result map is posted to mHandler, which does the status check.
 */
package com.fenledor.mobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.fenledor.game.sdk.ZwPayParams;
import com.google.gson.Gson;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.api.PayImplApi;
import com.fenledor.mobile.net.bean.ALiBaseData;
import com.fenledor.mobile.net.bean.PayResult;
import com.fenledor.mobile.net.bean.UserVipBean;
import com.fenledor.mobile.net.entity.CDKEYBean;
import com.fenledor.mobile.net.entity.ZwOrderBean;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.platform.ZwControlCenter;
import com.fenledor.mobile.utils.ZwUtils;

import java.util.Map;

public class ZwAliSubscribeActivity extends Activity {
    /**
     * Message tag for SDK results sent to mHandler; the handler ignores messages with any other
     * what value.
     */
    private static final int SDK_PAY_FLAG = 1;
    private ImageView ivClose;
    private Button btConfirmKey;
    private EditText etCdkey;
    private String cdKey;
    /**
     * Receives the payV2 result from the worker threads on the handler's thread, so dialogs,
     * toasts and finish() run there rather than on the payment thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    ZwLoadingDialog.showDialogForLoading(ZwAliSubscribeActivity.this, "支付查询中……", false);
                    // msg.obj is always the Map returned by PayTask.payV2, which is what makes
                    // this unchecked cast hold.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    // Status 9000 waits three seconds before calling getUserIsVip; 6001 closes the
                    // screen without a message; any other status leaves the activity open and
                    // shows the code and memo.
                    String resultStatus = payResult.getResultStatus();//Resultstatus代表支付宝状态码 9000 表示支付成功
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //支付宝支付成功，延时后向服务端查询订阅状态
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The loading dialog shown above stays up through the delay and is
                                // only dismissed inside getUserIsVip's callbacks.
                                getUserIsVip();
                            }
                        }, 3000);


                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // Only this branch and the 9000 branch close the activity; the 6001 case
                        // reports nothing to the pay listener.
                        ZwLoadingDialog.cancelDialogForLoading();
                        finish();
                    } else {
                        ZwLoadingDialog.cancelDialogForLoading();
                        Toast.makeText(ZwAliSubscribeActivity.this, "支付失败，resultStatus：" + resultStatus + "，momo：" + payResult.getMemo(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Final step after a reported payment: the server, not the SDK result, decides the VIP flag
     * that is stored globally and passed to the listener.
     */
    private void getUserIsVip() {
        LoginImplAPI.isVip(ZwAliSubscribeActivity.this, new ZwHttpCallback<UserVipBean>() {
            @Override
            public void onSuccess(UserVipBean userVipBean) {
                ZwLoadingDialog.cancelDialogForLoading();
                if (userVipBean != null) {
                    if (userVipBean.getCode() == 200) {
                        // Stored in the static ZwBaseInfo.isUserVip so other code can read it
                        // after this activity finishes; finish() only runs on code 200, so other
                        // codes keep the screen open with a toast.
                        ZwBaseInfo.isUserVip = userVipBean.getData().getIs_vip();
                        ZwControlCenter.getInstance().getPayListener().onPaySuccess(userVipBean.getData().getIs_vip());
                        finish();

                    } else {
                        Toast.makeText(ZwAliSubscribeActivity.this, userVipBean.getCode() + userVipBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(ZwAliSubscribeActivity.this, "检查订阅失败，数据获取错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                ZwLoadingDialog.cancelDialogForLoading();
                Toast.makeText(ZwAliSubscribeActivity.this, "检查订阅失败" + errorMsg, Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation comes from the global setting, so the screen matches the host game's
        // orientation.
        setRequestedOrientation(ZwBaseInfo.screenOrientation);
        // Layout and view ids are looked up by name through ZwUtils.addRInfo rather than through
        // generated R constants.
        setContentView(ZwUtils.addRInfo("layout", "fenledor_activity_ali_subscribe"));
        etCdkey = findViewById(ZwUtils.addRInfo("id", "fenledor_et_cdkey"));
        btConfirmKey = findViewById(ZwUtils.addRInfo("id", "fenledor_bt_order"));
        ivClose = findViewById(ZwUtils.addRInfo("id", "fenledor_ali_subscribe_close"));

        // The code dialog appears only when both id and package match; e.g. id "403" with another
        // package gives false || true = true, so payment starts directly.
        if (!ZwBaseInfo.gGame_id.equals("403") || !ZwBaseInfo.gGame_pkg.equals("mysqazsb")) {
            alreadyAliSubscribe();
        } else {
            // Not cancelable, so the user must pick one of the two paths; "no" goes straight to
            // order(), "yes" reveals the hidden code field, confirm button and close button.
            AlertDialog alertDialog = new AlertDialog.Builder(ZwAliSubscribeActivity.this)
                    .setMessage("请问是否有兑换码？")
                    .setNegativeButton("没有", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            order();
                        }
                    }).
                            setPositiveButton("有", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    etCdkey.setVisibility(View.VISIBLE);
                                    btConfirmKey.setVisibility(View.VISIBLE);
                                    // Listeners are attached only here, so the code field and
                                    // close button do nothing on the direct-payment or no-code
                                    // paths.
                                    btConfirmKey.setOnClickListener(cdKeyListener);
                                    ivClose.setVisibility(View.VISIBLE);
                                    ivClose.setOnClickListener(closeListener);
                                }
                            }).create();
            alertDialog.setCancelable(false);
            alertDialog.show();
        }


    }


    /**
     * Lets the user leave the code-entry screen; the close only happens when ZwUtils.isFastClick()
     * returns true.
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ZwUtils.isFastClick()) {
                finish();
            }
        }
    };

    /**
     * No-code path: asks the server for an order built from the shared pay params unchanged,
     * passing false where cdKeyOrder passes true.
     */
    private void order() {
        ZwLoadingDialog.showDialogForLoading(this, "拉起支付中，请稍候……", false);
        PayImplApi.getOrder(this,
                ZwControlCenter.getInstance().getPayParams(),
                false,
                new ZwHttpCallback<ZwOrderBean>() {
                    @Override
                    public void onSuccess(ZwOrderBean orderBean) {
                        if (orderBean.getCode() == 200) {
                            // On success the returned order is stored in ZwControlCenter, and its
                            // id is written back into the shared pay params before the Alipay
                            // order info is requested.
                            ZwControlCenter.getInstance().setOrder(orderBean.getData());
                            ZwControlCenter.getInstance().getPayParams().setOrderID(orderBean.getData().getOrderid());
                            aliSubscribe(orderBean.getData().getOrderid());
                        } else {
                            ZwLoadingDialog.cancelDialogForLoading();
                            ToastUtil.showLong(ZwAliSubscribeActivity.this, orderBean.getMessage());
                            // Failure is reported to the pay listener, but the activity stays
                            // open.
                            ZwControlCenter.getInstance().getPayListener().onPayFailed("11get oder fail" + orderBean.getCode() + orderBean.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ZwLoadingDialog.cancelDialogForLoading();
                        ToastUtil.showShort(ZwAliSubscribeActivity.this, errorMsg);
                        ZwControlCenter.getInstance().getPayListener().onPayFailed("获取订单失败！");
                    }
                });
    }

    /**
     * Validates the typed code with the server; on success a non-cancelable dialog shows the
     * amount still to pay and continues only on "去支付".
     */
    private View.OnClickListener cdKeyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The trimmed text is saved in the cdKey field before the click check, and cdKeyOrder
            // later reads that saved value, not the live field contents.
            cdKey = etCdkey.getText().toString().trim();
            if (ZwUtils.isFastClick()) {
                if (
                        TextUtils.isEmpty(cdKey)
                ) {
                    Toast.makeText(ZwAliSubscribeActivity.this, "请输入有效的兑换码", Toast.LENGTH_SHORT).show();
                    // An empty or whitespace-only code stops here, before any loading dialog or
                    // request.
                    return;
                }
                ZwLoadingDialog.showDialogForLoading(ZwAliSubscribeActivity.this);
                PayImplApi.cdkeyApi(ZwAliSubscribeActivity.this, cdKey, new ZwHttpCallback<CDKEYBean>() {
                    @Override
                    public void onSuccess(CDKEYBean data) {
                        ZwLoadingDialog.cancelDialogForLoading();
                        // Codes other than 200 only show the server message; the user can edit the
                        // code and press confirm again.
                        if (data.getCode() == 200) {
                            AlertDialog alertDialog = new AlertDialog.Builder(ZwAliSubscribeActivity.this)
                                    .setMessage("兑换成功，仅需支付金额" + data.getData().getAmount() + "元")
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).
                                            setPositiveButton("去支付", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    cdKeyOrder(data);
                                                }
                                            }).create();
                            alertDialog.setCancelable(false);
                            alertDialog.show();

                        } else {
                            Toast.makeText(ZwAliSubscribeActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ZwLoadingDialog.cancelDialogForLoading();
                        Toast.makeText(ZwAliSubscribeActivity.this, "数据获取失败：" + errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    };

    /**
     * Code path: builds an order priced at the amount returned for the validated code.
     */
    private void cdKeyOrder(CDKEYBean cdkeyBean) {
        ZwLoadingDialog.showDialogForLoading(this, "拉起支付中，请稍候……", false);
        ZwPayParams zwPayParams = ZwControlCenter.getInstance().getPayParams();
        // A fresh ZwPayParams is filled so the shared params keep their original price; only the
        // server and role fields, the product fields and the order id are copied across.
        ZwPayParams temData = new ZwPayParams();
        // The price comes from the code-validation response, e.g. an amount of 6 shown as
        // "仅需支付金额6元" becomes this order's price.
        temData.setPrice(cdkeyBean.getData().getAmount());
        temData.setServerId(zwPayParams.getServerId());
        temData.setServerName(zwPayParams.getServerName());
        temData.setRoleId(zwPayParams.getRoleId());
        temData.setRoleName(zwPayParams.getRoleName());
        temData.setRoleLevel(zwPayParams.getRoleLevel());
        temData.setProductId(zwPayParams.getProductId());
        temData.setProductName(zwPayParams.getProductName());
        temData.setProductDesc(zwPayParams.getProductDesc());
        temData.setOrderID(zwPayParams.getOrderID());
        // The code entered by the user goes in as the extension; any extension in the shared
        // params is not carried over.
        temData.setExtension(cdKey);
        Log.e("fenledor", "cdKeyOrder: " + temData.getPrice());
        PayImplApi.getOrder(this,
                temData,
                true,
                new ZwHttpCallback<ZwOrderBean>() {
                    @Override
                    public void onSuccess(ZwOrderBean orderBean) {
                        if (orderBean.getCode() == 200) {
                            ZwControlCenter.getInstance().setOrder(orderBean.getData());
                            // As in order(), the server order id replaces the id in the shared
                            // params, not in temData.
                            ZwControlCenter.getInstance().getPayParams().setOrderID(orderBean.getData().getOrderid());
                            aliSubscribe(orderBean.getData().getOrderid());
                        } else {
                            ZwLoadingDialog.cancelDialogForLoading();
                            ToastUtil.showLong(ZwAliSubscribeActivity.this, orderBean.getMessage());
                            ZwControlCenter.getInstance().getPayListener().onPayFailed("11get oder fail" + orderBean.getCode() + orderBean.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        ZwLoadingDialog.cancelDialogForLoading();
                        ToastUtil.showShort(ZwAliSubscribeActivity.this, errorMsg);
                        ZwControlCenter.getInstance().getPayListener().onPayFailed("获取订单失败！");
                    }
                });
    }

    /**
     * Turns a server order id into the Alipay order string and launches payment with it.
     */
    private void aliSubscribe(String orderId) {
        PayImplApi.getAliInfo(this, orderId, new ZwHttpCallback<String>() {
            @Override
            public void onSuccess(String aliInfo) {
                ZwLoadingDialog.cancelDialogForLoading();
                // A JSON body means the server returned an error instead of order info
                if (aliInfo.trim().replace("\n", "").startsWith("{")) {
                    // Only getMessage() is used from the parsed body, both for the toast and for
                    // the failure report.
                    ALiBaseData aLiBaseData = new Gson().fromJson(aliInfo.trim().replace("\n", ""), ALiBaseData.class);
                    Toast.makeText(ZwAliSubscribeActivity.this, aLiBaseData.getMessage(), Toast.LENGTH_SHORT).show();
                    ZwControlCenter.getInstance().getPayListener().onPayFailed(aLiBaseData.getMessage());
                } else {
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(ZwAliSubscribeActivity.this);
                            // The same cleaned string that passed the JSON check is what is handed
                            // to payV2.
                            Map<String, String> result = alipay.payV2(aliInfo.trim().replace("\n", ""), true);
                            Log.i("msp", result.toString());

                            // The blocking payV2 call runs on this new thread, and its result
                            // returns to the handler only through this message.
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                    // Runs right after the thread starts, so the loading dialog is gone while the
                    // Alipay UI is shown; the handler shows a new one when the result arrives.
                    ZwLoadingDialog.cancelDialogForLoading();

                }
            }

            @Override
            public void onFailed(String errorMsg) {
                ZwLoadingDialog.cancelDialogForLoading();
                // A network failure here shows a toast only; unlike order() and cdKeyOrder, the
                // pay listener is not told.
                Toast.makeText(ZwAliSubscribeActivity.this, "下单失败", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Direct path: the launching intent must carry the prepared order string under "aliOrderInfo",
     * since it is passed to payV2 as is.
     */
    private void alreadyAliSubscribe() {
        String aliOrderInfo = getIntent().getStringExtra("aliOrderInfo");
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ZwAliSubscribeActivity.this);
                // Same hand-off as in aliSubscribe: the result map travels to mHandler as a
                // SDK_PAY_FLAG message.
                Map<String, String> result = alipay.payV2(aliOrderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
        ZwLoadingDialog.cancelDialogForLoading();
    }
}
