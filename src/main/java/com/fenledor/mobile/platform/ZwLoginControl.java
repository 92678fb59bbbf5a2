/*
 * Runs the SDK's account login and what follows it. sdkLogin stores the caller's listener and
 * either logs in with a saved token or does a quick login, then asks for VIP status and hands a
 * ZwToken to the listener. Once the account screens finish, startFloatViewService or
 * phoneStartFloatViewService saves credentials, reports login or register codes and applies the
 * age and play-time gates, then isBinding routes to the bind or ID screens or to callbackCp, which
 * shows the floating menu and notifies the game. ZwBaseInfo.gUser is shared static state that
 * every post-login method reads, so it must be set first. bindPhone runs a separate one-key phone
 * binding flow.
 */
package com.fenledor.mobile.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.verify.ZwToken;
import com.fenledor.mobile.activity.ZwCommonWebActivity;
import com.fenledor.mobile.activity.login.ZwLoginActivity;
import com.fenledor.mobile.activity.login.ZwPrivacyActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.dialog.ZwUserDialog;
import com.fenledor.mobile.entity.LoginInfo;
import com.fenledor.mobile.floatview.ZwFloatItem;
import com.fenledor.mobile.floatview.ZwFloatLogoMenu;
import com.fenledor.mobile.floatview.ZwFloatMenuView;
import com.fenledor.mobile.log.AppLogUtil;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.bean.BaseData;
import com.fenledor.mobile.net.bean.UserVipBean;
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.net.entity.UserBean;
import com.fenledor.mobile.net.entity.UserData;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.utils.DeviceUtil;
import com.fenledor.mobile.utils.HandlerThreadUtils;
import com.fenledor.mobile.utils.JsonUtil;
import com.fenledor.mobile.utils.Md5Utils;
import com.fenledor.mobile.utils.ZwDialogUtils;
import com.fenledor.mobile.utils.ZwGetAccountUtil;
import com.fenledor.mobile.utils.ZwLoginUtil;
import com.fenledor.mobile.utils.ZwUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as one shared instance so the listeners stored by sdkLogin and bindPhone, and the single
 * float menu, stay the same across calls from different activities.
 */
public class ZwLoginControl {
    /**
     * Set in sdkLogin. Every outcome of login and getUserIsVip is reported through it without a
     * null check, so sdkLogin must be given a non-null listener.
     */
    private ZwLoginListener loginListener;
    /**
     * Set by bindPhone and read only through its getter; bindPhoneApi reports to the listener
     * passed to it, not to this field.
     */
    private ZwBindPhoneListener bindPhoneListener;
    /**
     * Null while no menu is shown. startFloatView builds a menu only when this is null, and
     * stopFloatView destroys it and sets it back to null.
     */
    private ZwFloatLogoMenu mFloatMenu;
    private static ZwLoginControl instance;
    /**
     * Click handling in showFloat matches these titles as strings, and startFloatView pairs title
     * i with menuIcons[i]. Keep both arrays in the same order and length, or the loop will index
     * past this array or bind a wrong icon.
     */
    private String[] MENU_ITEMS = {"用户中心", "客服", "VIP验证", "关闭"};
    /**
     * Resource ids are looked up by type and name through ZwUtils.addRInfo; entry 0 is replaced on
     * each startFloatView call, depending on server and preference flags.
     */
    private int[] menuIcons = {
            ZwUtils.addRInfo("drawable", "fenledor_menu_account"),
            ZwUtils.addRInfo("drawable", "fenledor_menu_fb"),
            ZwUtils.addRInfo("drawable", "fenledor_menu_vip"),
            ZwUtils.addRInfo("drawable", "fenledor_menu_close")
    };
    /**
     * Emptied and refilled on every startFloatView call; it is the same list object handed to the
     * menu builder when the menu is first made.
     */
    private ArrayList<ZwFloatItem> itemList = new ArrayList<>();

    /**
     * Created on the first call; every later call returns that same object.
     */
    public static ZwLoginControl getInstance() {
        if (instance == null) instance = new ZwLoginControl();
        return instance;
    }

    public ZwLoginListener getLoginListener() {
        return loginListener;
    }

