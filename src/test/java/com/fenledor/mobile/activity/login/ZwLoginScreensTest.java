/*
 * Robolectric tests that drive the SDK's login screens end to end against the test Host's server:
 * each test starts the game activity, opens ZwPrivacyActivity with a loginType extra, taps and
 * types into views by resource name, and checks where the flow ends. SMS codes the server prints
 * are captured from standard out and read back, so real accounts are registered and logged in
 * within the run. Helpers choose, open and leave reproduce how a player reaches or abandons a
 * screen, and assertLoggedIn fixes what a finished login means.
 */
package com.fenledor.mobile.activity.login;

import static com.fenledor.mobile.platform.ZwPlatformTest.find;
import static com.fenledor.mobile.platform.ZwPlatformTest.login;
import static com.fenledor.mobile.platform.ZwPlatformTest.shown;
import static com.fenledor.mobile.platform.ZwPlatformTest.startGame;
import static com.fenledor.mobile.platform.ZwPlatformTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenledor.game.sdk.verify.ZwToken;
import com.fenledor.mobile.activity.login.fragment.ZwAccountRegisterFragment;
import com.fenledor.mobile.activity.login.fragment.ZwAutoLoginFragment;
import com.fenledor.mobile.activity.login.fragment.ZwBindCardFragment;
import com.fenledor.mobile.activity.login.fragment.ZwBindPhoneFragment;
import com.fenledor.mobile.activity.login.fragment.ZwChangePwdFragment;
import com.fenledor.mobile.activity.login.fragment.ZwForgetPwdFragment;
import com.fenledor.mobile.activity.login.fragment.ZwLoginAccountFragment;
import com.fenledor.mobile.activity.login.fragment.ZwLoginChooseFragment;
import com.fenledor.mobile.activity.login.fragment.ZwPhoneRegisterFragment;
import com.fenledor.mobile.activity.login.fragment.ZwShowUsernameFragment;
import com.fenledor.mobile.activity.login.fragment.ZwSwitchAccountFragment;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.net.entity.UserBean;
import com.fenledor.mobile.platform.ZwPlatform;
import com.fenledor.mobile.utils.ZwUtils;
import com.quamevex.dpplugin.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/** ZwPrivacyActivity 按 loginType 打开的 SDK 界面，由游戏界面启动，登录结果落在游戏界面上。 */
@RunWith(RobolectricTestRunner.class)
public class ZwLoginScreensTest {
    /**
     * Every SMS flow uses this one number, and sms() matches printed codes only for it.
     */
    private static final String PHONE = "13800000000";
    private final PrintStream stdout = System.out;
    /**
     * Everything printed during the test, searched by sms().
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private Host host;
    private Activity game;

    @Before
    public void start() throws Exception {
        // 服务器把验证码打印出来：System.out 另抄一份
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                stdout.write(b);
                printed.write(b);
            }
        }, true));
        // Host is created after the tee is in place, so whatever it prints from the start is
        // captured.
        host = new Host();
        game = startGame(host);
    }

    @After
    public void stop() {
        // Without this the next test instance would take the tee as its stdout and chain another
        // copy onto it.
        System.setOut(stdout);
        host.server.stop();
    }

    private String sms(String type) {
        // The loop keeps the last match, so a second request of the same type yields the newest
        // code, e.g. two regphone lines give the later six digits; the assert fails if none was
        // printed.
        Matcher m = Pattern.compile("\\[sms\\] " + PHONE + " " + type + " code (\\d{6})").matcher(printed.toString());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        assertNotNull(code);
        return code;
    }

    // 像调用方那样从游戏界面打开；新安装的登录页先要权限，用户允许
    private void open(Intent extras) throws Exception {
        game.startActivity(new Intent(game, ZwPrivacyActivity.class).putExtras(extras));
        host.settle();
        assertTrue(host.front() instanceof ZwPrivacyActivity);
        // Only a fresh install asks; the answer is an all-zero array, and 0 is PERMISSION_GRANTED,
        // so every permission is granted.
        ShadowActivity.PermissionsRequest asked = shadowOf(host.front()).getLastRequestedPermission();
        if (asked != null) {
            host.front().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[asked.requestedPermissions.length]);
            host.settle();
        }
    }

    private void open(String loginType) throws Exception {
        open(new Intent().putExtra("loginType", loginType));
    }

    // 选择登录方式页：勾选协议后进入某一入口
    private void choose(String entry) throws Exception {
        // Each path through the choose screen ticks the agreement checkbox first, then taps the
        // given entry id.
        open("command");
        assertEquals(ZwLoginChooseFragment.class, shown(host));
        host.tap("fenledor_cb_rule");
        host.tap(entry);
    }

    /** 界面登录完成：界面关闭，游戏界面前台，SDK 记下该用户并欢迎 */
    private void assertLoggedIn(String username) {
        assertSame(game, host.front());
        assertEquals(username, ZwBaseInfo.zwToken.getUsername());
        assertEquals(username + ",欢迎进入游戏", ShadowToast.getTextOfLatestToast());
    }

