/*
 * Drives ZwLoginControl.isBinding over a table of user flag combinations. For each row it records
 * whether the foreground ends on ZwPrivacyActivity, with a given loginType and isSave extra, or
 * back on the game with that user's id handed over. A second test stops the server and checks that
 * a quick login reports its failure to the ZwLoginListener. The first test agrees to the privacy
 * page before its loop so that the game activity is in place.
 */
package com.fenledor.mobile.platform;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.verify.ZwToken;
import com.fenledor.mobile.activity.login.ZwPrivacyActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.entity.UserData;
import com.quamevex.dpplugin.Host;
import com.quamevex.dpplugin.PandoraEntryActivityEx;
import com.quamevex.dpplugin.PandoraEntryEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录后 isBinding 按用户的 open_bind / is_bind_phone / is_idcard_check 决定：
 * 先绑手机、先实名，还是直接进游戏（callbackCp 把登录结果交给游戏）。
 */
@RunWith(RobolectricTestRunner.class)
public class ZwLoginControlTest {

    @Test
    public void isBindingSendsTheUserToBindPhoneToRealNameOrIntoTheGame() throws Exception {
        Host host = new Host();
        host.launch(PandoraEntryEx.class, null);
        host.tap("fenledor_bt_agree");
        Activity game = PandoraEntryActivityEx._this;

        // open_bind, is_bind_phone, is_idcard_check, isLogin
        int[][] users = {
                {1, 0, 0, 1}, {1, 1, 0, 0}, {1, 1, 1, 1},
                {2, 0, 0, 0}, {2, 1, 0, 1},
                {3, 0, 0, 1}, {3, 0, 1, 0},
                {0, 0, 0, 1},
        };
        // Each expected entry gives open_bind/is_bind_phone/is_idcard_check, then the outcome. The
        // fourth column, isLogin, is not in the key, but in this table isSave=true appears exactly
        // on the rows with isLogin 1: for example, 1/0/0 gives true and 2/0/0 gives false.
        List<String> expected = List.of(
                "1/0/0 -> bind isSave=true", "1/1/0 -> card isSave=false", "1/1/1 -> 游戏 20002",
                "2/0/0 -> bind isSave=false", "2/1/0 -> 游戏 20004",
                "3/0/0 -> card isSave=true", "3/0/1 -> 游戏 20006",
                "0/0/0 -> 游戏 20007");
        List<String> got = new ArrayList<>();
        for (int i = 0; i < users.length; i++) {
            int[] c = users[i];
            UserData user = new UserData();
            // The user id embeds the row index, so a game outcome such as "游戏 20002" identifies
            // row 2 as the user handed to the game.
            user.setUser_id("2000" + i);
            user.setUsername("zw2000" + i);
            user.setSdk_token("token" + i);
            user.setOpen_bind(c[0]);
            user.setIs_bind_phone(c[1]);
            user.setIs_idcard_check(c[2]);
            ZwBaseInfo.gUser = user;
            // The token is cleared each round so that every row starts without one left by the
            // previous row.
            ZwBaseInfo.zwToken = null;

            ZwLoginControl.getInstance().isBinding(game, user, c[3] == 1);
            // Waits 0.2 s so that the activity start or game callback triggered by isBinding has
            // happened before front() is read.
            host.waitSeconds(0.2);

            String key = c[0] + "/" + c[1] + "/" + c[2] + " -> ";
            Activity front = host.front();
            if (front instanceof ZwPrivacyActivity) {
                got.add(key + front.getIntent().getStringExtra("loginType")
                        + " isSave=" + front.getIntent().getBooleanExtra("isSave", false)
                        + ("".equals(ZwSDK.getInstance().getSDKUserID()) ? "" : " 已交给游戏"));
                // The screen is finished and settled so that the next row begins with the game
                // back in front.
                front.finish();
                host.settle();
            } else {
                got.add(key + (front == game ? "游戏 " + ZwSDK.getInstance().getSDKUserID()
                        : front.getClass().getSimpleName()));
            }
        }
        assertEquals(expected, got);
        host.server.stop();
    }

    // 快速登录连不上服务器：登录监听听到失败，游戏不会一直等
    @Test
    public void quickLoginThatFailsTellsTheLoginListener() throws Exception {
        Host host = new Host();
        Activity game = ZwPlatformTest.startGame(host);
        // With the server stopped, the quick-login request cannot connect; onLoginSuccess throws,
        // so any success fails the test.
        host.server.stop();
        List<String> failed = new ArrayList<>();
        ZwPlatform.getInstance().login(game, new ZwLoginListener() {
            @Override
            public void onLoginSuccess(ZwToken token) {
                throw new AssertionError(token.getUserID());
            }

            @Override
            public void onLoginFailed(String message) {
                failed.add(message);
            }
        });
        host.settle();
        // Exactly one failure message is expected.
        assertEquals(1, failed.size());
    }
}
