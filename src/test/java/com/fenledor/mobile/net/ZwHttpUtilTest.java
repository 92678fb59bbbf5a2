/*
 * Exercises request encryption and reply decoding in the HTTP layer. One test compares AESCBCUtils
 * with a reference AES/CBC/PKCS5Padding cipher built here from the fixed key and IV. Another
 * drives register and login through the server held by Host. Two more point the system property
 * fenledor.api.host at a closed port or at a small local HttpServer. The helpers post, callback
 * and bean gather callback results into lists, and each test that changes fenledor.api.host
 * restores its earlier value in a finally block.
 */
package com.fenledor.mobile.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.entity.UserBean;
import com.fenledor.mobile.net.utils.ZwHttpUtil;
import com.fenledor.mobile.platform.ZwConnectSDK;
import com.fenledor.mobile.utils.AESCBCUtils;
import com.quamevex.dpplugin.Host;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求加密与回复解码：AESCBCUtils 的密钥，经替身服务器的一来一回，连不上服务器。
 */
@RunWith(RobolectricTestRunner.class)
public class ZwHttpUtilTest {
    // 服务器约定的密钥与 IV
    private static final String KEY = "5b82948a400811c5";
    /**
     * Like KEY, the IV is used as its 16 ASCII bytes, which is one full AES block as CBC requires.
     */
    private static final String IV = "0eab031030e325a6";

    @Test
    public void aesUsesTheServersKeyAndIv() throws Exception {
        // TreeMap sorts its keys, so password comes before username in the query string whatever
        // the insertion order.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("username", "张三 a&b=c");
        params.put("password", "pw1");
        String plain = AESCBCUtils.asUrlParams(params);
        // The expected string shows the form encoding: UTF-8 percent escapes for the Chinese name,
        // '+' for the space, and %26 and %3D for the & and = that would otherwise split the pairs.
        assertEquals("password=pw1&username=%E5%BC%A0%E4%B8%89+a%26b%3Dc", plain);

        AESCBCUtils aes = AESCBCUtils.getInstance();
        // Line breaks are removed from encrypt's result before the comparison, because the
        // reference uses java.util.Base64, which adds none.
        assertEquals(aesBase64(KEY, plain), aes.encrypt(plain).replace("\n", ""));
        String reply = "{\"code\":200,\"msg\":\"success\"}";
        // decrypt is checked on the reverse path: a reply encrypted with the same key must come
        // back as the original JSON.
        assertEquals(reply, aes.decrypt(aesBase64(KEY, reply)));
    }

    @Test
    public void encryptedRequestsRoundTripThroughTheServerAndRepliesDecodeIntoTheBean() throws Exception {
        Host host = new Host();
        // A plain set-up Activity serves as the context; cpInitSDK, with null as its second
        // argument, and setContext both run before the first request.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 游戏参数取自 meta-data（隐私同意后即如此），请求的公共参数由它们组成
        ZwConnectSDK.getInstance().cpInitSDK(activity, null);
        ZwSDK.getInstance().setContext(activity);
        String name = "张三 a&b=c";
        List<Object> got = new ArrayList<>();

        // Three requests share one result list, so the index passed to bean ties each reply to its
        // request: 0 is register, 1 is login, 2 is the wrong-password login.
        LoginImplAPI.userRegister(name, "pw1", callback(got));
        // settle is called after every request so that its callback has been delivered before the
        // list is read.
        host.settle();
        UserBean reg = bean(got, 0);
        assertEquals(200, reg.getCode());
        // Getting the same name back, including the space and the & and =, shows the server
        // decrypted and URL-decoded the parameters as they were sent.
        assertEquals("服务器解开的账号与发出的一致", name, reg.getData().getUsername());
        assertNotNull(reg.getData().getUser_id());

        LoginImplAPI.login(name, "pw1", callback(got));
        host.settle();
        UserBean login = bean(got, 1);
        assertEquals(200, login.getCode());
        // A correct password yields the same user id and sdk token as registration, so this login
        // found the account created above.
        assertEquals(reg.getData().getUser_id(), login.getData().getUser_id());
        assertEquals(reg.getData().getSdk_token(), login.getData().getSdk_token());

        LoginImplAPI.login(name, "pw2", callback(got));
        host.settle();
        UserBean refused = bean(got, 2);
        // A wrong password still reaches onSuccess, with code 201 and a message, rather than
        // onFailed. The size check shows that no extra callbacks arrived.
        assertEquals(201, refused.getCode());
        assertEquals("账号或密码错误", refused.getMsg());
        assertEquals(3, got.size());
        host.server.stop();
    }

