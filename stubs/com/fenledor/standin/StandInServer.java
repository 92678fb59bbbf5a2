// Stand-in for the SDK's sign-in and billing server: a plain HTTP server on 127.0.0.1 that speaks
// ZwHttpUtil's protocol (AES bodies of AESCBCUtils in, encrypted replies out) and keeps accounts,
// SMS codes (printed, as a phone would receive them), ID-card binding, orders, subscriptions and
// redemption codes in memory. Orders and subscriptions stay unpaid: only a test's own call marks one paid.
package com.fenledor.standin;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.fenledor.mobile.utils.AESCBCUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class StandInServer {

    static class Account {
        String id, username, password, token, phone;
        boolean realName;
        int age, vip, adUser;
        float amount = 30f;
    }

    static class Order {
        String userId;
        float amount;
        String channel; // 支付渠道，未支付时为 null
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();   // phone|code_type -> code
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, Float> cdKeys = new HashMap<>();   // 兑换码 -> 折后金额，用过即删
    private final Random random = new Random();
    private int nextId = 10001;
    private HttpServer server;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** 例如 http://127.0.0.1:port/ ，供 fenledor.api.host 使用 */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    // 以下方法只供测试调用
    public synchronized void markPaid(String orderId) {
        orders.get(orderId).channel = "alipay";
    }

    public synchronized void markVip(String userId) {
        accounts.get(userId).vip = 1;
    }

    public synchronized void markAdUser(String userId) {
        accounts.get(userId).adUser = 1;
    }

    public synchronized void addCdKey(String code, float amount) {
        cdKeys.put(code, amount);
    }

    private void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // 以 "//" 开头的路径（仅闪验一键登录成功后才用）JDK 的 HttpServer 直接回 400
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        // order/check 与 subscribe 是明文表单，其余是 URL_SAFE Base64 包着的 AES 密文
        boolean form = body.contains("&");
        String reply;
        synchronized (this) {
            reply = answer(path, parse(form ? body : AESCBCUtils.getInstance().decrypt(
                    new String(Base64.decode(body, Base64.URL_SAFE)))));
        }
        if (!path.equals("Periodsubscribev2/app/subscribe")) {
            // Base64(AES 的 Base64)，外层用标准字母表
            reply = Base64.encodeToString(AESCBCUtils.getInstance().encrypt(reply).getBytes(), Base64.NO_WRAP);
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private String answer(String path, Map<String, String> p) {
        Account a = accounts.get(p.get("user_id") != null ? p.get("user_id") : p.get("uid"));
        switch (path) {
            case "v3/app/init":
                return ok("success", new JSONObject().fluentPut("flash_app_id", "standin")
                        .fluentPut("is_zw_login", 0).fluentPut("is_zw_pay", 0).fluentPut("show_mp_btn", 0)
                        .fluentPut("save_msg_state", 0).fluentPut("force_update_version", 0)
                        .fluentPut("force_update_url", "").fluentPut("subject", 2)
                        .fluentPut("qq_server", baseUrl() + "kefu").fluentPut("qq_server_num", "")
                        .fluentPut("jietu_msg", "").fluentPut("mp_name", "").fluentPut("is_ball", 0)
                        .fluentPut("change_h5", 0).fluentPut("show_visitor_btn", 0).fluentPut("switch_apple_check", 0)
                        .fluentPut("orientation", 0).fluentPut("layout", 0).fluentPut("is_protocol", 0)
                        .fluentPut("ts", (int) (System.currentTimeMillis() / 1000)));
            case "v3/account/quick":
                return ok("success", user(create("zw" + nextId, randomString(8), null)));
            case "v3/account/tokenLogin":
                if (a == null || !a.token.equals(p.get("sdk_token"))) {
                    return fail(-199, "登录已失效，请重新登录");
                }
                return ok("success", user(a));
            case "v3/account/login":
                for (Account x : accounts.values()) {
                    if ((p.get("username").equals(x.username) || p.get("username").equals(x.phone))
                            && p.get("password").equals(x.password)) {
                        return ok("success", user(x));
                    }
                }
                return fail(201, "账号或密码错误");
            case "v3/account/reg":
                if (find(p.get("username")) != null) {
                    return fail(201, "账号已存在");
                }
                return ok("success", user(create(p.get("username"), p.get("password"), null)));
            case "v3/account/phoneReg":
                if (!codeOk(p, p.get("code_type"))) {
                    return fail(201, "验证码错误");
                }
                if (find(p.get("phone")) != null) {
                    return fail(201, "手机号已注册");
                }
                return ok("success", user(create(p.get("phone"), p.get("password"), p.get("phone"))));
            case "v3/account/phonelogin":
            case "Periodsubscribev2/app/phoneRegOrLogin":
                if (!codeOk(p, p.get("code_type"))) {
                    return fail(201, "验证码错误");
                }
                Account byPhone = find(p.get("phone"));
                if (byPhone == null && path.startsWith("v3/")) {
                    return fail(201, "手机号未注册");
                }
                return ok("success", user(byPhone != null ? byPhone : create(p.get("phone"), randomString(8), p.get("phone"))));
            case "v3/account/forgotPwd":
                Account lost = find(p.get("phone"));
                if (!codeOk(p, "findpwd") || lost == null) {
                    return fail(201, "验证码错误或手机号未注册");
                }
                lost.password = p.get("password");
                return ok("修改成功", null);
            case "v3/account/editpwd":
                Account edit = find(p.get("username"));
                if (edit == null || !edit.password.equals(p.get("password"))) {
                    return fail(201, "原密码错误");
                }
                if (!p.get("new_password").equals(p.get("confirm_password"))) {
                    return fail(201, "两次密码不一致");
                }
                edit.password = p.get("new_password");
                return ok("修改成功", null);
            case "v3/account/bindPhone":
                if (a == null || !codeOk(p, "bindphone")) {
                    return fail(201, "验证码错误");
                }
                a.phone = p.get("phone");
                return ok("绑定成功", null);
            case "v3/account/bindIdcard":
                if (a == null || TextUtils.isEmpty(p.get("real_name")) || TextUtils.isEmpty(p.get("idcard"))) {
                    return fail(201, "请填写姓名和身份证号");
                }
                a.realName = true;
                a.age = age(p.get("idcard"));
                return ok("认证成功", new JSONObject().fluentPut("age", a.age).fluentPut("count_open", 0)
                        .fluentPut("night_open_sign_out", 0).fluentPut("msg", "").fluentPut("sign_out_msg", ""));
            case "v3/message/sms":
                if (TextUtils.isEmpty(p.get("phone"))) {
                    return fail(201, "手机号不能为空");
                }
                String code = String.valueOf(100000 + random.nextInt(900000));
                codes.put(p.get("phone") + "|" + p.get("code_type"), code);
                System.out.println("[sms] " + p.get("phone") + " " + p.get("code_type") + " code " + code);
                return ok("发送成功", null);
            case "v3/message/logs":
                return ok("success", null);
            case "Periodsubscribev2/app/isVip":
                if (a == null || !a.token.equals(p.get("sdk_token"))) {
                    return fail(-199, "登录已失效，请重新登录");
                }
                return ok("success", new JSONObject().fluentPut("is_vip", a.vip).fluentPut("amount", a.amount));
            case "Periodsubscribev2/app/subscribe": {
                Order o = orders.get(p.get("order_id"));
                if (a == null || o == null || !o.userId.equals(a.id)) {
                    return new JSONObject().fluentPut("code", 201).fluentPut("message", "订单不存在").toJSONString();
                }
                // 支付宝签约并支付的订单串
                return "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&out_trade_no="
                        + p.get("order_id") + "&total_amount=" + o.amount + "&sign_type=RSA2&sign=standin";
            }
            case "periodsubscribev2/app/exchangeDiscountAmount": {
                if (a == null || !a.token.equals(p.get("sdk_token"))) {
                    return fail(-199, "登录已失效，请重新登录");
                }
                Float amount = cdKeys.remove(p.get("code"));
                if (amount == null) {
                    return fail(201, "兑换码无效或已使用");
                }
                return ok("兑换成功", new JSONObject().fluentPut("amount", amount));
            }
            case "v3/order/create": {
                if (a == null) {
                    return fail(201, "用户不存在");
                }
                if (!a.realName) {
                    return fail(400, "请先完成实名认证");
                }
                String id = "SO" + System.currentTimeMillis() + random.nextInt(1000);
                Order o = new Order();
                o.userId = a.id;
                o.amount = Float.parseFloat(p.get("money"));
                orders.put(id, o);
                JSONArray channels = new JSONArray();
                channels.add(new JSONObject().fluentPut("pay_name", "微信支付").fluentPut("ico", "wechatpay").fluentPut("paytype", "wechat"));
                channels.add(new JSONObject().fluentPut("pay_name", "支付宝支付").fluentPut("ico", "alipay").fluentPut("paytype", "alipay"));
                return ok("success", new JSONObject().fluentPut("orderid", id).fluentPut("pay_channel", channels));
            }
            case "v3/order/check": {
                Order o = orders.get(p.get("orderid"));
                if (o == null || o.channel == null) {
                    return fail(201, "未支付");
                }
                return ok("success", new JSONObject().fluentPut("channel", o.channel));
            }
            case "channel/account/del":
                if (a == null || !a.token.equals(p.get("sdk_token"))) {
                    return fail(201, "账号不存在");
                }
                accounts.remove(a.id);
                return ok("删除成功", null);
            default:
                return fail(404, "no such endpoint: " + path);
        }
    }

    private Account create(String username, String password, String phone) {
        Account a = new Account();
        a.id = String.valueOf(nextId++);
        a.username = username;
        a.password = password;
        a.phone = phone;
        a.token = randomString(32);
        accounts.put(a.id, a);
        return a;
    }

    private Account find(String name) {
        for (Account x : accounts.values()) {
            if (name != null && (name.equals(x.username) || name.equals(x.phone))) {
                return x;
            }
        }
        return null;
    }

    // 无 code_type 时（phoneRegOrLogin）接受发给该手机的任一验证码
    private boolean codeOk(Map<String, String> p, String type) {
        for (Map.Entry<String, String> e : codes.entrySet()) {
            if (e.getKey().equals(p.get("phone") + "|" + type)
                    || type == null && e.getKey().startsWith(p.get("phone") + "|")) {
                if (e.getValue().equals(p.get("code"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private JSONObject user(Account a) {
        JSONArray products = new JSONArray();
        products.add(new JSONObject().fluentPut("id", "1").fluentPut("name", "元宝").fluentPut("desc", "300元宝").fluentPut("amount", 30f));
        return new JSONObject().fluentPut("user_id", a.id).fluentPut("username", a.username)
                .fluentPut("password", a.password).fluentPut("sdk_token", a.token).fluentPut("access_token", "")
                .fluentPut("phone", a.phone == null ? "" : a.phone).fluentPut("is_bind_phone", a.phone == null ? 0 : 1)
                .fluentPut("is_idcard_check", a.realName ? 1 : 0).fluentPut("is_ad_user", a.adUser)
                .fluentPut("open_bind", 0).fluentPut("user_type", 0).fluentPut("age", a.age)
                .fluentPut("count_open", 0).fluentPut("night_open_sign_out", 0).fluentPut("force_bind", 0)
                .fluentPut("time_out", 0).fluentPut("remained_ts", 0).fluentPut("check_ts", 0)
                .fluentPut("msg", "").fluentPut("sign_out_msg", "").fluentPut("product_list", products);
    }

    private int age(String idcard) {
        try {
            return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(idcard.substring(6, 10));
        } catch (RuntimeException e) {
            return 18;
        }
    }

    // 信封同时带 msg 与 message：各 bean 取名不一
    private String ok(String msg, Object data) {
        return json(200, msg, data);
    }

    private String fail(int code, String msg) {
        return json(code, msg, null);
    }

    private String json(int code, String msg, Object data) {
        JSONObject o = new JSONObject().fluentPut("code", code).fluentPut("msg", msg).fluentPut("message", msg);
        if (data != null) {
            o.put("data", data);
        }
        // 非 ASCII 转成 \\u 转义，加解密与平台字符集无关
        return JSON.toJSONString(o, SerializerFeature.BrowserCompatible);
    }

    private static Map<String, String> parse(String params) {
        Map<String, String> map = new HashMap<>();
        for (String kv : params.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                map.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private String randomString(int n) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
