/*
 * Robolectric tests for three parts of the plugin: the embedded video component, the subscription
 * screen flow and the player's stop at the first locked episode. Each test first calls open(),
 * which starts a Host through PluginModuleTest.start() and sends initAll before anything else
 * touches the module. The tests then drive screens with host.tap, host.type and host.waitSeconds
 * and check which activity host.front() returns. Finished episodes are counted from the "event
 * ended" text in the stream returned by PluginModuleTest.tee(). stop() puts System.out back and
 * stops the host's server after every test.
 */
package com.quamevex.dpplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.fenledor.mobile.activity.ZwWebPayActivity;
import com.fenledor.mobile.activity.login.ZwPrivacyActivity;
import com.fenledor.mobile.platform.ZwControlCenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

/** 插件的组件与两个界面。 */
@RunWith(RobolectricTestRunner.class)
public class PluginScreensTest {
    /**
     * The text counted once per finished episode in the captured output.
     */
    private static final String EVENT = "event ended";
    /**
     * Saved before any test runs so stop() can restore System.out whatever a test redirected it
     * to.
     */
    private final java.io.PrintStream stdout = System.out;
    private Host host;
    private DPPModule module;

    private void open() throws Exception {
        host = PluginModuleTest.start();
        module = host.module();
        host.call(module, "initAll", "{}");
    }

    // 1001 共 3 集，每集 3 秒
    private void play(int index, int unlock) throws Exception {
        // The JSON is built by concatenation, so index and unlock must be plain ints. With play(3,
        // 2), episode 3 lies past unlock index 2, so the subscription page opens at once, as
        // subActivity expects.
        host.call(module, "startPlay", "{\"dramaid\":1001,\"dramaindex\":" + index + ",\"unlockIndex\":" + unlock
                + ",\"freeSet\":2,\"lockSet\":1,\"currentduration\":0}");
    }

    private static int count(ByteArrayOutputStream seen) {
        // The limit of -1 keeps trailing empty pieces, so n occurrences always give n + 1 pieces.
        // For example, "x event ended y event ended" splits into 3 pieces and gives 2; empty
        // output gives 1 piece and therefore 0.
        return seen.toString().split(EVENT, -1).length - 1;
    }

    @After
    public void stop() {
        System.setOut(stdout);
        // host is still null if open() failed before start() returned, so there is no server to
        // stop.
        if (host != null) {
            host.server.stop();
        }
    }

    // 两个属性都设好才开播；一集播完发 ended；pause 停住时钟，play 接着播
    @Test
    public void videoComponent() throws Exception {
        open();
        ByteArrayOutputStream seen = PluginModuleTest.tee();
        DPVideoComponent c = host.mount("{\"dramaid\":1002}");
        // Only dramaid is set so far, and the component must not add a player until setDramaindex
        // supplies the second property.
        assertEquals(null, PandoraEntryActivityEx._this.getSupportFragmentManager().findFragmentById(R.id.fl_container));
        c.setDramaindex(1);
        host.settle();
        assertNotNull(PandoraEntryActivityEx._this.getSupportFragmentManager().findFragmentById(R.id.fl_container));
        // With 5-second episodes, 6 s ends episode 1 and leaves episode 2 one second in. After the
        // 10 s pause, play() needs 4 more seconds, so waiting 5 s ends episode 2 and makes the
        // count 2.
        host.waitSeconds(6); // 1002 每集 5 秒
        assertEquals(1, count(seen));
        c.pause();
        host.waitSeconds(10);
        assertEquals(1, count(seen));
        c.play();
        host.waitSeconds(5);
        assertEquals(2, count(seen));

        // 组件移出页面：播放器 fragment 随之移除，不再播放
        c.destroy();
        host.settle();
        assertNull(PandoraEntryActivityEx._this.getSupportFragmentManager().findFragmentById(R.id.fl_container));
        // No new ended event after 6 s shows that destroy also stopped the clock, not only removed
        // the fragment.
        host.waitSeconds(6);
        assertEquals(2, count(seen));
    }

    // 订阅页：隐私/服务协议页、登录后下单（未实名先实名）、付款后关闭并以全部解锁重播
    @Test
    public void subActivity() throws Exception {
        open();
        play(3, 2);
        // The player is captured before the subscription page covers it, so the test can later
        // check that it finished and was replaced.
        Activity player = DramaApiDetailActivity._this;
        assertTrue(host.front() instanceof SubActivity);
        Activity sub = host.front();

        host.tap("to_privacy");
        assertTrue(host.front() instanceof PrivacyActivity);
        // Each agreement page is shown together with a dialog, and dismissing the dialog must
        // bring the subscription page back.
        ShadowDialog.getLatestDialog().dismiss();
        host.settle();
        host.tap("to_service");
        assertTrue(host.front() instanceof ServiceActivity);
        ShadowDialog.getLatestDialog().dismiss();
        host.settle();
        assertSame(sub, host.front());

        // 新用户：登录后下单被要求实名
        host.tap("to_sub");
        assertTrue(host.front() instanceof ZwPrivacyActivity);
        // A new user is sent to real-name binding first, and only after submitting does the second
        // tap reach the pay page.
        host.type("fenledor_et_bind_card_name", "张三");
        host.type("fenledor_et_bind_card", "110101199003074477");
        host.tap("fenledor_bt_result_bind_card");
        assertSame(sub, host.front());

        host.tap("to_sub");
        assertTrue(host.front() instanceof ZwWebPayActivity);
        // The order is marked paid on the host's server before the pay page is closed, so closing
        // it sees a paid order.
        host.server.markPaid(ZwControlCenter.getInstance().getOrder().getOrderid());
        host.tap("fenledor_iv_web_pay_close");
        assertTrue(sub.isFinishing() && player.isFinishing());
        assertTrue(host.front() instanceof DramaApiDetailActivity);
        // The player is a new activity rather than the old one. Its unlock index is 3, which
        // covers all three episodes of 1001.
        assertNotSame(player, host.front());
        assertEquals(3, host.front().getIntent().getIntExtra("key_drama_unlock_index", 0));
    }

    // 播放到解锁集数为止，下一集被拦下并打开订阅页；订阅页关闭回到播放页；DestroyPlay 关闭播放页
    @Test
    public void playerBlocksPastUnlock() throws Exception {
        open();
        play(1, 2);
        Activity player = host.front();
        assertTrue(player instanceof DramaApiDetailActivity);
        // Episodes last 3 s: episode 1 ends at 3 s, so at 4 s episode 2 is playing. Episode 2 ends
        // at 6 s, so by 7 s episode 3 has been blocked.
        host.waitSeconds(4); // 第 2 集在播
        assertSame(player, host.front());
        host.waitSeconds(3); // 第 3 集被拦
        assertTrue(host.front() instanceof SubActivity);
        // The subscription page receives the blocked episode's number, and block_view stays
        // visible on the player underneath.
        assertEquals(3, host.front().getIntent().getIntExtra("index", 0));
        assertEquals(View.VISIBLE, player.findViewById(R.id.block_view).getVisibility());

        host.tap("to_close");
        assertSame(player, host.front());

        // 销毁播放：播放页关闭
        DPInterface.DestroyPlay(host.app);
        assertTrue(player.isFinishing());

        // 系统重建播放页时短剧已不在（进程被杀）：界面关闭，不崩溃
        DramaApiDetailActivity.setOuterDrama(null);
        assertTrue(Robolectric.buildActivity(DramaApiDetailActivity.class, player.getIntent()).setup().get().isFinishing());
    }
}