    private View menuItem(String title) {
        // Finds views on the game window by visible text; the float menu's logo is a TextView
        // reading "菜单", so that title finds the logo.
        return find(game.getWindow().getDecorView(), v -> v instanceof TextView && title.contentEquals(((TextView) v).getText()));
    }

    // 回复到达之前用户离开：前台界面的 fragment 被移除（detach）
    private void leave() {
        // commitNow removes the first fragment at once, before any pending server reply is
        // delivered.
        FragmentManager fm = ((FragmentActivity) host.front()).getSupportFragmentManager();
        fm.beginTransaction().remove(fm.getFragments().get(0)).commitNow();
    }

    /**
     * Registering by account logs straight in; after logout the same credentials must resolve to
     * the same user id.
     */
    @Test
    public void accountRegistrationThenAccountLogin() throws Exception {
        choose("fenledor_lv_user_register");
        assertEquals(ZwPhoneRegisterFragment.class, shown(host));
        host.tap("fenledor_bt_account_register");
        assertEquals(ZwAccountRegisterFragment.class, shown(host));
        host.type("fenledor_et_account_register", "player01");
        host.type("fenledor_et_account_register_pwd", "abc12345");
        host.type("fenledor_et_account_register_result_pwd", "abc12345");
        host.tap("fenledor_bt_result_account_register");
        assertLoggedIn("player01");
        // Kept to prove the later login returns this account and not a new one.
        String id = ZwBaseInfo.zwToken.getUserID();

        ZwPlatform.getInstance().logout(game);
        choose("zw_user_login");
        assertEquals(ZwLoginAccountFragment.class, shown(host));
        host.type("fenledor_et_login_user", "player01");
        host.type("fenledor_et_login_pwd", "abc12345");
        host.tap("fenledor_bt_login");
        assertLoggedIn("player01");
        assertEquals(id, ZwBaseInfo.zwToken.getUserID());
    }

    @Test
    public void phoneRegistrationThenPhoneCodeLogin() throws Exception {
        // Phone registration then code login must give the same user id; each step reads its own
        // code type, regphone then loginphone.
        choose("fenledor_lv_user_register");
        host.type("fenledor_et_register_phone", PHONE);
        host.tap("fenledor_bt_phone_register_code");
        host.type("fenledor_et_register_code", sms("regphone"));
        host.type("fenledor_et_register_pwd", "abc12345");
        host.tap("fenledor_bt_result_register");
        assertLoggedIn(PHONE);
        String id = ZwBaseInfo.zwToken.getUserID();

        ZwPlatform.getInstance().logout(game);
        choose("zw_user_login");
        host.tap("fenledor_tv_go_phone_login");
        assertEquals("手机登录", text(host, "fenledor_tv_login_title"));
        host.type("fenledor_et_login_phone", PHONE);
        host.tap("fenledor_bt_phone_login_code");
        host.type("fenledor_et_login_code", sms("loginphone"));
        host.tap("fenledor_bt_phone_login");
        assertLoggedIn(PHONE);
        assertEquals(id, ZwBaseInfo.zwToken.getUserID());
    }

