/*
 * Checks, under Robolectric, how saved logins are kept in the app's preferences. It covers the
 * per-user account list that ZwLoginUtil.getLoginInfo reads back, and the single keys such as
 * fenledor_account, fenledor_token and fenledor_user that ZwLoginControl reads. Robolectric gives
 * each test a fresh application, so each test starts with nothing saved.
 */
package com.fenledor.mobile.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenledor.mobile.entity.LoginInfo;
import com.fenledor.mobile.platform.ZwLoginControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存的登录信息：账号列表（切换账号、上次登录的账号读它）和 ZwLoginControl / 自动登录页读的键。
 */
@RunWith(RobolectricTestRunner.class)
public class ZwGetAccountUtilTest {
    /**
     * The Robolectric application is the Context for every read and write, so both tests see the
     * same preferences the app code would.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void accountListKeepsOneEntryPerUserWithTheMostRecentLast() {
        // With nothing saved yet, the list reads back as null rather than as an empty list.
        assertNull(ZwLoginUtil.getLoginInfo(ctx));

        ZwGetAccountUtil.saveLoginInfo(ctx, "alice", "pw1");
        ZwGetAccountUtil.saveLoginInfo(ctx, "bob", "pw2");
        List<LoginInfo> list = ZwLoginUtil.getLoginInfo(ctx);
        assertEquals(List.of("alice", "bob"), users(list));
        // getLastLoginInfo picks its answer from the list passed in; after saving alice then bob,
        // that is bob, the entry saved last.
        assertEquals("bob", ZwGetAccountUtil.getLastLoginInfo(ctx, list).getU());

        // 同一账号再次登录（改过密码）：不重复，挪到最后，密码是新的
        ZwGetAccountUtil.saveLoginInfo(ctx, "alice", "pw3");
        // After alice logs in again, the list still has two entries, not three. Her entry moves
        // behind bob and carries the new password.
        list = ZwLoginUtil.getLoginInfo(ctx);
        assertEquals(List.of("bob", "alice"), users(list));
        LoginInfo last = ZwGetAccountUtil.getLastLoginInfo(ctx, list);
        assertEquals("alice", last.getU());
        assertEquals("pw3", last.getP());
        // The two-argument save also overwrites the single account and password keys, so they
        // always hold the latest login only.
        assertEquals("alice", ZwUtils.getStringKeyForValue(ctx, "fenledor_account"));
        assertEquals("pw3", ZwUtils.getStringKeyForValue(ctx, "fenledor_password"));
    }

    @Test
    public void loginSavesWriteTheKeysThatTheNextLoginReads() {
        ZwLoginControl control = ZwLoginControl.getInstance();
        // On a fresh install nothing marks auto login, so isAutoLogin must be false.
        assertFalse("新安装走快速登录", control.isAutoLogin(ctx));

        // 快速/token 登录成功后保存 (username, sdkToken, userId)：下次登录走 token 登录
        ZwGetAccountUtil.saveLoginInfo(ctx, "zw10001", "tokenA", "10001");
        // A three-argument save of (username, token, userId) is enough to turn isAutoLogin on, and
        // it fills the user, token and account keys.
        assertTrue(control.isAutoLogin(ctx));
        assertEquals("10001", ZwUtils.getStringKeyForValue(ctx, "fenledor_user"));
        assertEquals("tokenA", ZwUtils.getStringKeyForValue(ctx, "fenledor_token"));
        assertEquals("zw10001", ZwUtils.getStringKeyForValue(ctx, "fenledor_account"));

        // 手机号登录：调用方按 (userId, 手机号, sdkToken) 传
        ZwGetAccountUtil.savePhoneLoginInfo(ctx, "10002", "13800138000", "tokenB");
        // The argument order differs from saveLoginInfo: user id first, then the phone number,
        // then the token. The phone number takes over the account key.
        assertEquals("10002", ZwUtils.getStringKeyForValue(ctx, "fenledor_user"));
        assertEquals("13800138000", ZwUtils.getStringKeyForValue(ctx, "fenledor_account"));
        assertEquals("tokenB", ZwUtils.getStringKeyForValue(ctx, "fenledor_token"));
    }

    /**
     * Maps the list to user names in list order, so the tests can compare order and duplicates in
     * a single assertion.
     */
    private static List<String> users(List<LoginInfo> list) {
        List<String> users = new ArrayList<>();
        for (LoginInfo info : list) {
            users.add(info.getU());
        }
        return users;
    }
}