    @Test
    public void unreachableServerReachesOnFailed() throws Exception {
        int closedPort;
        // Binding port 0 lets the system choose a free loopback port. Closing the socket at once
        // leaves that port with nothing listening, so a connection to it is refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = closed.getLocalPort();
        }
        // post overwrites this property, so its value is saved here and put back in finally for
        // later tests.
        String saved = System.getProperty("fenledor.api.host");
        try {
            // A refused connection must end in onFailed, which post records as the single entry
            // "failed".
            assertEquals("failed", post("http://127.0.0.1:" + closedPort + "/", "account/login"));
        } finally {
            if (saved == null) {
                System.clearProperty("fenledor.api.host");
            } else {
                System.setProperty("fenledor.api.host", saved);
            }
        }
    }

    // 回复是明文 JSON 的 Base64（解开即以 { 开头）：各个解码回复的请求方法都按解开的 JSON 解析
    @Test
    public void base64OfPlainJsonRepliesDecodeInEveryMethod() throws Exception {
        // Port 0 picks a free port and backlog 0 takes the system default. Every path answers
        // status 200 with the same Base64 body, and the content length equals the body length.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        byte[] reply = Base64.getEncoder().encode("{\"code\":200,\"msg\":\"success\"}".getBytes(StandardCharsets.UTF_8));
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        String saved = System.getProperty("fenledor.api.host");
        // Pointing fenledor.api.host at this server routes every request method below to it. The
        // path "a" and the empty bodies are enough because the handler ignores the request.
        System.setProperty("fenledor.api.host", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            List<Object> got = new ArrayList<>();
            ZwHttpUtil http = ZwHttpUtil.getInstance();
            TreeMap<String, String> map = new TreeMap<>();
            // Seven request-method variants all share one list. The loop below checks only that
            // each entry is a UserBean with code 200, not which call produced it.
            http.postText("a", "", callback(got));
            http.postTextNotV3("a", "", callback(got));
            http.postText("a", "", false, callback(got));
            http.postChannelText("a", "", callback(got));
            http.postMap("a", map, callback(got));
            http.postMapNotV3("a", map, false, callback(got));
            http.postMap("a", map, false, callback(got));
            // Idles the main looper every 20 ms so that callbacks posted to it run, stopping once
            // seven have arrived or 15 s have passed; on a short count the message lists what did
            // arrive.
            long end = System.currentTimeMillis() + 15000;
            while (got.size() < 7 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(got.toString(), 7, got.size());
            for (int i = 0; i < 7; i++) {
                assertEquals(200, bean(got, i).getCode());
            }
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            server.stop(0);
            if (saved == null) {
                System.clearProperty("fenledor.api.host");
            } else {
                System.setProperty("fenledor.api.host", saved);
            }
        }
    }

    // 发一个加密请求，等回调：onFailed 记 "failed"，onSuccess 记 "success: <bean>"
    private static String post(String base, String url) throws Exception {
        // Sets the API base, then sends a body that is the AES result of a fixed form string,
        // Base64-encoded again with the URL-safe alphabet, and waits up to 15 s for a callback.
        System.setProperty("fenledor.api.host", base);
        List<String> got = new ArrayList<>();
        String body = Base64.getUrlEncoder().encodeToString(aesBase64(KEY, "username=a&password=b")
                .getBytes(StandardCharsets.US_ASCII));
        ZwHttpUtil.getInstance().postText(url, body, new ZwHttpCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean bean) {
                got.add("success: " + bean);
            }

            @Override
            public void onFailed(String msg) {
                got.add("failed");
            }
        });
        long end = System.currentTimeMillis() + 15000;
        while (got.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Exactly one callback is required, so a second callback also fails here.
        assertEquals(got.toString(), 1, got.size());
        return got.get(0);
    }

    private static UserBean bean(List<Object> got, int i) {
        // Fails, showing the whole list, when entry i is absent or is a failure string rather than
        // a UserBean.
        assertTrue(got.toString(), got.size() > i && got.get(i) instanceof UserBean);
        return (UserBean) got.get(i);
    }

    private static ZwHttpCallback<UserBean> callback(List<Object> got) {
        return new ZwHttpCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean bean) {
                got.add(bean);
            }

            @Override
            public void onFailed(String msg) {
                // Failures are stored as "failed: <msg>" strings, so bean rejects them through its
                // instanceof check.
                got.add("failed: " + msg);
            }
        };
    }

    private static String aesBase64(String key, String plain) throws Exception {
        // The reference cipher takes its key and IV from ASCII bytes and its plaintext as UTF-8,
        // and returns standard Base64 without line breaks; AESCBCUtils output is compared with it.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.US_ASCII)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }
}
