/*
 * Covers the work a game requests through ZwPlatform, run against PandoraEntryActivityEx under
 * Robolectric, with Host doing launches, taps and waiting. The public static helpers serve these
 * tests, and startGame is also used by ZwLoginControlTest. Tests that need a logged-in user call
 * startGame and then login. Tests that change shared static state, such as ZwBaseInfo.gPartner_id,
 * the init data's is_zw_pay flag, the SDK listener or the screen orientation, set it back at the
 * end.
 */
package com.fenledor.mobile.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.ZwSDKListener;
import com.fenledor.game.sdk.ZwUserExtraData;
import com.fenledor.game.sdk.verify.ZwToken;
import com.fenledor.mobile.activity.ZwCommonWebActivity;
import com.fenledor.mobile.activity.login.ZwPrivacyActivity;
import com.fenledor.mobile.activity.privacy.ZwNoServicePrivacyFragment;
import com.fenledor.mobile.activity.privacy.ZwServicePrivacyFragment;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.utils.PermissionsUtils;
import com.fenledor.mobile.utils.ZwUtils;
import com.quamevex.dpplugin.Host;
import com.quamevex.dpplugin.PandoraEntryActivityEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** 游戏经 ZwPlatform 调用的 SDK 工作，游戏界面是 PandoraEntryActivityEx。 */
@RunWith(RobolectricTestRunner.class)
public class ZwPlatformTest {

    /** 新安装启动游戏、同意隐私（游戏随即 init）；清掉别的测试留下的登录和悬浮球。 */
    public static Activity startGame(Host host) throws Exception {
        // Agreement comes before logout, so logout acts after init has started; the assertion
        // confirms init data exists before any test relies on it.
        Activity game = host.launch(PandoraEntryActivityEx.class, null);
        host.tap("fenledor_bt_agree");
        ZwPlatform.getInstance().logout(game);
        host.settle();
        assertNotNull(ZwSDK.getInstance().getInitData());
        return game;
    }

    /** 快速登录（新设备走 account/quick），返回交给游戏的 token。 */
    public static ZwToken login(Host host, Activity game) throws Exception {
        // A one-element array lets the anonymous listener store the token. onLoginFailed throws,
        // and a token that never arrives also fails the assertNotNull below.
        ZwToken[] got = new ZwToken[1];
        ZwPlatform.getInstance().login(game, new ZwLoginListener() {
            @Override
            public void onLoginSuccess(ZwToken token) {
                got[0] = token;
            }

            @Override
            public void onLoginFailed(String message) {
                throw new AssertionError(message);
            }
        });
        host.settle();
        assertNotNull(got[0]);
        return got[0];
    }

    public static String text(Host host, String name) {
        // Looks up a view by its resource name through Host and reads its text; the cast fails if
        // that view is not a TextView.
        return ((TextView) host.find(name)).getText().toString();
    }

