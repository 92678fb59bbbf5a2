/*
 * Checks which single fragment ZwPrivacyActivity makes visible for each launch extra, with
 * Robolectric building, setting up and tearing down one activity per case. A logged-in user is put
 * in the static ZwBaseInfo.gUser first. The visible fragment class of every case is collected into
 * a map, and that map is compared whole with the expected one, so a failure shows all results at
 * once.
 */
package com.fenledor.mobile.activity.login;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.fenledor.mobile.activity.login.fragment.ZwAutoLoginFragment;
import com.fenledor.mobile.activity.login.fragment.ZwBindCardFragment;
import com.fenledor.mobile.activity.login.fragment.ZwBindPhoneFragment;
import com.fenledor.mobile.activity.login.fragment.ZwChangePwdFragment;
import com.fenledor.mobile.activity.login.fragment.ZwLoginChooseFragment;
import com.fenledor.mobile.activity.login.fragment.ZwSwitchAccountFragment;
import com.fenledor.mobile.activity.privacy.ZwServicePrivacyFragment;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.entity.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * ZwPrivacyActivity 按启动它的 extra 打开哪一页（每页做什么由各页的测试管）。
 */
@RunWith(RobolectricTestRunner.class)
public class ZwPrivacyActivityTest {

    @Test
    public void loginTypeChoosesTheScreenShown() {
        // 绑定手机、实名页只对已登录用户打开
        UserData user = new UserData();
        user.setUser_id("10001");
        user.setUsername("zw10001");
        ZwBaseInfo.gUser = user;

        // LinkedHashMap keeps the cases in insertion order, so the loop and the final comparison
        // follow this order. Its null key stands for an intent that carries no loginType extra.
        Map<String, Class<? extends Fragment>> expected = new LinkedHashMap<>();
        expected.put("bind", ZwBindPhoneFragment.class);
        expected.put("card", ZwBindCardFragment.class);
        expected.put("changePwd", ZwChangePwdFragment.class);
        expected.put("command", ZwLoginChooseFragment.class);
        expected.put(null, ZwLoginChooseFragment.class);
        expected.put("auto", ZwAutoLoginFragment.class);
        expected.put("twoInstall", ZwSwitchAccountFragment.class);
        expected.put("isPrivacy", ZwServicePrivacyFragment.class);

        Map<String, Class<?>> shown = new LinkedHashMap<>();
        for (String type : expected.keySet()) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZwPrivacyActivity.class);
            // The isPrivacy case is signalled by a boolean extra rather than a loginType value.
            // The null case adds no extra at all, so it exercises the default screen.
            if ("isPrivacy".equals(type)) {
                intent.putExtra("isPrivacy", true);
            } else if (type != null) {
                intent.putExtra("loginType", type);
            }
            ActivityController<ZwPrivacyActivity> controller =
                    Robolectric.buildActivity(ZwPrivacyActivity.class, intent).setup();
            List<Class<?>> visible = new ArrayList<>();
            for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    visible.add(f.getClass());
                }
            }
            // Exactly one visible fragment is required; the message names the type and the classes
            // found, for example "bind: []" when none is visible.
            assertEquals(type + ": " + visible, 1, visible.size());
            shown.put(type, visible.get(0));
            // Each activity is driven through pause, stop and destroy before the next one is
            // built, so every case runs against its own activity.
            controller.pause().stop().destroy();
        }
        assertEquals(expected, shown);
    }
}
