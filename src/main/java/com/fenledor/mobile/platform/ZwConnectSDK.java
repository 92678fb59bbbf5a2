/*
 * Front object for the game: a lazily created singleton that builds app info from manifest
 * metadata, resolves a device id and calls the server init endpoint. The init result goes both to
 * a ZwSDKInitListener and to ZwSDK.onResult, which sdkListener relays on the main thread to the
 * game's ZwInitListener or to the pay listener. Logout, anti-addiction, role data, exit and pay
 * each post to the main thread and pick FenledorUser or ZwControlCenter from the partner id and
 * from flags in ZwSDK's init data. For partners other than the two built-in ids, those calls read
 * that init data, so init must have succeeded before they run.
 */
package com.fenledor.mobile.platform;

import android.app.Activity;
import android.content.Context;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.ZwSDKListener;
import com.fenledor.game.sdk.ZwSDKTools;
import com.fenledor.game.sdk.ZwUserExtraData;
import com.fenledor.game.sdk.plugin.FenledorUser;
import com.fenledor.game.sdk.verify.ZwInit;
import com.fenledor.game.sdk.verify.ZwToken;
import com.fenledor.mobile.base.ZwAppInfo;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.dialog.ZwNewVersionDialog;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.InitAPI;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.bean.UserVipBean;
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.net.entity.CommonBean;
import com.fenledor.mobile.net.entity.InitBean;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.utils.AppIdsUpdater;
import com.fenledor.mobile.utils.DeviceUtil;
import com.fenledor.mobile.utils.MiitHelper;
import com.fenledor.mobile.utils.ZwUtils;
import com.fenledor.mobile.utils.Zwsp;

import java.nio.ByteBuffer;
import java.util.UUID;

public class ZwConnectSDK {
    /**
     * Created by getInstance on first use and kept for the life of the process.
     */
    private static ZwConnectSDK mInstance;
    private int status;
    /**
     * Set by init to 1 when ZwControlCenter reports the app as not yet active, else 0. It is sent
     * with the init request and read again in the response callback to pick the first-activation
     * path.
     */
    private int install;
    private int bigSixCount;
    private int sixCount;
    private boolean isUpload;
    /**
     * Assigned only in cpInitSDK, so getActivity returns null if the game used initSDK instead.
     */
    private Activity activity;
    /**
     * The game's init callback, stored after the null check in cpInitSDK. sdkListener calls it for
     * result codes 1 and 2.
     */
    private ZwInitListener listener;


    public static ZwConnectSDK getInstance() {
        if (mInstance == null) {
            mInstance = new ZwConnectSDK();
        }
        return mInstance;
    }


    public Activity getActivity() {
        return activity;
    }

    /**
     * Lighter entry point than cpInitSDK: it does not build app info, register sdkListener or call
     * ZwSDK.init. It goes straight to device-id resolution and server init, reporting only to the
     * given listener.
     */
    public void initSDK(Activity ctx,ZwSDKInitListener listener) {
        Log.e("fenledor", "fenledor initSDK");
        setAppInfo(ctx,listener);
    }
    /**
     *  ZW app info
     */
    public void cpInitSDK(Activity ctx, ZwInitListener cbLisnter) {
        // App info reaches ZwControlCenter before the null check, so a null listener still leaves
        // app info set but skips all SDK setup and init.
        Log.e("fenledor", "研发 initSDK");
        this.activity = ctx;
        String pkg = ZwUtils.getStringFromMetaData(ctx, "zw_game_pkg");
        ZwAppInfo appinfo = new ZwAppInfo();
        appinfo.setCtx(ctx);
        appinfo.setGame_id(ZwSDKTools.getMetaData(ctx, "zw_game_id"));// 游戏ID
        appinfo.setGame_pkg(pkg);// 包名
        appinfo.setPartner_id(ZwSDKTools.getMetaData(ctx, "zw_partner_id")); //渠道id
        appinfo.setAd_mark(ZwSDK.getInstance().getMarkID(ctx)); //广告标识


        ZwControlCenter.getInstance().initAppInfo(appinfo);

        if (cbLisnter == null) {
            Log.d("fenledor", "ZwInitListener must be not null.");
            return;
        }
        this.listener = cbLisnter;
        // Must be registered before setAppInfo runs, so that the onResult(1) or onResult(2) call
        // made from initGame reaches sdkListener and then the game.
        ZwSDK.getInstance().setSDKListener(this.sdkListener);
        ZwSDK.getInstance().init(ctx);
        ZwSDK.getInstance().onCreate(); //游戏的生命周期

        // Empty callbacks here because the game hears the outcome through sdkListener, via the
        // ZwSDK.onResult calls in initGame.
        setAppInfo(ctx, new ZwSDKInitListener() {
            @Override
            public void initSuccess() {
            }

            @Override
            public void initFailed() {

            }
        });

    }


