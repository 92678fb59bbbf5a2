/*
 * Plays the uni-app host under Robolectric for the example session and the tests. It starts a
 * local server, points the app's API host at it through a system property, and launches
 * activities. After each action it calls settle, which runs the main looper and waits for OkHttp
 * calls. settle also calls follow, which builds each activity the app started, pops finished ones
 * and hands their results down. find looks for views on front, the top of that stack. Module calls
 * go by reflection to @UniJSMethod methods, and each callback's JSON is kept in answers under the
 * method name.
 */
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenledor.mobile.net.utils.ZwHttpUtil;
import com.fenledor.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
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
 * The uni-app host's part, under Robolectric: the stand-in server, the activities the app starts
 * (brought to the front as the system would), the page's calls into DPPModule, taps and typing.
 * Shared by the example and the tests; it prints what happens.
 */
public class Host {
    public final StandInServer server = new StandInServer();
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the last callback data for each method name; call clears the entry first, so an old
     * answer is never read as a new one.
     */
    public final Map<String, JSONObject> answers = new HashMap<>();
    /**
     * Activities in the order they started, with the top one in front. requestCodes holds the
     * request code each one was started with, or -1 if it was not started for a result.
     */
    private final List<Activity> stack = new ArrayList<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    /**
     * The first launched activity. follow reads request codes from its shadow.
     */
    private Activity first;
    private Activity front;
    /**
     * Counts callbacks, toasts and screen changes. settle restarts its quiet window whenever this
     * changes.
     */
    private int events;
    /**
     * How many toasts have already been printed, so each new toast is printed once.
     */
    private int toasts;

    public Host() throws Exception {
        server.start();
        // Set in the constructor, before any activity is launched, so the app's requests go to the
        // local server.
        System.setProperty("fenledor.api.host", server.baseUrl());
    }

    /** Launches the activity as the launcher would and follows what it starts. */
    public <T extends Activity> T launch(Class<T> cls, Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume, as a launcher start would.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        if (first == null) {
            first = a;
        }
        stack.add(a);
        // -1 means that when this activity finishes, no result is handed to the one below it.
        requestCodes.put(a, -1);
        // Settling here builds whatever the new activity starts right away, such as the plug-in's
        // next screen.
        settle();
        return a;
    }

    public Activity front() {
        return front;
    }

    /** A DPPModule bound to the page's activity, as the uni-app host makes it. */
    public DPPModule module() {
        DPPModule module = new DPPModule();
        // The page is whatever PandoraEntryActivityEx._this holds when this is called.
        module.mWXSDKInstance = new UniSDKInstance(PandoraEntryActivityEx._this);
        return module;
    }

    // 像桥一样调用 @UniJSMethod：(JSONObject, UniJSCallback)、(UniJSCallback) 或 ()
    public JSONObject call(DPPModule module, String name, String json) throws Exception {
        // An empty string becomes an empty object, so a method with an options parameter never
        // gets null.
        JSONObject opt = json.isEmpty() ? new JSONObject() : JSON.parseObject(json);
        // Cleared first, so a method that never calls back returns null; Pay does this while a
        // payment page is open.
        answers.remove(name);
        for (Method m : DPPModule.class.getMethods()) {
            if (m.getName().equals(name) && m.isAnnotationPresent(UniJSMethod.class)) {
                UniJSCallback back = data -> {
                    events++;
                    answers.put(name, (JSONObject) data);
                    System.out.println(name + " -> " + JSON.toJSONString(data));
                };
                // The parameter count picks the shape: two parameters get (options, callback), one
                // gets the callback alone, and none gets no arguments.
                Object[] args = m.getParameterCount() == 2 ? new Object[]{opt, back}
                        : m.getParameterCount() == 1 ? new Object[]{back} : new Object[0];
                m.invoke(module, args);
                // Settling before the read captures callbacks sent only after a network reply or a
                // later screen.
                settle();
                return answers.get(name);
            }
        }
        // Also thrown when a public method has this name but no @UniJSMethod annotation.
        throw new IllegalArgumentException("no such method: " + name);
    }