    public ZwBindPhoneListener getBindPhoneListener() {
        return bindPhoneListener;
    }

    /**
     * The listener is stored even when login is skipped. With ZwBaseInfo.restricted_login set,
     * only a log line is written and the listener gets no callback.
     */
    public void sdkLogin(Activity activity, ZwLoginListener listener) {
        this.loginListener = listener;
        if (!ZwBaseInfo.restricted_login) {
            login(activity);
        } else {
            Log.e("fenledor", "no login");
        }

    }

    private void login(Activity activity) {
        //初始化内容未获取到
        if (ZwSDK.getInstance().getInitData() == null) {
            ToastUtil.showShort(activity, "初始化失败！-300");
            return;
        }
        // The saved auto-login flag picks the path: token login with the stored user and token, or
        // quick login, whose result counts as a new registration.
        if (isAutoLogin(activity)) {

            LoginImplAPI.tokenLogin(ZwUtils.getStringKeyForValue(activity, "fenledor_user"),
                    ZwUtils.getStringKeyForValue(activity, "fenledor_token"),
                    new ZwHttpCallback<UserBean>() {
                        @Override
                        public void onSuccess(UserBean bean) {
                            if (null != bean) {
                                // Only code 200 counts as success. gUser is stored before the VIP
                                // request because later steps read it from ZwBaseInfo.
                                if (bean.getCode() == 200) {
                                    ZwBaseInfo.gUser = bean.getData();
                                    // isRegister false makes the token's new-user flag 0.
                                    getUserIsVip(activity, bean, false);
                                } else {
                                    Toast.makeText(activity, bean.getCode() + bean.getMsg(), Toast.LENGTH_SHORT).show();
                                    loginListener.onLoginFailed(bean.getCode() + bean.getMsg());
                                }
                            } else {
                                Toast.makeText(activity, "登录失败 data null", Toast.LENGTH_SHORT).show();
                                loginListener.onLoginFailed("登录失败 data null");
                            }
                        }

                        @Override
                        public void onFailed(String msg) {
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            loginListener.onLoginFailed("登录失败 data null");
                        }
                    });
        } else {
            // Quick login passes isRegister true below, so a successful result marks the token as
            // a new user (flag 1).
            LoginImplAPI.quickLogin(activity, new ZwHttpCallback<UserBean>() {
                @Override
                public void onSuccess(UserBean userBean) {
                    if (null != userBean) {
                        if (userBean.getCode() == 200) {
                            ZwBaseInfo.gUser = userBean.getData();
                            // 获取vip是否有效
                            getUserIsVip(activity, userBean, true);
                        } else {
                            ToastUtil.showShort(activity, userBean.getMsg());
                            // A rejected quick login reports result codes 5 and 40 to the SDK with
                            // the server message, then tells the listener.
                            ZwSDK.getInstance().onResult(5, userBean.getMsg());
                            ZwSDK.getInstance().onResult(40, userBean.getMsg());
                            loginListener.onLoginFailed(userBean.getCode() + userBean.getMsg());
                        }
                    } else {
                        ToastUtil.showShort(activity, "服务器信息返回为空，请重试！");
                        loginListener.onLoginFailed("服务器信息返回为空，请重试！");
                    }
                }

                @Override
                public void onFailed(String msg) {
                    // The loading dialog is cancelled here because getUserIsVip, which cancels it
                    // on its own paths, is never reached on this failure.
                    ZwLoadingDialog.cancelDialogForLoading();
                    ZwSDK.getInstance().onResult(5, msg);
                    loginListener.onLoginFailed(msg);
                }

            });
        }
    }

