/*
 * Drives DPPModule end to end, the way a page would. Each test starts the plug-in as on a fresh
 * install, taps privacy consent and binds a module. It then calls methods through Host and checks
 * the callback JSON, the front activity, toasts and dialogs. The local server holds users, orders,
 * codes and VIP flags, and tests change it directly through markAdUser, markPaid, markVip and
 * addCdKey to steer the app. Static SDK state carries over between tests, so tests that need an
 * unstarted SDK reset it with setStatic. stop restores System.out and stops the server after every
 * test.
 */
package com.quamevex.dpplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.activity.ZwAliSubscribeActivity;
import com.fenledor.mobile.activity.ZwWebPayActivity;
import com.fenledor.mobile.activity.login.ZwGetCodeActivity;
import com.fenledor.mobile.activity.login.ZwLoginActivity;
import com.fenledor.mobile.activity.login.ZwPrivacyActivity;
import com.fenledor.mobile.activity.login.fragment.ZwBindCardFragment;
import com.fenledor.mobile.platform.ZwControlCenter;
import com.fenledor.mobile.platform.ZwPlatformTest;
import com.fenledor.mobile.utils.ZwUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 页面经 DPPModule 调用的各项工作，插件按宿主的方式启动：PandoraEntryEx → 同意隐私。 */
@RunWith(RobolectricTestRunner.class)
public class PluginModuleTest {
    /**
     * The purchase options sent by every Pay call in the payment tests.
     */
    static final String PAY = "{\"sid\":\"1\",\"sname\":\"元宝\",\"sdesc\":\"300元宝\"}";
    /**
     * Kept so that stop can undo tee, which replaces System.out.
     */
    private final PrintStream stdout = System.out;
    private Host host;
    private DPPModule module;

    /** 新安装：启动插件、点同意，拿到绑定页面的 DPPModule。 */
    static Host start() throws Exception {
        Host host = new Host();
        host.launch(PandoraEntryEx.class, null);
        // Tapping consent settles, so start returns with the screen the app shows after consent.
        host.tap("fenledor_bt_agree");
        return host;
    }