    /** Mounts DPVideoComponent on the page with these attributes, as the page's {@code <dp-video>} does. */
    public DPVideoComponent mount(String json) throws Exception {
        Activity page = PandoraEntryActivityEx._this;
        DPVideoComponent component = new DPVideoComponent(new UniSDKInstance(page), null, null);
        page.addContentView(component.getHostView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        JSONObject attrs = JSON.parseObject(json);
        for (Method m : DPVideoComponent.class.getMethods()) {
            UniComponentProp prop = m.getAnnotation(UniComponentProp.class);
            // Each @UniComponentProp setter whose name is a key in the attributes is called with
            // that value, converted by fastjson to the setter's parameter type. Attributes with no
            // matching setter are ignored.
            if (prop != null && attrs.containsKey(prop.name())) {
                m.invoke(component, attrs.getObject(prop.name(), m.getParameterTypes()[0]));
            }
        }
        settle();
        return component;
    }

    public void tap(String id) throws Exception {
        find(id).performClick();
        settle();
    }

    /**
     * Does not settle: it only sets the text, and the tap that usually follows settles.
     */
    public void type(String id, String text) {
        ((TextView) find(id)).setText(text);
    }

    public void waitSeconds(double seconds) throws Exception {
        // idleFor moves the main looper clock forward, so delayed posts run; for example, 5.5
        // becomes 5500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
        settle();
    }

    // 按 id 名找控件：先看对话框，再看前台界面正显示的 fragment（隐藏的 fragment 里有同名控件），再看界面本身
    public View find(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        View v = front.findViewById(id);
        if (front instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) front).getSupportFragmentManager().getFragments()) {
                // Later matches win. A view in a visible fragment replaces the activity's view,
                // and a showing dialog replaces both.
                if (f.isVisible() && f.getView().findViewById(id) != null) {
                    v = f.getView().findViewById(id);
                }
            }
        }
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.findViewById(id) != null) {
            v = d.findViewById(id);
        }
        // The error names the front screen, to show where the lookup ran.
        if (v == null) {
            throw new IllegalArgumentException("no view " + name + " on " + front.getClass().getSimpleName());
        }
        return v;
    }

    // 跑主线程队列，等 OkHttp 的回复，直到约 500 ms 内没有新的输出、主线程也空闲（回复可能刚投递过来）
    public void settle() throws Exception {
        // Reads the app's private OkHttp client by reflection, so that settle can see whether any
        // call is still running.
        Field f = ZwHttpUtil.class.getDeclaredField("mOkHttpClient");
        f.setAccessible(true);
        OkHttpClient client = (OkHttpClient) f.get(ZwHttpUtil.getInstance());
        long quiet = System.currentTimeMillis();
        // -1 differs from any count of events, so the first pass always starts the quiet window.
        int seen = -1;
        // Exits only when all three hold: 500 ms without a new event, no OkHttp call running, and
        // an idle main looper. A reply that prints a toast 300 ms into the window starts the 500
        // ms over.
        while (System.currentTimeMillis() - quiet < 500 || client.dispatcher().runningCallsCount() > 0
                || !shadowOf(Looper.getMainLooper()).isIdle()) {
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
            // The sleep gives OkHttp's background threads real time to finish and post their
            // replies.
            Thread.sleep(50);
        }
    }

    // 把应用启动的界面真正拉到前台；结束的界面出栈，并把结果交回它下面的界面
    private void follow() {
        // Intents with no component are printed and not built.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            // 两个记录表一一对应：这里取出同一次启动的 requestCode（-1 即非 ForResult）
            int code = shadowOf(first).getNextStartedActivityForResult().requestCode;
            if (next.getComponent() == null) {
                System.out.println("[intent] " + next.getAction() + " " + next.getData());
                continue;
            }
            try {
                // The activity is built with the intent that started it, so it sees the same
                // extras.
                Activity a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                stack.add(a);
                requestCodes.put(a, code);
            } catch (ClassNotFoundException e) {
                System.out.println("[intent] " + next.getComponent().getClassName());
            }
        }
        // Walks from the top down so that removing an entry does not shift the lower indexes still
        // to be visited. After a removal, index i-1 is the activity just below the finished one,
        // which gets its result.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity done = stack.get(i);
            if (done.isFinishing()) {
                stack.remove(i);
                // Every stacked activity has an entry, so unboxing here never meets null.
                int code = requestCodes.remove(done);
                if (code >= 0 && i > 0) {
                    shadowOf(stack.get(i - 1)).callOnActivityResult(code,
                            shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
            }
        }
        Activity top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // A change of front counts as an event, so settle keeps waiting after a screen switch.
        if (top != front) {
            front = top;
            events++;
            System.out.println("[screen] " + (top == null ? "none" : top.getClass().getSimpleName()));
        }
    }
}
