package com.quamevex.dpplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenledor.mobile.net.utils.ZwHttpUtil;
import com.fenledor.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;
import okhttp3.OkHttpClient;

/**
 * Does the uni-app host's part: starts the stand-in server, the app and PandoraEntryEx, then reads
 * lines from standard input (or from the file named by -Dexample.session=…) and calls the plug-in as
 * the page's JavaScript would:
 * {@code <method> [json]}, {@code component <json>|play|pause}, {@code tap <view id>},
 * {@code type <view id> <text>}, {@code wait <seconds>}. Lines starting with # are skipped.
 */
public class Example {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure f : result.getFailures()) {
            System.out.println("failed: " + f.getMessage());
        }
        boolean ok = result.wasSuccessful();
        System.out.println(ok ? "session ok" : "session failed");
        System.exit(ok ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        private final List<Activity> stack = new ArrayList<>();
        private final Map<Activity, Integer> requestCodes = new HashMap<>();
        private Application app;
        private Activity first;
        private Activity front;
        private DPVideoComponent component;
        private int events;
        private int toasts;

        @Test
        public void run() throws Exception {
            StandInServer server = new StandInServer();
            server.start();
            System.setProperty("fenledor.api.host", server.baseUrl());
            app = RuntimeEnvironment.getApplication();
            first = Robolectric.buildActivity(PandoraEntryEx.class).setup().get();
            stack.add(first);
            requestCodes.put(first, -1);
            settle();
            DPPModule module = new DPPModule();
            module.mWXSDKInstance = new UniSDKInstance(PandoraEntryActivityEx._this);

            String file = System.getProperty("example.session");
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    file != null ? new FileInputStream(file) : System.in, StandardCharsets.UTF_8));
            int errors = 0;
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                String[] w = line.split("\\s+", 2);
                String rest = w.length > 1 ? w[1] : "";
                try {
                    if (w[0].equals("tap")) {
                        find(rest).performClick();
                    } else if (w[0].equals("type")) {
                        String[] t = rest.split("\\s+", 2);
                        ((TextView) find(t[0])).setText(t.length > 1 ? t[1] : "");
                    } else if (w[0].equals("wait")) {
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (Double.parseDouble(rest) * 1000)));
                    } else if (w[0].equals("component")) {
                        component(rest);
                    } else {
                        call(module, w[0], rest.isEmpty() ? new JSONObject() : JSON.parseObject(rest));
                    }
                    settle();
                } catch (Throwable e) {
                    Throwable c = e instanceof InvocationTargetException ? e.getCause() : e;
                    System.out.println("error: " + c + (c.getStackTrace().length > 0 ? " at " + c.getStackTrace()[0] : ""));
                    errors++;
                }
            }
            server.stop();
            if (errors > 0) {
                throw new AssertionError(errors + " line(s) failed");
            }
        }

        // 像桥一样调用 @UniJSMethod：(JSONObject, UniJSCallback)、(UniJSCallback) 或 ()
        private void call(DPPModule module, String name, JSONObject opt) throws Exception {
            for (Method m : DPPModule.class.getMethods()) {
                if (m.getName().equals(name) && m.isAnnotationPresent(UniJSMethod.class)) {
                    UniJSCallback back = data -> {
                        events++;
                        System.out.println(name + " -> " + JSON.toJSONString(data));
                    };
                    Object[] args = m.getParameterCount() == 2 ? new Object[]{opt, back}
                            : m.getParameterCount() == 1 ? new Object[]{back} : new Object[0];
                    m.invoke(module, args);
                    return;
                }
            }
            System.out.println("no such method: " + name);
        }

        private void component(String rest) throws Exception {
            if (rest.equals("play") || rest.equals("pause")) {
                DPVideoComponent.class.getMethod(rest).invoke(component);
                return;
            }
            Activity host = PandoraEntryActivityEx._this;
            component = new DPVideoComponent(new UniSDKInstance(host), null, null);
            host.addContentView(component.getHostView(), new ViewGroup.LayoutParams(-1, -1));
            JSONObject attrs = JSON.parseObject(rest);
            for (Method m : DPVideoComponent.class.getMethods()) {
                UniComponentProp prop = m.getAnnotation(UniComponentProp.class);
                if (prop != null && attrs.containsKey(prop.name())) {
                    m.invoke(component, attrs.getObject(prop.name(), m.getParameterTypes()[0]));
                }
            }
        }

        // 在前台界面（或其上的对话框）里按 id 名找控件
        private View find(String name) {
            int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
            View v = front.findViewById(id);
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && d.findViewById(id) != null) {
                v = d.findViewById(id);
            }
            if (v == null) {
                throw new IllegalArgumentException("no view " + name + " on " + front.getClass().getSimpleName());
            }
            return v;
        }

        // 跑主线程队列，等 OkHttp 的回复，直到约 500 ms 内没有新的输出
        private void settle() throws Exception {
            Field f = ZwHttpUtil.class.getDeclaredField("mOkHttpClient");
            f.setAccessible(true);
            OkHttpClient client = (OkHttpClient) f.get(ZwHttpUtil.getInstance());
            long quiet = System.currentTimeMillis();
            int seen = -1;
            while (System.currentTimeMillis() - quiet < 500 || client.dispatcher().runningCallsCount() > 0) {
                shadowOf(Looper.getMainLooper()).idle();
                follow();
                if (ShadowToast.shownToastCount() != toasts) {
                    toasts = ShadowToast.shownToastCount();
                    events++;
                    System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
                }
                if (events != seen) {
                    seen = events;
                    quiet = System.currentTimeMillis();
                }
                Thread.sleep(50);
            }
        }

        // 把应用启动的界面真正拉到前台；结束的界面出栈，并把结果交回它下面的界面
        private void follow() {
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                // 两个记录表一一对应：这里取出同一次启动的 requestCode（-1 即非 ForResult）
                int code = shadowOf(first).getNextStartedActivityForResult().requestCode;
                if (next.getComponent() == null) {
                    System.out.println("[intent] " + next.getAction() + " " + next.getData());
                    continue;
                }
                try {
                    Activity a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup().get();
                    stack.add(a);
                    requestCodes.put(a, code);
                } catch (ClassNotFoundException e) {
                    System.out.println("[intent] " + next.getComponent().getClassName());
                }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity done = stack.get(i);
                if (done.isFinishing()) {
                    stack.remove(i);
                    int code = requestCodes.remove(done);
                    if (code >= 0 && i > 0) {
                        shadowOf(stack.get(i - 1)).callOnActivityResult(code,
                                shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                    }
                }
            }
            Activity top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (top != front) {
                front = top;
                events++;
                System.out.println("[screen] " + (top == null ? "none" : top.getClass().getSimpleName()));
            }
        }
    }
}