    /** 前台 ZwPrivacyActivity 里正显示的 fragment */
    public static Class<?> shown(Host host) {
        // Returns the class of the first visible fragment, or null when none is visible; the cast
        // requires the front activity to be a FragmentActivity.
        for (Fragment f : ((FragmentActivity) host.front()).getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f.getClass();
            }
        }
        return null;
    }

    // 在控件树里找第一个符合条件的控件
    public static View find(View root, Predicate<View> match) {
        // Searches depth-first in pre-order: the root is tested before its children, and children
        // are searched in index order, so the first match in that order is returned, or null if
        // nothing matches.
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), match);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    @Test
    public void initReportsGameIdsOnNewInstallAndOnNextStart() throws Exception {
        Host host = new Host();
        Activity game = host.launch(PandoraEntryActivityEx.class, null);
        List<String> results = new ArrayList<>();
        // Each init result is recorded as "code game_id game_pkg msg" so that repeated calls can
        // be compared as plain strings.
        ZwInitListener listener = (code, init, msg) ->
                results.add(code + " " + init.getGame_id() + " " + init.getGame_pkg() + " " + msg);

        ZwPlatform.getInstance().init(game, listener);
        host.settle();
        // On a new install, init reports code 1 with game id 403 and package mysqazsb, and the
        // control center is then active for this activity.
        assertEquals(List.of("1 403 mysqazsb fenledor sdk init success"), results);
        assertTrue(ZwControlCenter.getInstance().isActive(game));

        // 再次启动：不再是新安装，服务器的 force_update_version 为 0，不弹升级框
        ZwPlatform.getInstance().init(game, listener);
        host.settle();
        // A second init adds exactly one entry, identical to the first, and no dialog is shown.
        assertEquals(2, results.size());
        assertEquals(results.get(0), results.get(1));
        assertNull(ShadowDialog.getLatestDialog());

        // 渠道包的初始化（服务器关了自家登录）：成功也只报一次
        ZwConnectSDK.getInstance().channelInit(game);
        host.settle();
        // Comparing the whole list shows that channelInit added exactly one more entry, identical
        // to the first.
        assertEquals(List.of(results.get(0), results.get(0), results.get(0)), results);
    }

    @Test
    public void privacyRefusalExplainsAndAgreementIsKept() throws Exception {
        Host host = new Host();
        Activity game = host.launch(PandoraEntryActivityEx.class, null);
        List<Boolean> heard = new ArrayList<>();
        // heard::add records each answer; the list stays empty until the user chooses.
        ZwPlatform.getInstance().getPrivacy(game, heard::add);
        host.settle();
        assertTrue(host.front() instanceof ZwPrivacyActivity);
        assertEquals(ZwServicePrivacyFragment.class, shown(host));

        // Tapping the do-not-use button swaps to the refusal fragment inside the same activity and
        // does not answer the listener.
        host.tap("fenledor_bt_do_not_use");
        assertEquals(ZwNoServicePrivacyFragment.class, shown(host));
        assertEquals("如您不同意，很遗憾我们将无法为您提供服务。", text(host, "fenledor_tv_sorry"));
        assertTrue(heard.isEmpty());

        Activity consent = host.front();
        // Agreeing on the refusal page finishes the consent activity, answers true once and stores
        // the agreement flag under isAgreeServiceAndPrivacy.
        host.tap("fenledor_bt_agree");
        assertTrue(consent.isFinishing());
        assertEquals(List.of(true), heard);
        assertTrue(ZwUtils.getStringKeyForBoolValue(game, "isAgreeServiceAndPrivacy"));

        // 已同意：立刻答复，不再开页面
        ZwPlatform.getInstance().getPrivacy(game, heard::add);
        // The answer is present without a settle call, so it is given synchronously, and no
        // activity start is queued.
        assertEquals(List.of(true, true), heard);
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }

    @Test
    public void userAndPrivacyShowsTheAgreementPageInADialog() throws Exception {
        Host host = new Host();
        Activity game = host.launch(PandoraEntryActivityEx.class, null);
        // Types 1 and 2 load different agreement pages; the WebView is found by searching the
        // dialog's decor view.
        ZwPlatform.getInstance().getUserAndPrivacy(game, 1);
        host.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("https://cdn.game-sdk.example/privacy/subscribeQMJCPrivacy.html",
                shadowOf((WebView) find(dialog.getWindow().getDecorView(), v -> v instanceof WebView)).getLastLoadedUrl());

        // The close button hides the first dialog before type 2 is opened, and getLatestDialog
        // then returns the new dialog.
        host.tap("fenledor_dialog_close");
        assertFalse(dialog.isShowing());
        ZwPlatform.getInstance().getUserAndPrivacy(game, 2);
        host.settle();
        assertEquals("https://cdn.game-sdk.example/privacy/subscribePrivacy.html",
                shadowOf((WebView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof WebView)).getLastLoadedUrl());
    }

    @Test
    public void extraDataAfterLoginReachesTheServer() throws Exception {
        Host host = new Host();
        Activity game = startGame(host);
        login(host, game);
        ZwUserExtraData data = new ZwUserExtraData();
        // Role data of type 3 is submitted after login; ZwControlCenter must keep the very same
        // object, and the log must hold a 200 reply.
        data.setDataType("3");
        data.setRoleID("r1");
        data.setRoleName("勇者");
        data.setRoleLevel("10");
        data.setServerID("1");
        data.setServerName("一区");
        ZwPlatform.getInstance().submitExtraData(data);
        host.settle();
        assertSame(data, ZwControlCenter.getInstance().getUserExtraData());
        // message/logs 的回复由 ZwControlCenter 记下
        assertTrue(ShadowLog.getLogsForTag("fenledor").stream().anyMatch(l -> l.msg.equals("code: 200")));
    }

    @Test
    public void exitReportsToTheSdkListenerAndKeepsTheSession() throws Exception {
        Host host = new Host();
        Activity game = startGame(host);
        ZwToken token = login(host, game);
        // The current listener is read by reflection from the private field, so the wrapper below
        // can forward every callback to it and the finally block can put it back.
        Field f = ZwSDK.class.getDeclaredField("listener");
        f.setAccessible(true);
        ZwSDKListener original = (ZwSDKListener) f.get(ZwSDK.getInstance());
        List<String> results = new ArrayList<>();
        ZwSDK.getInstance().setSDKListener(new ZwSDKListener() {
            @Override
            public void onAuthResult(ZwToken zwToken) {
                original.onAuthResult(zwToken);
            }

            @Override
            public void onResult(int code, String msg) {
                // Only onResult is recorded; the other callbacks just pass through.
                results.add(code + " " + msg);
                original.onResult(code, msg);
            }

            @Override
            public void onLoginResult(String result) {
                original.onLoginResult(result);
            }

            @Override
            public void onLogout() {
                original.onLogout();
            }
        });
        try {
            ZwPlatform.getInstance().exitSDK(game);
            host.settle();
            // Exit reports code 36 exactly once, and the SDK user id still matches the logged-in
            // token.
            assertEquals(List.of("36 exit success"), results);
            assertEquals(token.getUserID(), ZwSDK.getInstance().getSDKUserID());
        } finally {
            ZwSDK.getInstance().setSDKListener(original);
        }
    }

    // 渠道包、服务器让渠道收款（is_zw_pay=1）：渠道交回的支付结果给这次支付的监听
    @Test
    public void channelPayResultReachesThisPaysListener() throws Exception {
        Host host = new Host();
        Activity game = startGame(host);
        login(host, game);
        List<String> heard = new ArrayList<>();
        ZwPayParams params = new ZwPayParams();
        params.setProductId("1");
        params.setProductName("元宝");
        params.setProductDesc("300元宝");
        params.setOrderID("cp1");
        params.setExtension("");
        String partner = ZwBaseInfo.gPartner_id;
        ZwBaseInfo.gPartner_id = "300";
        ZwSDK.getInstance().getInitData().getData().setIs_zw_pay(1);
        try {
            ZwPlatform.getInstance().pay(game, params, new ZwPayListener() {
                @Override
                public void onPaySuccess(int money) {
                    heard.add("success");
                }

                @Override
                public void onPayFailed(String message) {
                    heard.add(message);
                }
            });
            host.settle();
            // The channel's result is fed in by calling ZwSDK.onResult directly with code 11; the
            // pay listener must receive its message once, through onPayFailed.
            ZwSDK.getInstance().onResult(11, "渠道支付失败");
            host.settle();
        } finally {
            ZwBaseInfo.gPartner_id = partner;
            ZwSDK.getInstance().getInitData().getData().setIs_zw_pay(0);
        }
        assertEquals(List.of("渠道支付失败"), heard);
    }

    @Test
    public void deleteAccountAfterLoginDeletesAndLogsOut() throws Exception {
        Host host = new Host();
        Activity game = startGame(host);
        login(host, game);
        // Deleting the account shows a toast and clears the static token and user as well as the
        // auto-login flag.
        ZwPlatform.getInstance().deleteAccount(game);
        host.settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(ZwBaseInfo.zwToken);
        assertNull(ZwBaseInfo.gUser);
        assertFalse(ZwUtils.getStringKeyForBoolValue(game, "fenledor_auto_login"));
    }

    @Test
    public void serviceOpensTheCustomerServicePageForTheUser() throws Exception {
        Host host = new Host();
        Activity game = startGame(host);
        ZwToken token = login(host, game);
        ZwPlatform.getInstance().service(game);
        host.settle();
        assertTrue(host.front() instanceof ZwCommonWebActivity);
        // The expected address carries the user id from the token, plus game id 403, package
        // mysqazsb and partner id 162; both the intent extra and the WebView's last load must
        // equal it.
        String url = "https://sdk.game-sdk.example/v3/game/gamekefu?user_id=" + token.getUserID()
                + "&game_id=403&game_pkg=mysqazsb&partner_id=162";
        assertEquals(url, host.front().getIntent().getStringExtra("url"));
        assertEquals(url, shadowOf((WebView) find(host.front().getWindow().getDecorView(), v -> v instanceof WebView)).getLastLoadedUrl());
    }

    // SDK 的界面按游戏设的方向打开；最后设回竖屏（默认值），不影响别的测试
    @Test
    public void screenOrientationMapsToTheActivityOrientation() {
        ZwPlatform p = ZwPlatform.getInstance();
        // Each ZwPlatform constant maps to an ActivityInfo value: landscape to landscape, sensor
        // landscape to sensor landscape, auto to sensor, and portrait to portrait. Two are checked
        // on a freshly built login activity and two on ZwBaseInfo.screenOrientation.
        p.zwSetScreenOrientation(ZwPlatform.SCREEN_ORIENTATION_LANDSCAPE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, loginScreenOrientation());
        p.zwSetScreenOrientation(ZwPlatform.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, ZwBaseInfo.screenOrientation);
        p.zwSetScreenOrientation(ZwPlatform.SCREEN_ORIENTATION_AUTO);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, ZwBaseInfo.screenOrientation);
        p.zwSetScreenOrientation(ZwPlatform.SCREEN_ORIENTATION_PORTRAIT);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, loginScreenOrientation());
    }

    private static int loginScreenOrientation() {
        // Builds a ZwPrivacyActivity with loginType command and returns the orientation it
        // requested once set up, which reflects the value set through ZwPlatform.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZwPrivacyActivity.class).putExtra("loginType", "command");
        return Robolectric.buildActivity(ZwPrivacyActivity.class, intent).setup().get().getRequestedOrientation();
    }

    private static void lifecycle(Activity game) {
        // Calls each lifecycle forwarding method of ZwPlatform once with a simple argument;
        // onActivityResult receives a null result Intent.
        ZwPlatform p = ZwPlatform.getInstance();
        p.onCreate(game);
        p.onStart(game);
        p.onResume(game);
        p.onWindowFocusChanged(true);
        p.onNewIntent(new Intent());
        p.onActivityResult(1, Activity.RESULT_OK, null);
        p.onConfigurationChanged(game.getResources().getConfiguration());
        p.onBackPressed();
        p.onPause(game);
        p.onStop(game);
        p.onRestart(game);
        p.onDestroy(game);
    }

    @Test
    public void lifecycleIsPassedOnAndRefusedPermissionIsExplainedAndAskedAgain() throws Exception {
        Host host = new Host();
        Activity game = host.launch(PandoraEntryActivityEx.class, null);
        // The lifecycle calls run once before and once after agreeing to privacy, so both states
        // must accept them without throwing.
        lifecycle(game);
        host.tap("fenledor_bt_agree");
        lifecycle(game);

        // 调用方请求权限，系统交回拒绝；在说明框里同意再申请，结果要交回调用方
        String[] phone = {Manifest.permission.READ_PHONE_STATE};
        List<String> heard = new ArrayList<>();
        PermissionsUtils.getInstance().requestPermission(game, phone, new PermissionsUtils.IPermissionsResult() {
            @Override
            public void passPermissons() {
                heard.add("pass");
            }

            @Override
            public void forbitPermissons() {
                heard.add("forbit");
            }
        }, 100, null);
        // Robolectric's result dispatch with the requestPermissions prefix delivers a denial for
        // request code 100, as if the system had returned it.
        shadowOf(game).internalCallDispatchActivityResult("@android:requestPermissions:", 100, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, phone)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED}));
        host.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The denial opens an explanation dialog instead of calling forbitPermissons, as the final
        // list holds only "pass".
        assertEquals("温馨提示", text(host, "fenledor_tv_login_title"));

        host.tap("fenledor_bt_agree");
        assertFalse(dialog.isShowing());
        // Agreeing closes the dialog and asks again for the same permission with request code 300.
        // Granting that request must end in the caller's passPermissons and a log line under the
        // gamesdk tag.
        ShadowActivity.PermissionsRequest again = shadowOf(game).getLastRequestedPermission();
        assertEquals(300, again.requestCode);
        assertEquals(List.of(phone), List.of(again.requestedPermissions));
        game.onRequestPermissionsResult(300, phone, new int[]{PackageManager.PERMISSION_GRANTED});
        host.settle();
        assertTrue(ShadowLog.getLogsForTag("gamesdk").stream()
                .anyMatch(l -> l.msg.equals("gamesdk sdk passPermissons success")));
        assertEquals(List.of("pass"), heard);
    }
}