    /**
     * Relays ZwSDK results on the main thread. Codes 1 and 2 go to the game's init listener along
     * with ZwBaseInfo.zwInit, which initGame sets before calling onResult(1). Codes 10 and 11 go
     * to the pay listener held by ZwControlCenter. Any other code is dropped. For example, a
     * failed init request calls onResult(2, "fenledor sdk init fail"), which becomes
     * listener.onInitResult(2, zwInit, msg).
     */
    private ZwSDKListener sdkListener = new ZwSDKListener() {
        @Override
        public void onAuthResult(ZwToken zwToken) {
            Log.d("fenledor", "suc: " + zwToken.isSuc());
        }

        @Override
        public void onResult(int code, final String msg) {
            ZwSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    switch (code) {
                        case 1:
                            listener.onInitResult(1, ZwBaseInfo.zwInit, msg);//初始化成功
                            break;
                        case 2:
                            listener.onInitResult(2, ZwBaseInfo.zwInit, msg);//初始化失败
                            break;
                        case 10:
                            ZwControlCenter.getInstance().getPayListener().onPaySuccess(-1);//支付成功
                            break;
                        case 11:
                            ZwControlCenter.getInstance().getPayListener().onPayFailed(msg);//支付失败
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        // Login and logout results are ignored here; loginSDK hands the game's listener to
        // ZwLoginControl instead.
        @Override
        public void onLoginResult(String s) {
        }

        @Override
        public void onLogout() {
        }


    };


    /**
     * 登录
     *
     * @param ctx
     */
    public void loginSDK(final Activity ctx, ZwLoginListener loginListener) {
        // Points ZwSDK's context at the current Activity before login starts.
        ZwSDK.getInstance().setContext(ctx);
        ZwLoginControl.getInstance().sdkLogin(ctx, loginListener);
    }

    /**
     * 注销
     */
    public void logout(final Activity ctx) {
        ZwSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Routing rule shared with the methods below: the built-in partner ids always go
                // to ZwControlCenter. Other partners go to FenledorUser when the init data's
                // is_zw_login is 1, and otherwise to ZwControlCenter.
                if (!isFenledor()) {
                    if (ZwSDK.getInstance().getInitData().getData().getIs_zw_login() == 1) {
                        FenledorUser.getInstance().logout();
                    } else {
                        ZwControlCenter.getInstance().sdkLogout(ctx);
                    }
                } else {
                    ZwControlCenter.getInstance().sdkLogout(ctx);
                }
            }
        });


    }

    /**
     * 查询防沉迷
     */
    public void queryAntiAddiction(final Activity ctx) {
        ZwSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isFenledor()) {
                    if (ZwSDK.getInstance().getInitData().getData().getIs_zw_login() == 1) {
                        // With is_zw_login at 1, this path calls FenledorUser.queryProducts rather
                        // than a ZwControlCenter method.
                        FenledorUser.getInstance().queryProducts();
                    } else {
                        ZwControlCenter.getInstance().queryAntiAddiction(ctx);
                    }
                } else {
                    ZwControlCenter.getInstance().queryAntiAddiction(ctx);
                }
            }
        });
    }

    /**
     * 跳转到绑定手机号页面
     */
    public void bindPhone(final Activity ctx, ZwBindPhoneListener bindPhoneListener) {
        ZwSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // No partner routing here: binding always goes through ZwLoginControl, on the main
                // thread.
                ZwLoginControl.getInstance().bindPhone(ctx, bindPhoneListener);
            }
        });

    }

    /**
     * 上传角色信息
     *
     * @param zwUserExtraData
     */
    public void submitExtraData(final ZwUserExtraData zwUserExtraData) {

        ZwSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isFenledor()) {
                    if (ZwSDK.getInstance().getInitData().getData().getIs_zw_login() == 1) {
                        // The role data object is passed on unchanged to whichever side the
                        // routing rule picks.
                        FenledorUser.getInstance().submitExtraData(zwUserExtraData);
                    } else {
                        ZwControlCenter.getInstance().submitExtraData(zwUserExtraData);
                    }
                } else {
                    ZwControlCenter.getInstance().submitExtraData(zwUserExtraData);

                }
            }
        });


    }

    /**
     * 退出
     *
     * @param ctx
     */
    public void exitSDK(final Activity ctx) {
        Log.e("fenledor", "研发 exit");
        ZwSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isFenledor()) {
                    if (ZwSDK.getInstance().getInitData().getData().getIs_zw_login() == 1) {
                        // Same routing as logout. The FenledorUser exit takes no Activity.
                        FenledorUser.getInstance().exit();
                    } else {
                        ZwControlCenter.getInstance().sdkExit(ctx);
                    }
                } else {
                    ZwControlCenter.getInstance().sdkExit(ctx);
                }
            }
        });

    }

    /**
     * 支付
     */
    public void pay(final Activity ctx, final ZwPayParams payParams, final ZwPayListener payListener) {
        // Sets ZwSDK's context synchronously, before the main-thread post.
        ZwSDK.getInstance().setContext(ctx);
        ZwSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isFenledor()) {
                    // Pay routes on is_zw_pay rather than is_zw_login. A value of 1 selects
                    // sdkAuthPay, and the built-in partner ids always use sdkPay.
                    if (ZwSDK.getInstance().getInitData().getData().getIs_zw_pay() == 1) {
                        ZwControlCenter.getInstance().sdkAuthPay(ctx, payParams, payListener);

                    } else {
                        ZwControlCenter.getInstance().sdkPay(ctx, payParams, payListener);
                    }
                } else {
                    ZwControlCenter.getInstance().sdkPay(ctx, payParams, payListener);
                }
            }
        });


    }

    /**
     * 查询订阅
     *
     * @param ctx
     * @param getSubscribeListener
     */
    public void getSubscribe(final Activity ctx, final ZwGetSubscribeListener getSubscribeListener) {
        // Each outcome dismisses the loading dialog. The game's listener is called only for a
        // non-null response with code 200. Other outcomes only show a toast, built from the code
        // and message joined with no separator, so code 500 with message "err" shows "500err".
        LoginImplAPI.isVip(ctx, new ZwHttpCallback<UserVipBean>() {
            @Override
            public void onSuccess(UserVipBean userVipBean) {
                ZwLoadingDialog.cancelDialogForLoading();
                if (userVipBean != null) {
                    if (userVipBean.getCode() == 200) {
                        getSubscribeListener.getSubscribe(userVipBean.getData().getIs_vip(), userVipBean.getData().getAmount());
                    } else {
                        Toast.makeText(ctx, userVipBean.getCode() + userVipBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ctx, "检查订阅失败，数据获取错误", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailed(String msg) {
                ZwLoadingDialog.cancelDialogForLoading();
                Toast.makeText(ctx, "检查订阅失败" + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * On API 29 and above, the device id is looked up asynchronously through MiitHelper, and init
     * runs only from its callbacks, on both the success and the failure path. Below that, init
     * runs at once. The id is cached under key "oaid" in store gGame_pkg +
     * "fenledor_device_id_cache", and "_default_" means nothing is cached yet.
     */
    private void setAppInfo(final Activity activity,ZwSDKInitListener listener) {
        //如果当前系统版本号大于  28  去获取OAID
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.e("fenledor", "setAppInfo: ");
            MiitHelper miitHelper = new MiitHelper(new AppIdsUpdater() {
                @Override
                public void OnIdsAvalid(String oaid, String vaid, String aaid) {
                    Log.e("fenledor", "oaid: " + oaid);
                    Log.e("fenledor", "VAID: " + vaid);
                    Log.e("fenledor", "AAID: " + aaid);

                    // A non-empty OAID is stored only when the cache is still at its default, so
                    // an existing cached id is kept and just logged.
                    if (!TextUtils.isEmpty(oaid)) {
                        if (Zwsp.GetString(activity, ZwBaseInfo.gGame_pkg + "fenledor_device_id_cache", "oaid").equals("_default_")) {
                            // For this all-zero form, a MediaDrm-based id comes from DeviceUtil.
                            // If that returns null, nothing is cached.
                            if (oaid.equals("00000000-0000-0000-0000-000000000000")) {
                                Log.e("fenledor", "HUAWEI要生成UUID");
                                String uuid = DeviceUtil.getMediaDrmID();
                                if (uuid != null) {
                                    boolean isCacheUUID = Zwsp.AddString(activity, ZwBaseInfo.gGame_pkg + "fenledor_device_id_cache", "oaid", uuid);
                                    if (isCacheUUID) {
                                        Log.e("fenledor", "缓存生成的UUID 成功");
                                    } else {
                                        //上报缓存失败
                                        InitAPI.crashCacheUUIDLog(activity, "uuid Cache failed：", new ZwHttpCallback<BaseResponse>() {
                                            @Override
                                            public void onSuccess(BaseResponse in) {
                                                Log.e("fenledor", "code" + in.getCode());
                                            }

                                            @Override
                                            public void onFailed(String msg) {
                                                Log.e("fenledor", "code" + msg);

                                            }
                                        });
                                    }


                                }

                            } else if (oaid.equals("00000000000000000000000000000000")) {
                                Log.e("fenledor", "MEiZU要生成UUID");
                                // Fixed scheme UUID passed to MediaDrm. The same derivation
                                // appears in setZwUUID.
                                UUID widevineUuid = new UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L);
                                String uuid = null;

                                try {

                                    MediaDrm wvDrm = new MediaDrm(widevineUuid);
                                    // The first 16 bytes of "deviceUniqueId" become a UUID: bytes
                                    // 0–7 are the most significant half and bytes 8–15 the least,
                                    // read in ByteBuffer's default big-endian order.
                                    byte[] wideVineId = wvDrm.getPropertyByteArray("deviceUniqueId");
                                    wvDrm.release();
                                    ByteBuffer byteBuffer = ByteBuffer.wrap(wideVineId);
                                    long mostBits = byteBuffer.getLong();
                                    long leastBits = byteBuffer.getLong();
                                    UUID deviceUuid = new UUID(mostBits, leastBits);
                                    // The stored id is "zw" followed by the 36-character UUID
                                    // text, 38 characters in all.
                                    uuid = "zw" + deviceUuid.toString();
                                    Log.e("fenledor", "uuid：" + uuid);


                                    boolean isCacheUUID = Zwsp.AddString(activity, ZwBaseInfo.gGame_pkg + "fenledor_device_id_cache", "oaid", uuid);
                                    if (isCacheUUID) {
                                        Log.e("fenledor", "缓存生成的UUID 成功");
                                    } else {
                                        //上报缓存失败
                                        InitAPI.crashCacheUUIDLog(activity, "uuid Cache failed：", new ZwHttpCallback<BaseResponse>() {
                                            @Override
                                            public void onSuccess(BaseResponse in) {
                                                Log.e("fenledor", "code" + in.getCode());
                                            }

                                            @Override
                                            public void onFailed(String msg) {
                                                Log.e("fenledor", "code" + msg);

                                            }
                                        });
                                    }

                                } catch (UnsupportedSchemeException e) {
                                    // Only UnsupportedSchemeException is caught; in that case
                                    // nothing is cached and init still follows.
                                    e.printStackTrace();

                                }


                            } else {
                                //不是华为 也不是魅族
                                //缓存OAID
                                boolean isCacheOAID = Zwsp.AddString(activity, ZwBaseInfo.gGame_pkg + "fenledor_device_id_cache", "oaid", oaid);
                                if (isCacheOAID) {
                                    Log.e("fenledor", "缓存OAID 成功");
                                } else {
                                    //上报缓存失败
                                    InitAPI.crashCacheOAIDLog(activity, "oaid Cache failed：", new ZwHttpCallback<BaseResponse>() {
                                        @Override
                                        public void onSuccess(BaseResponse in) {
                                            Log.e("fenledor", "code" + in.getCode());
                                        }

                                        @Override
                                        public void onFailed(String msg) {
                                            Log.e("fenledor", "code" + msg);

                                        }
                                    });
                                }


                            }
                        } else {
                            //已经有缓存了
                            Log.e("fenledor", "缓存oaid/uuid：" + Zwsp.GetString(activity, ZwBaseInfo.gGame_pkg + "fenledor_device_id_cache", "oaid"));
                        }

                    } else {
                        //走uuid
                        setZwUUID(activity);
                        //上报未取到oaid
                        InitAPI.crashNotGetOAIDLog(activity, "oaid can't get：" + oaid, new ZwHttpCallback<BaseResponse>() {
                            @Override
                            public void onSuccess(BaseResponse in) {
                                Log.e("fenledor", "code" + in.getCode());
                            }

                            @Override
                            public void onFailed(String msg) {
                                Log.e("fenledor", "code" + msg);

                            }
                        });
                    }

                    // Reached on every success-callback path, after any cache write has been
                    // tried.
                    init(activity,listener);//取得oaid之后再初始化
                }

                @Override
                public void onFailed(int code) {
                    // Lookup failure: the derived id is written, the failure code is reported, and
                    // init still runs.
                    setZwUUID(activity);
                    //上报获取oaid失败
                    InitAPI.crashOAIDLog(activity, "oaid get failed：" + code, new ZwHttpCallback<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse in) {
                            Log.e("fenledor", "code" + in.getCode());
                        }

                        @Override
                        public void onFailed(String msg) {
                            Log.e("fenledor", "code" + msg);

                        }
                    });
                    init(activity,listener);
                }
            });
            Log.e("fenledor", "setAppInfo: " + miitHelper);

            // Starts the lookup; the callbacks above fire later.
            miitHelper.getDeviceIds(activity);

        } else {
            //如果小于29 直接init
            init(activity,listener);

        }
    }

    /**
     * Writes the derived "zw"-prefixed id unconditionally, replacing any cached value. If MediaDrm
     * rejects the scheme, nothing is written and uuid stays null.
     */
    private void setZwUUID(Activity activity) {
        String uuid = null;

        UUID widevineUuid = new UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L);
        try {

            MediaDrm wvDrm = new MediaDrm(widevineUuid);
            byte[] wideVineId = wvDrm.getPropertyByteArray("deviceUniqueId");
            wvDrm.release();
            ByteBuffer byteBuffer = ByteBuffer.wrap(wideVineId);
            long mostBits = byteBuffer.getLong();
            long leastBits = byteBuffer.getLong();
            UUID deviceUuid = new UUID(mostBits, leastBits);
            uuid = "zw" + deviceUuid.toString();
            Log.e("fenledor", "uuid：" + uuid);


            boolean isCacheUUID = Zwsp.AddString(activity, ZwBaseInfo.gGame_pkg + "fenledor_device_id_cache", "oaid", uuid);
            if (isCacheUUID) {
                Log.e("fenledor", "缓存生成的UUID 成功");
            } else {
                //上报缓存失败
                InitAPI.crashCacheUUIDLog(activity, "uuid Cache failed：", new ZwHttpCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse in) {
                        Log.e("fenledor", "code" + in.getCode());
                    }

                    @Override
                    public void onFailed(String msg) {
                        Log.e("fenledor", "code" + msg);

                    }
                });
            }

        } catch (UnsupportedSchemeException e) {
            e.printStackTrace();

        }

    }


    /**
     * Writes "162" into the global ZwBaseInfo.gPartner_id when it is empty, so an empty id counts
     * as a built-in partner. Only "211" and "162" return true.
     */
    public boolean isFenledor() {             //自研
        if (TextUtils.isEmpty(ZwBaseInfo.gPartner_id)) {
            ZwBaseInfo.gPartner_id = "162";
        }

        return ZwBaseInfo.gPartner_id.equals("211") || ZwBaseInfo.gPartner_id.equals("162");
    }




    public void init(final Activity activity, final ZwSDKInitListener listener) {
        // isActive is called twice, once for the log and once for the decision.
        Log.e("fenledor", "init: " + ZwControlCenter.getInstance().isActive(activity));
        if (!ZwControlCenter.getInstance().isActive(activity)) {
            install = 1;
        } else {
            install = 0;

        }
        initGame(activity,listener);
    }

    private void initGame(final Activity activity, final ZwSDKInitListener listener) {
        // Sends the install flag with the server init request.
        InitAPI.initSDK(activity, install, new ZwHttpCallback<InitBean>() {

            @Override
            public void onSuccess(InitBean initBean) {
                if (initBean.getCode() == 200) {

                    // Runs alongside the rest of this handler using flash_app_id from the
                    // response. Phone info is prefetched only when init reports code 1022, and
                    // both results are only logged.
                    OneKeyLoginManager.getInstance().init(activity.getApplicationContext(), initBean.getData().getFlash_app_id(), new InitListener() {
                        @Override
                        public void getInitStatus(int code, String result) {
                            Log.e("fenledor", "getInitStatus: code=" + code + ",result=" + result);
                            if (code == 1022) {
                                OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                                    @Override
                                    public void getPhoneInfoStatus(int code, String result) {
                                        Log.e("fenledor", "getPhoneInfoStatus: code=" + code + ",result=" + result);
                                    }
                                });
                            }
                        }
                    });


                    // First activation stores init state, marks "fenledor_activate" true in
                    // preferences and reports success without the force-update check.
                    if (install == 1) {
                        ZwInit zwInit = new ZwInit();
                        zwInit.setUuid(DeviceUtil.getCachedDeviceId(activity));
                        zwInit.setGame_id(ZwSDKTools.getMetaData(activity, "zw_game_id"));// 游戏ID
                        zwInit.setGame_pkg(ZwSDKTools.getMetaData(activity, "zw_game_pkg"));// 包名
                        // zwInit and init data are set before the callbacks because sdkListener
                        // passes ZwBaseInfo.zwInit to the game, and the routing methods read
                        // getInitData.
                        ZwBaseInfo.zwInit = zwInit;
                        ZwSDK.getInstance().setInitData(initBean);
                        ZwUtils.setSharePreferences(activity, "fenledor_activate", true);

                        listener.initSuccess();
                        ZwSDK.getInstance().onResult(1, "fenledor sdk init success");


                    } else {

                        Log.e("fenledor", "版本号: " + ZwUtils.getVersionCode(activity));
                        // A value of 0 disables the check. With force version 12 and app version
                        // 10, the dialog opens and neither initSuccess nor onResult is called, so
                        // the game receives no init result. With 10 against 10, init completes
                        // normally.
                        if ((initBean.getData().getForce_update_version() != 0) && (initBean.getData().getForce_update_version() > ZwUtils.getVersionCode(activity))) {
                            //开启升级弹窗
                            ZwNewVersionDialog.showDialog(activity, initBean.getData().getForce_update_url());
                        } else {
                            ZwInit zwInit = new ZwInit();
                            zwInit.setUuid(DeviceUtil.getCachedDeviceId(activity));
                            zwInit.setGame_id(ZwSDKTools.getMetaData(activity, "zw_game_id"));// 游戏ID
                            zwInit.setGame_pkg(ZwSDKTools.getMetaData(activity, "zw_game_pkg"));// 包名
                            ZwBaseInfo.zwInit = zwInit;
                            ZwSDK.getInstance().setInitData(initBean);

                            listener.initSuccess();//服务器初始化请求成功后的回调

                            ZwSDK.getInstance().onResult(1, "fenledor sdk init success");


                        }
                    }
                } else {
                    // A non-200 code and a network failure end the same way: a toast, initFailed,
                    // and onResult(2), which becomes onInitResult(2, …) for a game that used
                    // cpInitSDK.
                    ToastUtil.showShort(activity, "内部初始化失败！");
                    listener.initFailed();
                    ZwSDK.getInstance().onResult(2, "fenledor sdk init fail");


                }


            }

            @Override
            public void onFailed(String msg) {
                ToastUtil.showShort(activity, "内部初始化失败！");
                listener.initFailed();
                ZwSDK.getInstance().onResult(2, "fenledor sdk init fail");


            }
        });
    }


    /**
     * 获取应用的targetSdkVersion值
     * @param activity
     * @return
     */
    public int getTargetSdkVersion(final Context activity){

        return ZwUtils.getTargetSdkVersion(activity);
    }

    public void channelInit(final  Activity activity){
        // Runs the same id-resolution and init path, then starts FenledorUser only when
        // is_zw_login is 1. initSuccess fires after setInitData, so that data is already present.
        setAppInfo(activity, new ZwSDKInitListener() {
            @Override
            public void initSuccess() {
                // 初始化成功已由 initGame 报给游戏
                if(ZwSDK.getInstance().getInitData().getData().getIs_zw_login()==1) {
                    FenledorUser.getInstance().init();
                }
            }

            @Override
            public void initFailed() {
                ToastUtil.showShort(activity, "WW初始化失败！");

            }
        });
    }


    private void switchLogin(final Activity activity){
        FenledorUser.getInstance().login();
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void deleteAccount(final  Activity activity){
        LoginImplAPI.deleteAccount(activity, new ZwHttpCallback<CommonBean>() {
            @Override
            public void onSuccess(CommonBean commonBean) {

                // On code 200 it shows a toast, then logs out through logout's routing. Other
                // codes show both code and msg.
                if (commonBean.getCode()==200){
                    ToastUtil.showShort(activity,"删除成功");
                    logout(activity);
                }else {
                    ToastUtil.showShort(activity,"删除账号失败：code="+commonBean.getCode() + "  , msg=" +commonBean.getMsg());

                }
            }

            @Override
            public void onFailed(String msg) {
                ToastUtil.showShort(activity,"删除账号失败"+msg);

            }
        });


    }

    /**
     * Delegates to ZwSDK with the given Activity.
     */
    public int getAdvertising(Activity activity){
        return ZwSDK.getInstance().getAdvertising(activity);
    }
}