    /**
     * Second request of the login. The loading dialog is cancelled on each outcome, and only here
     * is onLoginSuccess called, merging the login response with the subscription result.
     */
    private void getUserIsVip(Activity activity, UserBean userBean, boolean isRegister) {
        LoginImplAPI.isVip(activity, new ZwHttpCallback<UserVipBean>() {
            @Override
            public void onSuccess(UserVipBean bean) {
                ZwLoadingDialog.cancelDialogForLoading();
                if (bean != null) {
                    if (bean.getCode() == 200) {
                        // The VIP amount is kept in a static field for other code to read.
                        ZwBaseInfo.amount = bean.getData().getAmount();
                        // Saves username, SDK token and user id through ZwGetAccountUtil before
                        // the listener hears of success.
                        ZwGetAccountUtil.saveLoginInfo(activity, userBean.getData().getUsername(),
                                userBean.getData().getSdk_token(), userBean.getData().getUser_id());
                        // Account fields come from the login response, while the subscription flag
                        // comes from this VIP response.
                        ZwToken token = new ZwToken();
                        token.setSdkToken(userBean.getData().getSdk_token());
                        token.setUsername(userBean.getData().getUsername());
                        token.setUserID(userBean.getData().getUser_id());
                        token.setIsBindPhone(userBean.getData().getIs_bind_phone());
                        token.setIsSubscribe(bean.getData().getIs_vip());
                        token.setProductListDTOS(userBean.getData().getProductListDTOS());
                        token.setIsAdUser(userBean.getData().getIs_ad_user());
                        token.setUuid(DeviceUtil.getCachedDeviceId(activity));
                        if (isRegister) {
                            token.setIsNewUser(1);
                        } else {
                            token.setIsNewUser(0);
                        }
                        token.setToken("");
                        // Stored globally before the listener runs, so listener code can already
                        // read ZwBaseInfo.zwToken.
                        ZwBaseInfo.zwToken = token;
                        loginListener.onLoginSuccess(token);
                    } else {
                        Toast.makeText(activity, bean.getCode() + bean.getMessage(), Toast.LENGTH_SHORT).show();
                        loginListener.onLoginFailed(bean.getCode() + bean.getMessage());
                    }
                } else {
                    Toast.makeText(activity, "检查订阅失败，数据获取错误", Toast.LENGTH_SHORT).show();
                    loginListener.onLoginFailed("检查订阅失败，数据获取错误");
                }
            }

            @Override
            public void onFailed(String msg) {
                ZwLoadingDialog.cancelDialogForLoading();
                Toast.makeText(activity, "检查订阅失败" + msg , Toast.LENGTH_SHORT).show();
                loginListener.onLoginFailed("检查订阅失败" + msg);
            }
        });
    }

    /**
     * Gives an empty list rather than null when no saved login info exists, so callers can iterate
     * without checking.
     */
    private List<LoginInfo> getAccountList(Activity activity) {
        List<LoginInfo> list = ZwLoginUtil.getLoginInfo(activity);
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * 显示浮动菜单
     */
    public void startFloatViewService(Activity activity, String username, String password, boolean isLogin) {
        // Follows an account (username and password) login or register: clears the phone-login
        // flag, then runs the same gates as the phone variant.
        ZwLoadingDialog.cancelDialogForLoading();
        ZwUtils.setSharePreferences(activity, "zw_phone_login", false);
        // Credentials are saved only when both username and password are non-empty.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            ZwGetAccountUtil.saveLoginInfo(activity, username, password);//保存用户账号信息
        }
        // Reports 45 for a login and 44 for a register, each with the user id.
        if (isLogin) {
            Log.e("fenledor", "fenledor channel login");
            ZwSDK.getInstance().onResult(45, ZwBaseInfo.gUser.getUser_id());
        } else {
            Log.e("fenledor", "fenledor channel register");
            ZwSDK.getInstance().onResult(44, ZwBaseInfo.gUser.getUser_id());
        }
        // A forced-bind case: count_open 1, remained_ts 0 and age 0 sets force_bind to 3 and shows
        // the login dialog. Login ends here, so isBinding and callbackCp are not reached.
        if (ZwBaseInfo.gUser.getCount_open() == 1 && ZwBaseInfo.gUser.getRemained_ts() == 0 && ZwBaseInfo.gUser.getAge() == 0) {
            // 强制绑定
            ZwBaseInfo.gUser.setForce_bind(3);
            ZwDialogUtils.loginDialog(activity, ZwBaseInfo.gUser.getMsg());
        } else if ((ZwBaseInfo.gUser.getCount_open() == 1 || ZwBaseInfo.gUser.getNight_open_sign_out() == 1) && ZwBaseInfo.gUser.getRemained_ts() == 0 && ZwBaseInfo.gUser.getAge() > 0 && ZwBaseInfo.gUser.getAge() < 18) {
            // Reached when count_open or night_open_sign_out is 1, no time remains and age is 1 to
            // 17. Only a dialog is shown, and the game is not told of the login.
            ZwDialogUtils.Dialog(activity, ZwBaseInfo.gUser.getMsg());
        } else {
            // All other users go on to the binding checks.
            isBinding(activity, ZwBaseInfo.gUser, isLogin);
            // The timer starts only for users under 18 with one of the limits on. For example, age
            // 0, count_open 1 and remained_ts 300 skip the first gate, reach here and start the
            // timer with check_ts.
            if ((ZwBaseInfo.gUser.getCount_open() == 1 || ZwBaseInfo.gUser.getNight_open_sign_out() == 1) && ZwBaseInfo.gUser.getAge() < 18) {
                //开启计时线程
                HandlerThreadUtils.getInstance().startThread(activity, ZwBaseInfo.gUser.getCheck_ts());
            }
        }
    }