    @Test
    public void forgottenPasswordThenChangedPassword() throws Exception {
        // 已有手机注册的账号
        LoginImplAPI.getCode(PHONE, "regphone", new ZwHttpCallback<BaseResponse>() {
            public void onSuccess(BaseResponse r) {}
            public void onFailed(String msg) {}
        });
        // Lets the code request finish so its code is printed before sms() reads it.
        host.settle();
        // Registers through LoginImplAPI directly, not the screens; reg[0] is filled only by
        // onSuccess, so a failed register stops at the assertion below with a
        // NullPointerException.
        UserBean[] reg = new UserBean[1];
        LoginImplAPI.phoneRegister(PHONE, sms("regphone"), "regphone", "abc12345", new ZwHttpCallback<UserBean>() {
            public void onSuccess(UserBean r) {
                reg[0] = r;
            }
            public void onFailed(String msg) {}
        });
        host.settle();
        assertEquals(200, reg[0].getCode());

        choose("zw_user_login");
        host.tap("fenledor_tv_forget_pwd");
        assertEquals(ZwForgetPwdFragment.class, shown(host));
        host.type("fenledor_et_forget_phone", PHONE);
        host.tap("fenledor_bt_forget_code");
        host.type("fenledor_et_forget_code", sms("findpwd"));
        host.type("fenledor_et_forget_pwd", "newpass1");
        host.tap("fenledor_bt_result_forget_pwd");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(ZwLoginAccountFragment.class, shown(host));

        // 用户中心的“修改密码”这样打开；旧密码是刚找回设的
        open(new Intent().putExtra("loginType", "changePwd").putExtra("changePwdGoType", 1));
        assertEquals(ZwChangePwdFragment.class, shown(host));
        Activity change = host.front();
        host.type("fenledor_et_changepwd_user", PHONE);
        host.type("fenledor_et_changepwd_old_pwd", "newpass1");
        host.type("fenledor_et_changepwd_new_pwd", "newpass2");
        host.type("fenledor_et_changepwd_new_result_pwd", "newpass2");
        host.tap("fenledor_bt_change_pwd");
        assertEquals("修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());

        // 回复到达前用户已离开：新密码照样记下
        open(new Intent().putExtra("loginType", "changePwd").putExtra("changePwdGoType", 1));
        host.type("fenledor_et_changepwd_user", PHONE);
        host.type("fenledor_et_changepwd_old_pwd", "newpass2");
        host.type("fenledor_et_changepwd_new_pwd", "newpass3");
        host.type("fenledor_et_changepwd_new_result_pwd", "newpass3");
        // Clicked directly instead of through tap, so the reply is still pending when leave()
        // removes the screen.
        host.find("fenledor_bt_change_pwd").performClick();
        leave();
        host.settle();
        // The stored accounts string must contain the new password although the screen was gone
        // when the reply came.
        assertTrue(ZwUtils.getStringKeyForValue(game, "fenledor_accounts").contains("newpass3"));
    }

    @Test
    public void quickGameShowsTheAccountThenFloatMenuOpensUserCentre() throws Exception {
        choose("fenledor_lv_quick_login");
        assertEquals(ZwShowUsernameFragment.class, shown(host));
        // Quick play generates the account; gUser holds the generated name and password the screen
        // must show.
        String username = ZwBaseInfo.gUser.getUsername();
        assertEquals("账号：" + username, text(host, "fenledor_tv_generate_user"));
        assertEquals("密码：" + ZwBaseInfo.gUser.getPassword(), text(host, "fenledor_tv_generate_pwd"));
        host.waitSeconds(1.1);
        host.tap("fenledor_bt_enter");
        assertLoggedIn(username);

        // 悬浮球在游戏界面上：点 logo 展开菜单，点“用户中心”
        View item = menuItem("用户中心");
        // The item's parent is the menu view, so its visibility shows whether the menu is open; it
        // starts GONE as ZwFloatLogoMenu builds it.
        View menu = (View) item.getParent();
        assertEquals(View.GONE, menu.getVisibility());
        menuItem("菜单").performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        item.performClick();
        host.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(username, text(host, "fenledor_dialog_user"));
    }

    @Test
    public void autoLoginAndSwitchAccountLogInTheSavedAccount() throws Exception {
        // 先有一次界面登录，设备记下账号密码
        choose("fenledor_lv_quick_login");
        String username = ZwBaseInfo.gUser.getUsername();
        host.tap("fenledor_bt_enter");
        ZwPlatform.getInstance().logout(game);
        assertNull(ZwBaseInfo.zwToken);

        open("auto");
        assertEquals(ZwAutoLoginFragment.class, shown(host));
        assertEquals(username, text(host, "fenledor_tv_auto_account"));
        // 约 2 秒后自动登录（计时器是真实时间）
        for (int i = 0; i < 20 && host.front() != game; i++) {
            // Repeated up to 20 times and stopped once the game is in front, because the
            // auto-login timer runs on real time.
            host.settle();
        }
        assertLoggedIn(username);

        ZwPlatform.getInstance().logout(game);
        open("twoInstall");
        assertEquals(ZwSwitchAccountFragment.class, shown(host));
        assertEquals("上次登录的账号", text(host, "fenledor_tv_login_title"));
        assertEquals(username, text(host, "fenledor_tv_recent_login_account"));
        host.tap("fenledor_bt_login");
        assertLoggedIn(username);
    }

    // 手机号登录过的设备走 token 登录：回复到达前用户离开也照样登录；token 失效回选择页、请求失败，加载框都关掉
    @Test
    public void phoneTokenLoginOnAutoAndSwitchScreens() throws Exception {
        String username = login(host, game).getUsername();
        // Marks the device as having used phone login, so the saved-account screens take the token
        // path.
        ZwUtils.setSharePreferences(game, "zw_phone_login", true);
        ZwPlatform.getInstance().logout(game);
        open("twoInstall");
        // Clicked without settling and then left, so the token reply lands after the screen is
        // gone and must still log in.
        host.find("fenledor_bt_login").performClick();
        leave();
        host.settle();
        assertEquals(username, ZwBaseInfo.zwToken.getUsername());

        ZwPlatform.getInstance().logout(game);
        open("auto");
        // Holding the server's monitor stalls its replies; 30 steps of 100 ms, about 3 s, outlast
        // the roughly 2 s timer, and leave() runs while the request waits.
        synchronized (host.server) { // 服务器暂不作答，直到计时器发出登录请求之后
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            leave();
        }
        host.settle();
        assertEquals(username, ZwBaseInfo.zwToken.getUsername());

        ZwPlatform.getInstance().logout(game);
        // An unknown token forces the expired path: toast, back to the choose screen, loading
        // dialog closed.
        ZwUtils.setSharePreferences(game, "fenledor_token", "expired");
        open("twoInstall");
        host.tap("fenledor_bt_login");
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(ZwLoginChooseFragment.class, shown(host));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With the server stopped the request fails outright; the check is only that the loading
        // dialog closes.
        host.server.stop();
        open("twoInstall");
        host.tap("fenledor_bt_login");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // 新安装：申请权限后初始化失败，或权限早已授予、无须申请，选择页的入口照样可用；协议页里的下载无应用可开也不崩溃
    @Test
    public void loginChoiceWorksAfterAFailedInitAndWithoutAPermissionRequest() throws Exception {
        // Server stopped first, so SDK init fails, yet the account-login entry must still open.
        host.server.stop();
        choose("zw_user_login");
        assertEquals(ZwLoginAccountFragment.class, shown(host));

        // Agreement flag cleared so the next open behaves as a fresh install, now with both
        // permissions already held.
        ZwUtils.setSharePreferences(game, "ZwIsAgreeServiceAndPrivacy", false);
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        choose("zw_user_login");
        assertEquals(ZwLoginAccountFragment.class, shown(host));

        host.tap("fenledor_tv_other_login");
        host.tap("fenledor_tv_login_user_rule");
        WebView page = (WebView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof WebView);
        // With checkActivities on, a start with no matching activity throws, so the download must
        // be handled without a crash; the dialog staying up proves it.
        shadowOf(host.app).checkActivities(true);
        shadowOf(page).getDownloadListener().onDownloadStart("blob:https://cdn.game-sdk.example/1", "", "", "image/png", 1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bindPhoneBindsTheLoggedInUser() throws Exception {
        ZwToken token = login(host, game);
        // Binding ends like a login: the same user welcomed, and the float menu with its
        // user-centre item on the game window.
        open(new Intent().putExtra("loginType", "bind").putExtra("isSave", true));
        assertEquals(ZwBindPhoneFragment.class, shown(host));
        host.type("fenledor_et_bind_phone", PHONE);
        host.tap("fenledor_bt_bind_phone_gcode");
        host.type("fenledor_et_bind_phone_code", sms("bindphone"));
        host.tap("fenledor_bt_result_bind_phone");
        assertLoggedIn(token.getUsername());
        assertNotNull(menuItem("用户中心"));
    }

    @Test
    public void realNameCardBindsAndFinishes() throws Exception {
        login(host, game);
        open("card");
        assertEquals(ZwBindCardFragment.class, shown(host));
        Activity card = host.front();
        host.type("fenledor_et_bind_card_name", "张三");
        host.type("fenledor_et_bind_card", "110101199003074477");
        host.tap("fenledor_bt_result_bind_card");
        assertEquals("绑定身份证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(card.isFinishing());
        assertSame(game, host.front());
        // The expected age is derived from the current calendar year, so it holds in any year; the
        // non-zero check rules out an unset age.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1990, ZwBaseInfo.gUser.getAge());
        assertNotEquals(0, ZwBaseInfo.gUser.getAge());
    }
}