    // 应用的静态状态跨测试保留：需要“尚未启动”时由测试自己复位
    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        // Writes a private static field by reflection; the field name must match the declared name
        // exactly, or getDeclaredField throws.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    // System.out 另抄一份：验证码和组件事件只打印出来
    static ByteArrayOutputStream tee() {
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                // A single byte goes through the array write, so both targets always get the same
                // bytes.
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                out.write(b, off, len);
                seen.write(b, off, len);
            }
        }, true, StandardCharsets.UTF_8));
        return seen;
    }

    /**
     * With dp true, initAll is also called, for tests that need the drama SDK already started.
     */
    private void open(boolean dp) throws Exception {
        host = start();
        module = host.module();
        if (dp) {
            host.call(module, "initAll", "{}");
        }
    }

    private JSONObject call(String name, String json) throws Exception {
        return host.call(module, name, json);
    }

    @After
    public void stop() {
        // Restored even if tee was never called. The server is stopped only if start got far
        // enough to create the host.
        System.setOut(stdout);
        if (host != null) {
            host.server.stop();
        }
    }

    // initAD 成功后开屏广告才能展示，之前如实回失败
    @Test
    public void initAdThenSplash() throws Exception {
        open(false);
        // Clearing sInitSuccess makes the splash fail until initAD runs in this test, whatever
        // earlier tests did.
        setStatic(TTAdSdk.class, "sInitSuccess", false);
        assertEquals("failed", call("StartSplash", "{}").getString("result"));
        assertEquals("success", call("initAD", "{}").getString("result"));
        assertEquals("success", call("StartSplash", "{}").getString("result"));
    }

    // initAll 启动 DP SDK；启动前 isDPSuccess 为 false，片库、历史、推荐查询都回失败
    @Test
    public void initAllStartsDp() throws Exception {
        open(false);
        // Resetting sStarted makes each query fail until initAll starts the SDK again.
        setStatic(DPSdk.class, "sStarted", false);
        // isDPSuccess takes no options, and the empty string becomes {} in Host.call.
        assertEquals(false, call("isDPSuccess", "").getBoolean("result"));
        assertEquals("failed", call("getAllDrama", "{}").getString("result"));
        assertEquals("failed", call("GetDramaHistory", "{\"page\":1,\"count\":1}").getString("result"));
        assertEquals("failed", call("GetDramaByRecommend", "{\"page\":1,\"count\":1}").getString("result"));
        JSONObject init = call("initAll", "{}");
        assertEquals(true, init.getBoolean("result"));
        assertEquals("start result=true, msg=success", init.getString("message"));
        assertEquals(true, call("isDPSuccess", "").getBoolean("result"));
    }

    // 全部短剧及其字段；单部短剧；未知 id 回请求失败
    @Test
    public void catalogue() throws Exception {
        open(true);
        JSONObject all = call("getAllDrama", "{}").getJSONObject("alldrama");
        // The catalogue has six dramas keyed by id. Every entry must carry all eight listed
        // fields.
        assertEquals(6, all.size());
        for (String id : all.keySet()) {
            for (String key : new String[]{"id", "name", "index", "img", "total", "viewstatus", "type", "status"}) {
                assertTrue(id + " " + key, all.getJSONObject(id).containsKey(key));
            }
        }
        JSONObject d = all.getJSONObject("1001");
        assertEquals("逆袭人生", d.getString("name"));
        assertEquals(3, d.getIntValue("total"));
        assertEquals("dp", d.getString("status"));

        JSONObject info = call("GetDramaInfo", "{\"dramaid\":1003}");
        assertEquals("success", info.getString("result"));
        assertEquals(1003, info.getLongValue("id"));
        assertEquals("家有萌宝", info.getString("name"));
        assertEquals(60, info.getIntValue("total"));
        assertEquals(1, info.getIntValue("viewstatus"));
        // For an unknown id the result only has to start with "request failed"; the rest of the
        // text is not checked.
        assertTrue(call("GetDramaInfo", "{\"dramaid\":9999}").getString("result").startsWith("request failed"));
    }

    // 推荐分页按 page/count 截取，超出末页回失败
    @Test
    public void recommendPages() throws Exception {
        open(true);
        // Pages are cut by page and count. Page 1 with count 4 holds 1001 to 1004, page 2 holds
        // only the two left (1005 and 1006), and page 3 starts past the sixth drama, so it fails.
        JSONObject p1 = call("GetDramaByRecommend", "{\"page\":1,\"count\":4}").getJSONObject("recommend_drama");
        assertEquals(4, p1.size());
        assertTrue(p1.containsKey("1001") && p1.containsKey("1004"));
        JSONObject p2 = call("GetDramaByRecommend", "{\"page\":2,\"count\":4}").getJSONObject("recommend_drama");
        assertEquals(2, p2.size());
        assertTrue(p2.containsKey("1005") && p2.containsKey("1006"));
        assertEquals("failed", call("GetDramaByRecommend", "{\"page\":3,\"count\":4}").getString("result"));
    }

    // startPlay 从该集开播，历史记下最后播放的集；超过解锁集数直接去订阅页
    @Test
    public void startPlayAndHistory() throws Exception {
        open(true);
        // Starting at episode 2 with unlockIndex 5 plays at once and brings DramaApiDetailActivity
        // to the front.
        assertEquals("drama is playing", call("startPlay",
                "{\"dramaid\":1002,\"dramaindex\":2,\"unlockIndex\":5,\"freeSet\":2,\"lockSet\":1,\"currentduration\":0}")
                .getString("result"));
        assertTrue(host.front() instanceof DramaApiDetailActivity);
        String last = "{\"page\":1,\"count\":1}";
        // Count 1 returns only the latest history entry, which records the episode being played.
        JSONObject h = call("GetDramaHistory", last).getJSONObject("history_drama");
        assertEquals(1, h.size());
        assertEquals(2, h.getJSONObject("1002").getIntValue("index"));
        assertEquals("Midnight Express", h.getJSONObject("1002").getString("name"));
        // After 5.5 seconds on the looper clock, playback has moved on, and the history shows
        // episode 3.
        host.waitSeconds(5.5);
        assertEquals(3, call("GetDramaHistory", last).getJSONObject("history_drama").getJSONObject("1002").getIntValue("index"));

        // Episode 3 is above unlockIndex 1, so no player opens; SubActivity comes to the front
        // instead.
        call("startPlay", "{\"dramaid\":1001,\"dramaindex\":3,\"unlockIndex\":1,\"freeSet\":2,\"lockSet\":1,\"currentduration\":0}");
        assertTrue(host.front() instanceof SubActivity);
        Intent sub = host.front().getIntent();
        // The subscription page gets the drama id, the requested episode and the total; 1001 has 3
        // episodes in the catalogue.
        assertEquals(1001, sub.getLongExtra("drama_id", 0));
        assertEquals(3, sub.getIntExtra("index", 0));
        assertEquals(3, sub.getIntExtra("total", 0));
    }

    // 新设备快速登录；再次登录是同一用户的 token 登录；注销后清空 token，再登录是新的快速登录
    @Test
    public void loginLogout() throws Exception {
        open(false);
        JSONObject first = call("Login", "{}");
        assertEquals("success", first.getString("result"));
        assertNotNull(first.getString("userID"));
        assertNotNull(first.getString("username"));
        assertEquals(0, first.getIntValue("isSubscribe"));
        // The second Login returns the same user and token, so it reused the saved token instead
        // of creating a new user.
        JSONObject again = call("Login", "{}");
        assertEquals(first.getString("userID"), again.getString("userID"));
        assertEquals(first.getString("sdkToken"), again.getString("sdkToken"));

        call("Logout", "");
        // Logout must clear the SDK token, so the next Login cannot reuse it.
        assertNull(ZwSDK.getInstance().getZWToken());
        JSONObject next = call("Login", "{}");
        assertEquals("success", next.getString("result"));
        // Without a token, Login creates a new quick-login user with a different id.
        assertNotEquals(first.getString("userID"), next.getString("userID"));
    }

    // 短信绑定手机：输入手机号 → 收到验证码 → 提交，回成功；已绑定时只提示
    @Test
    public void bindPhone() throws Exception {
        open(false);
        call("Login", "{}");
        // tee starts after Login, so the search below only sees output from binding.
        ByteArrayOutputStream seen = tee();
        call("BindPhone", "{}");
        assertTrue(host.front() instanceof ZwLoginActivity);
        host.type("fenledor_et_get_code_phone", "13800138000");
        host.tap("fenledor_bt_get_code");
        assertTrue(host.front() instanceof ZwGetCodeActivity);
        // The server only prints the code; the regex takes its digits from the captured output.
        Matcher m = Pattern.compile("\\[sms\\] 13800138000 bindphone code (\\d+)").matcher(seen.toString());
        assertTrue(m.find());
        host.type("fenledor_et_code", m.group(1));
        host.tap("fenledor_bt_code_sure");
        // The tap, not a call, sent this callback, so it is read from answers.
        assertEquals("success", host.answers.get("BindPhone").getString("result"));
        assertTrue(host.front() instanceof PandoraEntryActivityEx);

        // A second bind opens no screen and only shows a toast.
        call("BindPhone", "{}");
        assertTrue(host.front() instanceof PandoraEntryActivityEx);
        assertEquals("您已经绑定过手机号", ShadowToast.getTextOfLatestToast());
    }

    // 普通用户为 0；服务器标为广告用户并重新登录后为 1
    @Test
    public void isAdsUser() throws Exception {
        open(false);
        String id = call("Login", "{}").getString("userID");
        assertEquals(0, call("IsAdsUser", "{}").getIntValue("isadsuser"));
        // The server flag shows in IsAdsUser only after a new Login.
        host.server.markAdUser(id);
        call("Login", "{}");
        assertEquals(1, call("IsAdsUser", "{}").getIntValue("isadsuser"));
    }

    // 未实名下单回 400 → 实名认证页；实名后进支付页，未付关闭回“未支付”，已付关闭回成功
    @Test
    public void pay() throws Exception {
        open(false);
        call("Login", "{}");
        // An unverified user's order is refused with 400. The app answers failed and opens
        // ZwPrivacyActivity with ZwBindCardFragment.
        JSONObject refused = call("Pay", PAY);
        assertEquals("failed", refused.getString("result"));
        assertTrue(refused.getString("message").contains("400"));
        assertTrue(host.front() instanceof ZwPrivacyActivity);
        assertTrue(((FragmentActivity) host.front()).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ZwBindCardFragment));
        bindCard();

        // Pay returns null because it sends no callback while the payment page is open.
        assertNull(call("Pay", PAY));
        assertTrue(host.front() instanceof ZwWebPayActivity);
        // Closing the page without paying sends failed with the unpaid message.
        host.tap("fenledor_iv_web_pay_close");
        assertEquals("failed", host.answers.get("Pay").getString("result"));
        assertEquals("未支付", host.answers.get("Pay").getString("message"));

        // 选了支付方式：支付商页面缺 tn 参数也照常加载；付款后页面脚本经桥通知，查单回成功
        call("Pay", PAY);
        ListView channels = (ListView) host.find("fenledor_lv_select_pay");
        // Clicks the main view of the first channel row the adapter builds, as a user picking the
        // first payment method would.
        channels.getAdapter().getView(0, null, channels).findViewById(ZwUtils.addRInfo("id", "fenledor_ll_pay_item_main")).performClick();
        WebView page = (WebView) ZwPlatformTest.find(host.front().getWindow().getDecorView(), v -> v instanceof WebView);
        // The WebViewClient gets a cashier address without the tn parameter and must still load it
        // unchanged.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://pay.ipaynow.cn/wap/cashier?order=1");
        assertEquals("https://pay.ipaynow.cn/wap/cashier?order=1", shadowOf(page).getLastLoadedUrl());
        // The order is marked paid on the server before the page script reports, so the order
        // query that follows succeeds.
        host.server.markPaid(ZwControlCenter.getInstance().getOrder().getOrderid());
        Object bridge = shadowOf(page).getJavascriptInterface("androidPayJS");
        // handlerInfo is called by reflection, the way the page script calls the androidPayJS
        // bridge.
        Method done = bridge.getClass().getMethod("handlerInfo", String.class);
        done.setAccessible(true);
        done.invoke(bridge, "paid");
        // Settling lets the order query finish and its callback arrive.
        host.settle();
        assertEquals("success", host.answers.get("Pay").getString("result"));
        assertTrue(host.front() instanceof PandoraEntryActivityEx);
    }

    // 订阅分支：广告用户走支付宝订阅；未付即关闭、不回成功；
    // 兑换码：未知的码提示无效，有效的码按折后金额下单，付款且服务器确认订阅后回成功
    @Test
    public void payForAdUserSubscribes() throws Exception {
        open(false);
        String id = call("Login", "{}").getString("userID");
        host.server.markAdUser(id);
        call("Login", "{}");
        // For an unverified user the first Pay is refused and opens verification; bindCard
        // completes it.
        call("Pay", PAY);
        bindCard();

        assertNull(call("Pay", PAY));
        assertTrue(host.front() instanceof ZwAliSubscribeActivity);
        // Answering no starts PayTask, which is not marked paid, so the page closes and Pay gets
        // no callback.
        answerCdKeyQuestion(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(host.front() instanceof PandoraEntryActivityEx);
        assertNull(host.answers.get("Pay"));

        call("Pay", PAY);
        answerCdKeyQuestion(DialogInterface.BUTTON_POSITIVE);
        host.type("fenledor_et_cdkey", "NOSUCHKEY");
        host.tap("fenledor_bt_order");
        // An unknown code only shows the toast; HALF15 is then registered with an amount of 15.
        assertEquals("兑换码无效或已使用", ShadowToast.getTextOfLatestToast());
        host.server.addCdKey("HALF15", 15f);
        host.type("fenledor_et_cdkey", "HALF15");
        host.tap("fenledor_bt_order");
        AlertDialog discount = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog must show the discounted amount of 15.0.
        assertEquals("兑换成功，仅需支付金额15.0元", shadowOf(discount).getMessage().toString());

        // The server marks the user VIP first, so the subscription check after payment succeeds.
        host.server.markVip(id);
        // The flag is reset in finally because static state carries over to later tests.
        PayTask.setPaidForTest(true);
        try {
            discount.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            host.settle();
            // 3.5 seconds on the looper clock let the delayed steps after payment run.
            host.waitSeconds(3.5);
        } finally {
            PayTask.setPaidForTest(false);
        }
        // The "msp" log must show total_amount=15.0, proving the discounted amount reached the
        // payment request.
        assertTrue(ShadowLog.getLogsForTag("msp").stream().anyMatch(l -> l.msg.contains("total_amount=15.0&")));
        assertEquals("success", host.answers.get("Pay").getString("result"));
        assertEquals(1, host.answers.get("Pay").getIntValue("isSubscribe"));
        assertTrue(host.front() instanceof PandoraEntryActivityEx);
    }

    // 下单被拒（400）后打开的实名页：填好姓名和身份证提交
    private void bindCard() throws Exception {
        assertTrue(host.front() instanceof ZwPrivacyActivity);
        host.type("fenledor_et_bind_card_name", "张三");
        host.type("fenledor_et_bind_card", "110101199003074477");
        // Submitting name and ID number completes verification, so the next Pay gets past the 400
        // refusal.
        host.tap("fenledor_bt_result_bind_card");
    }

    // 订阅页先问“是否有兑换码”：答没有（NEGATIVE）直接拉起支付宝，答有（POSITIVE）显示兑换码输入框
    private void answerCdKeyQuestion(int button) throws Exception {
        // Uses the latest alert dialog, which is the code question the subscription page just
        // showed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        host.settle();
    }

    // 订阅状态与余额；服务器标为 VIP 后 isActive 为 1
    @Test
    public void getSubscribe() throws Exception {
        open(false);
        String id = call("Login", "{}").getString("userID");
        JSONObject s = call("GetSubscribe", "{}");
        assertEquals(0, s.getIntValue("isActive"));
        // Before VIP, isActive is 0 and the remaining amount is 30.
        assertEquals(30f, s.getFloatValue("remainingAmount"), 0.001);
        host.server.markVip(id);
        // Marking the user VIP on the server is enough; GetSubscribe shows it without a new Login.
        assertEquals(1, call("GetSubscribe", "{}").getIntValue("isActive"));
    }
}