    /**
     * Same flow as startFloatViewService, except the phone-login flag is set true and country
     * code, phone and password are saved only when all three are non-empty.
     */
    public void phoneStartFloatViewService(Activity activity, String phone, String countryCode, String password, boolean isLogin) {
        ZwLoadingDialog.cancelDialogForLoading();
        ZwUtils.setSharePreferences(activity, "zw_phone_login", true);
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(countryCode)) {
            ZwGetAccountUtil.savePhoneLoginInfo(activity, countryCode, phone, password);//保存手机邮箱登录信息
        }
        if (isLogin) {
            Log.e("fenledor", "fenledor channel login");
            ZwSDK.getInstance().onResult(45, ZwBaseInfo.gUser.getUser_id());
        } else {
            Log.e("fenledor", "fenledor channel register");
            ZwSDK.getInstance().onResult(44, ZwBaseInfo.gUser.getUser_id());
        }
        if (ZwBaseInfo.gUser.getCount_open() == 1 && ZwBaseInfo.gUser.getRemained_ts() == 0 && ZwBaseInfo.gUser.getAge() == 0) {
            // 强制绑定
            ZwBaseInfo.gUser.setForce_bind(3);
            ZwDialogUtils.loginDialog(activity, ZwBaseInfo.gUser.getMsg());
        } else if ((ZwBaseInfo.gUser.getCount_open() == 1 || ZwBaseInfo.gUser.getNight_open_sign_out() == 1) && ZwBaseInfo.gUser.getRemained_ts() == 0 && ZwBaseInfo.gUser.getAge() > 0 && ZwBaseInfo.gUser.getAge() < 18) {
            ZwDialogUtils.Dialog(activity, ZwBaseInfo.gUser.getMsg());
        } else {
            isBinding(activity, ZwBaseInfo.gUser, isLogin);
            if ((ZwBaseInfo.gUser.getCount_open() == 1 || ZwBaseInfo.gUser.getNight_open_sign_out() == 1) && ZwBaseInfo.gUser.getAge() < 18) {
                //开启计时线程
                HandlerThreadUtils.getInstance().startThread(activity, ZwBaseInfo.gUser.getCheck_ts());
            }
        }
    }

    /**
     * Rebuilds the menu items on every call but makes a menu only if none exists, so calling it
     * again while a menu is shown only refreshes the item list.
     */
    public void startFloatView(Activity activity) {
        itemList.clear();
        // The email variant of the account icon is used only when show_mp_btn is 1 and the
        // lookEmail preference is false. The same two conditions pick the logo below.
        if (ZwSDK.getInstance().getInitData().getData().getShow_mp_btn() == 1) {
            if (ZwUtils.getStringKeyForBoolValue(activity, "lookEmail")) {
                menuIcons[0] = ZwUtils.addRInfo("drawable", "fenledor_menu_account");
            } else {
                menuIcons[0] = ZwUtils.addRInfo("drawable", "fenledor_menu_account_email");
            }
        } else {
            menuIcons[0] = ZwUtils.addRInfo("drawable", "fenledor_menu_account");
        }
        // Each item gets the same 0x99000000 colours and a position string from "1" to "4".
        for (int i = 0; i < menuIcons.length; i++) {
            itemList.add(new ZwFloatItem(MENU_ITEMS[i], 0x99000000, 0x99000000,
                    BitmapFactory.decodeResource(activity.getResources(), menuIcons[i]), String.valueOf(i + 1)));
        }
        if (mFloatMenu == null) {
            if (ZwSDK.getInstance().getInitData().getData().getShow_mp_btn() == 1) {
                if (ZwUtils.getStringKeyForBoolValue(activity, "lookEmail")) {
                    showFloat(activity, ZwUtils.addRInfo("drawable", "fenledor_float_girl"));
                } else {
                    showFloat(activity, ZwUtils.addRInfo("drawable", "fenledor_float_girl_new"));
                }
            } else {
                showFloat(activity, ZwUtils.addRInfo("drawable", "fenledor_float_girl"));
            }
        }
    }

    /**
     * The click handler dispatches by title, not position, so a renamed entry in MENU_ITEMS stops
     * doing anything when tapped.
     */
    private void showFloat(Activity activity, int resourceId) {
        mFloatMenu = new ZwFloatLogoMenu.Builder()
                .withActivity(activity)
                .logo(BitmapFactory.decodeResource(activity.getResources(), resourceId))
                .drawCicleMenuBg(true)
                .backMenuColor(0xFFE4E3E1)
                .setBgDrawable(activity.getResources().getDrawable(ZwUtils.addRInfo("drawable", "fenledor_game_float_menu_bg")))
                .setFloatItems(itemList)
                .defaultLocation(0)
                .drawRedPointNum(false)
                .showWithListener(new ZwFloatMenuView.OnMenuClickListener() {
                    @Override
                    public void onItemClick(int position, String title) {
                        // The close item and the user-center item both call openOrCloseMenu; the
                        // user-center item also opens the user dialog.
                        if (title.equals("关闭")) {
                            mFloatMenu.openOrCloseMenu();
                        } else if (title.equals("客服")) {
                            // The service tap report is not awaited; the view intent below starts
                            // whether the report succeeds or not.
                            AppLogUtil.buttonBuriedPoint(activity, "goService", new ZwHttpCallback<BaseResponse>() {
                                @Override
                                public void onSuccess(BaseResponse response) {
                                    if (response != null) {
                                        Log.e("fenledor", "goService上报成功！");
                                    }
                                }

                                @Override
                                public void onFailed(String msg) {
                                    Log.e("fenledor", "goService上报失败: " + msg);
                                }
                            });
                            String qq_server = ZwSDK.getInstance().getInitData().getData().getQq_server();
                            // Opens the service address from init data with ACTION_VIEW, so the
                            // system picks the app that handles that URI.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qq_server));
                            activity.startActivity(intent);
                        } else if (title.equals("VIP验证")) {
                            // Expiry is now plus 10 minutes, sent in seconds: a clock of
                            // 1,700,000,000,000 ms gives 1,700,000,600,000 ms and expired_in
                            // 1700000600.
                            Date mDate = new Date();
                            Date mDateExp = new Date(mDate.getTime() + 10 * 60 * 1000);

                            StringBuffer strParam = new StringBuffer();
                            // The query carries the same six values as signMap below, so the two
                            // must be changed together or the sign will not match the parameters.
                            strParam.append("uid").append("=").append(ZwBaseInfo.gUser.getUser_id()).append("&")
                                    .append("game_id").append("=").append(ZwBaseInfo.gGame_id).append("&")
                                    .append("game_pkg").append("=").append(ZwBaseInfo.gGame_pkg).append("&")
                                    .append("expired_in").append("=").append(String.valueOf(mDateExp.getTime() / 1000L)).append("&")
                                    .append("token").append("=").append(ZwBaseInfo.gUser.getSdk_token()).append("&")
                                    .append("source").append("=").append("sdk");
                            Map<String, String> signMap = new HashMap<>();
                            signMap.put("uid", ZwBaseInfo.gUser.getUser_id());
                            signMap.put("game_id", ZwBaseInfo.gGame_id);
                            signMap.put("game_pkg", ZwBaseInfo.gGame_pkg);
                            signMap.put("expired_in", String.valueOf(mDateExp.getTime() / 1000L));
                            signMap.put("source", "sdk");
                            signMap.put("token", ZwBaseInfo.gUser.getSdk_token());
                            // Md5Utils.sginServer signs the map; spaces are then removed from the
                            // result before it is added as the sign parameter.
                            String sign = Md5Utils.sginServer(signMap);
                            sign = sign.replace(" ", "");
                            String url = "https://sdk.gameportal.example/vipvalidate/index/index?" + strParam.toString() + "&sign=" + sign;
                            // The signed address is shown in the SDK's own web activity through
                            // the "url" extra.
                            Intent toWeb = new Intent(activity, ZwCommonWebActivity.class);
                            toWeb.putExtra("url", url);
                            activity.startActivity(toWeb);
                        } else if (title.equals("用户中心")) {
                            mFloatMenu.openOrCloseMenu();
                            ZwUserDialog.showDialog(activity);
                        }
                    }

                    @Override
                    public void dismiss() {
                    }
                });
    }

    /**
     * Destroys the menu if there is one; setting the field to null lets the next startFloatView
     * build a fresh menu.
     */
    public void stopFloatView() {
        if (null != mFloatMenu) {
            mFloatMenu.destroyFloat();
        }
        mFloatMenu = null;
    }

    /**
     * Shows a short toast: the given text followed by a fixed welcome suffix.
     */
    public void show(Context context, String msg) {
        ToastUtil.showShort(context, msg + ",欢迎进入游戏");
    }

    /**
     * open_bind 1 asks for a phone binding first, then the ID check; 2 asks only for the phone; 3
     * asks only for the ID; any other value finishes at once. When a screen is opened, callbackCp
     * is not called here. Example: open_bind 1, is_bind_phone 1, is_idcard_check 0 opens the
     * "card" screen.
     */
    public void isBinding(Activity activity, UserData gUser, boolean isLogin) {
        if (gUser.getOpen_bind() == 1) {
            if (gUser.getIs_bind_phone() == 0) {
                // The screen starts 100 ms later through a Handler on the calling thread's Looper,
                // so this must run on a thread that has one, such as the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, ZwPrivacyActivity.class);
                        // isSave carries isLogin on to the privacy screen; loginType selects phone
                        // binding ("bind") or ID check ("card").
                        intent.putExtra("isSave", isLogin);
                        intent.putExtra("loginType", "bind");
                        activity.startActivity(intent);
                    }
                }, 100);
            } else if (gUser.getIs_idcard_check() == 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, ZwPrivacyActivity.class);
                        intent.putExtra("isSave", isLogin);
                        intent.putExtra("loginType", "card");
                        activity.startActivity(intent);
                    }
                }, 100);
            } else {
                callbackCp(activity, gUser, isLogin);
            }
        } else if (gUser.getOpen_bind() == 2) {
            if (gUser.getIs_bind_phone() == 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, ZwPrivacyActivity.class);
                        intent.putExtra("isSave", isLogin);
                        intent.putExtra("loginType", "bind");
                        activity.startActivity(intent);
                    }
                }, 100);
            } else {
                callbackCp(activity, gUser, isLogin);
            }
        } else if (gUser.getOpen_bind() == 3) {
            if (gUser.getIs_idcard_check() == 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, ZwPrivacyActivity.class);
                        intent.putExtra("isSave", isLogin);
                        intent.putExtra("loginType", "card");
                        activity.startActivity(intent);
                    }
                }, 100);
            } else {
                callbackCp(activity, gUser, isLogin);
            }
        } else {
            callbackCp(activity, gUser, isLogin);
        }
    }

    /**
     * Last step of the login. It shows the float menu, passes the JSON login parameters to the
     * game, shows the welcome toast and reports 4 for a login or 39 for a register. The JSON and
     * ids come from ZwBaseInfo.gUser; only the toast uses the gUser argument.
     */
    public void callbackCp(Activity activity, UserData gUser, boolean isLogin) {
        startFloatView(activity);
        String thirdLoginParam = JsonUtil.getThirdLoginParam(ZwBaseInfo.gUser.getUser_id(), ZwBaseInfo.gUser.getUsername(),
                ZwBaseInfo.gUser.getAccess_token(), ZwBaseInfo.gUser.getSdk_token());
        ZwSDK.getInstance().onLoginResult(thirdLoginParam);
        show(activity, gUser.getUsername());
        if (isLogin) {
            Log.e("fenledor", "fenledor login");
            ZwSDK.getInstance().onResult(4, ZwBaseInfo.gUser.getUser_id());
        } else {
            Log.e("fenledor", "fenledor register");
            ZwSDK.getInstance().onResult(39, ZwBaseInfo.gUser.getUser_id());
        }
    }

    /**
     * Same reporting as callbackCp, but without the float menu or the welcome toast.
     */
    public void channelCallbackCp(boolean isLogin) {
        String thirdLoginParam = JsonUtil.getThirdLoginParam(ZwBaseInfo.gUser.getUser_id(), ZwBaseInfo.gUser.getUsername(),
                ZwBaseInfo.gUser.getAccess_token(), ZwBaseInfo.gUser.getSdk_token());
        ZwSDK.getInstance().onLoginResult(thirdLoginParam);
        if (isLogin) {
            Log.e("fenledor", "fenledor login");
            ZwSDK.getInstance().onResult(4, ZwBaseInfo.gUser.getUser_id());
        } else {
            Log.e("fenledor", "fenledor register");
            ZwSDK.getInstance().onResult(39, ZwBaseInfo.gUser.getUser_id());
        }
    }

    /**
     * Reads the saved "fenledor_auto_login" preference, which decides between token login and
     * quick login.
     */
    public boolean isAutoLogin(Context context) {
        return ZwUtils.getStringKeyForBoolValue(context, "fenledor_auto_login");
    }

    /**
     * Runs only while the user has no bound phone; otherwise a toast is shown and neither listener
     * is called. The listener is stored first so other code can reach it through
     * getBindPhoneListener.
     */
    public void bindPhone(Context context, ZwBindPhoneListener listener) {
        this.bindPhoneListener = listener;
        if (ZwBaseInfo.gUser.getIs_bind_phone() == 0) {
            ShanYanUIConfig uiConfig = new ShanYanUIConfig.Builder()
                    .setNavText("绑定手机号")
                    .setLogBtnText("立即绑定")
                    .setPrivacyState(false)
                    .build();
            // The theme is set before openLoginAuth so the auth page shows the binding labels and
            // starts with the privacy box unchecked.
            OneKeyLoginManager.getInstance().setAuthThemeConfig(uiConfig, null);
            OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
                @Override
                public void getOpenLoginAuthStatus(int code, String result) {
                    Log.e("fenledor", "getOpenLoginAuthStatus: code=" + code + ",result=" + result);
                    // Only code 1023 from the auth page falls back to ZwLoginActivity with
                    // where=bind; every other code is only logged.
                    if (code == 1023) {
                        Intent intent = new Intent(context, ZwLoginActivity.class);
                        intent.putExtra("where", "bind");
                        context.startActivity(intent);
                    }
                }
            }, new OneKeyLoginListener() {
                @Override
                public void getOneKeyLoginStatus(int code, String result) {
                    // the result carries the one-key login token, so it is not logged
                    Log.e("fenledor", "getOneKeyLoginStatus: code=" + code);
                    // Only code 1000 goes on: the token is read from the JSON result and sent to
                    // the server. If parsing fails, the stack trace is printed and the listener is
                    // never called.
                    if (code == 1000) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String token = jsonObject.getString("token");
                            bindPhoneApi(context, token, listener);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            Toast.makeText(context, "您已经绑定过手机号", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Success requires code 200. Any other code is passed on as code plus message, so 401 with
     * "expired" becomes "401expired".
     */
    private void bindPhoneApi(Context context, String token, ZwBindPhoneListener listener) {
        LoginImplAPI.shanYanBindPhone(context, token, new ZwHttpCallback<BaseData>() {
            @Override
            public void onSuccess(BaseData data) {
                if (data.getCode() == 200) {
                    listener.onBindPhoneSuccess();
                } else {
                    listener.onBindPhoneFailed(data.getCode() + data.getMessage());
                }
            }

            @Override
            public void onFailed(String msg) {
                listener.onBindPhoneFailed(msg);
            }
        });
    }
}
