/*
 * Sends POST requests to a configurable API host through one shared OkHttp client and hands each
 * reply to a ZwHttpCallback on the main thread. Each public method builds a body (JSON text, plain
 * text, or form fields from a sorted map) and a URL of the host plus either "v3/" and the path or
 * the bare path, then enqueues the call asynchronously. Replies are stripped of byte order marks
 * by formatString, then either handed over as a raw string or parsed by Gson into the class read
 * reflectively from the callback's generic interface. The text and map parsers first Base64-decode
 * the body and, unless the result starts with "{", AES-decrypt it; an isDebug flag skips both
 * steps. Transport errors, exceptions while handling a reply and, in the map variants, empty
 * bodies all end in callback.onFailed, also on the main thread.
 */
package com.fenledor.mobile.net.utils;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.fenledor.game.sdk.ZwSDK;
import com.google.gson.Gson;
import com.fenledor.mobile.net.ParameterizedTypeImpl;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.utils.AESCBCUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.util.SortedMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * post请求获取json
 */
public class ZwHttpUtil {

    /**
     * Content type of the body sent by post(String, String, callback); the json string is sent
     * unchanged, so it must already be serialized.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Content type used by every plain-text variant (postText, postTextNotV3, postText2,
     * postChannelText); OkHttp encodes the text with the UTF-8 charset named here.
     */
    public static final MediaType TEXT = MediaType.parse("text/x-markdown; charset=utf-8");

    /**
     * volatile so that another thread reading instance in the unsynchronized first check of
     * getInstance sees a fully constructed object, not one still being built.
     */
    private static volatile ZwHttpUtil instance;

    /**
     * One client for all calls, built once in the constructor, so every request shares its
     * timeouts, dispatcher threads and connection pool.
     */
    private OkHttpClient mOkHttpClient;

    // 服务器地址，可用系统属性 fenledor.api.host 改指（示例与测试指向本机替身服务器）
    private static String host() {
        return System.getProperty("fenledor.api.host", "https://api.playhub.example/");
    }

    /**
     * Double-checked locking: the unlocked check keeps later calls cheap, and the second check
     * inside the lock stops two threads racing on the first call from each building a client.
     */
    public static ZwHttpUtil getInstance() {
        if (instance == null) {
            synchronized (ZwHttpUtil.class) {
                if (instance == null) {
                    instance = new ZwHttpUtil();
                }
            }
        }

        return instance;
    }

    /**
     * Private so that getInstance is the only way in, which keeps a single OkHttpClient per
     * process.
     */
    private ZwHttpUtil() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // A timeout that fires reaches the request's onFailure as an IOException, which ends in
        // callback.onFailed with the exception text.
        builder.readTimeout(20, TimeUnit.SECONDS);//设置读取超时时间
        builder.connectTimeout(6, TimeUnit.SECONDS);//设置连接超时时间
        builder.writeTimeout(60, TimeUnit.SECONDS);//设置写的超时时间

        mOkHttpClient = builder.build();

    }

    /**
     * Sends json as an application/json body to host + "v3/" + url and parses the reply as plain
     * JSON, with no Base64 or AES step, into the callback's type argument.
     */
    public <T> void post(String url, String json, final ZwHttpCallback<? super T> callback) {

        // Logs the whole request body, so anything in json appears in the device log.
        Log.d("playhub", "json: " + json);

        RequestBody requestBody = RequestBody.create(JSON, json);
        final Request request = new Request.Builder()
                .url(host() + "v3/" + url)
                .post(requestBody)
                .build();

        // enqueue returns at once; both callbacks below run on an OkHttp worker thread, which is
        // why every callback call is posted through ZwSDK.runOnMainThread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e("ZwSDK", "EX： " + e.getMessage());
                // A null callback is allowed only on this path: the transport error is logged and
                // nothing else happens.
                if(callback == null){
                    return;
                }
                ZwSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed(e.toString());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body can be read only once, so it is stored here; formatString removes
                    // any byte order mark that would make Gson reject the text. The HTTP status is
                    // not examined, so an error status with a body takes the same path as a
                    // success.
                    String responseData = formatString(response.body().string());
                    Log.e("ZwSDK", "responseData： " + responseData);

                    // The target type comes from the callback object itself: its class must list
                    // ZwHttpCallback<X> as its first interface with X a plain class, as an
                    // anonymous new ZwHttpCallback<User>() {...} does. A lambda, a raw type or an
                    // X such as List<User> makes one of the casts throw, and the catch below turns
                    // that into onFailed.
                    Type[] genericInterfaces = callback.getClass().getGenericInterfaces();
                    Type[] actualTypeArguments = ((ParameterizedType) genericInterfaces[0]).getActualTypeArguments();
                    final Class clazz = (Class) actualTypeArguments[0];
                    Log.e("ZwSDK", "clazz： " + clazz);
                    // Gson builds an instance of the raw class found above; the cast to T is
                    // unchecked and relies on that class matching what the caller expects.
                    final T t = (T) new Gson().fromJson(responseData, clazz);
                    Log.e("ZwSDK", "t： " + t);

                    ZwSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(t);
                        }
                    });

                } catch (final Exception e) {
                    ZwSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(e.toString());
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts txt as text to host + "v3/" + url; the reply body is taken to be Base64, decoded, and
     * decrypted when it does not already look like JSON, before Gson parses it.
     */
    public <T> void postText(String url, String txt, final ZwHttpCallback<? super T> callback) {

        Log.d("playhub", "url: " + host() + "v3/" + url);

        RequestBody requestBody = RequestBody.create(TEXT, txt);
        final Request request = new Request.Builder()
                .url(host() + "v3/" + url)
                .post(requestBody)
                .build();

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e("ZwSDK", "EX： " + e.getMessage());
                if(callback == null){
                    return;
                }
                ZwSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed(e.toString());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseData = formatString(response.body().string());
                    Log.e("ZwSDK", "responseData： " + responseData);

                    // The same callback shape rule as in post applies; a callback whose class does
                    // not fit fails here before any decoding.
                    Type[] genericInterfaces = callback.getClass().getGenericInterfaces();
                    Type[] actualTypeArguments = ((ParameterizedType) genericInterfaces[0]).getActualTypeArguments();
                    final Class clazz = (Class) actualTypeArguments[0];
                    Log.e("ZwSDK", "clazz： " + clazz);

                    T t = null;
                    // Base64.DEFAULT accepts line breaks in the input; text that is not valid
                    // Base64 throws IllegalArgumentException, which the catch reports through
                    // onFailed.
                    byte[] decodeByte = Base64.decode(responseData, Base64.DEFAULT);
                    // Uses the platform default charset, which is UTF-8 on Android, to turn the
                    // decoded bytes back into text.
                    String responseDataStr = new String(decodeByte);
                    Log.e("playhub", "responseDataStr：" + responseDataStr);
                    // Decoded text starting with "{" is treated as JSON and parsed directly;
                    // anything else, including JSON with leading whitespace, goes through
                    // AESCBCUtils.decrypt first, and a decrypt failure reaches onFailed through
                    // the catch.
                    if(!responseDataStr.startsWith("{")){
                        responseDataStr = AESCBCUtils.getInstance().decrypt(responseDataStr);
                        Log.e("playhub", "decrypt：" + responseDataStr);
                        t = (T) new Gson().fromJson(responseDataStr, clazz);
                    } else {
                        t = (T) new Gson().fromJson(responseDataStr, clazz);
                    }
                    Log.e("ZwSDK", "t： " + t);

                    // Copied into a final local because the anonymous Runnable below can only
                    // capture final variables, and t is assigned in two branches.
                    final T finalT = t;
                    ZwSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(finalT);
                        }
                    });

                } catch (final Exception e) {
                    ZwSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(e.toString());
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same send and decode path as postText(url, txt, callback), but the URL is host + url without
     * the "v3/" segment, so url carries the full path.
     */
    public <T> void postTextNotV3(String url, String txt, final ZwHttpCallback<? super T> callback) {

        Log.d("playhub", "url: " + host() + url);

        RequestBody requestBody = RequestBody.create(TEXT, txt);
        final Request request = new Request.Builder()
                .url(host() + url)
                .post(requestBody)
                .build();

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e("ZwSDK", "EX： " + e.getMessage());
                if(callback == null){
                    return;
                }
                ZwSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed(e.toString());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseData = formatString(response.body().string());
                    Log.e("ZwSDK", "responseData： " + responseData);

                    // Same callback shape rule as in post: the first generic interface of the
                    // callback's class must have a plain class as its type argument.
                    Type[] genericInterfaces = callback.getClass().getGenericInterfaces();
                    Type[] actualTypeArguments = ((ParameterizedType) genericInterfaces[0]).getActualTypeArguments();
                    final Class clazz = (Class) actualTypeArguments[0];
                    Log.e("ZwSDK", "clazz： " + clazz);

                    T t = null;
                    byte[] decodeByte = Base64.decode(responseData, Base64.DEFAULT);
                    String responseDataStr = new String(decodeByte);
                    Log.e("playhub", "responseDataStr：" + responseDataStr);
                    // Same JSON-or-ciphertext choice as in postText: only text that begins with
                    // "{" skips the decrypt call.
                    if(!responseDataStr.startsWith("{")){
                        responseDataStr = AESCBCUtils.getInstance().decrypt(responseDataStr);
                        Log.e("playhub", "decrypt：" + responseDataStr);
                        t = (T) new Gson().fromJson(responseDataStr, clazz);
                    } else {
                        t = (T) new Gson().fromJson(responseDataStr, clazz);
                    }
                    Log.e("ZwSDK", "t： " + t);

                    final T finalT = t;
                    ZwSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(finalT);
                        }
                    });

                } catch (final Exception e) {
                    ZwSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(e.toString());
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Like postText(url, txt, callback) with an extra switch: when isDebug is true the reply is
     * parsed as plain JSON, and when false it is Base64-decoded and, if needed, decrypted first.
     */
    public <T> void postText(String url, String txt, final boolean isDebug, final ZwHttpCallback<? super T> callback) {

        Log.d("playhub", "url: " + host() + "v3/" + url);

        RequestBody requestBody = RequestBody.create(TEXT, txt);
        final Request request = new Request.Builder()
                .url(host() + "v3/" + url)
                .post(requestBody)
                .build();

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e("ZwSDK", "EX： " + e.getMessage());
                if(callback == null){
                    return;
                }
                ZwSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed(e.toString());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseData = formatString(response.body().string());
                    Log.e("ZwSDK", "responseData： " + responseData);

                    Type[] genericInterfaces = callback.getClass().getGenericInterfaces();
                    Type[] actualTypeArguments = ((ParameterizedType) genericInterfaces[0]).getActualTypeArguments();
                    final Class clazz = (Class) actualTypeArguments[0];
                    Log.e("ZwSDK", "clazz： " + clazz);

                    T t = null;
                    // Debug replies skip both decoding steps, so sending isDebug that does not
                    // match the server's format makes Gson or Base64 throw, which ends in
                    // onFailed.
                    if(isDebug){
                        t = (T) new Gson().fromJson(responseData, clazz);
                    } else {
                        byte[] decodeByte = Base64.decode(responseData, Base64.DEFAULT);
                        String responseDataStr = new String(decodeByte);
                        Log.e("playhub", "responseDataStr：" + responseDataStr);
                        // Only text beginning with "{" bypasses decryption; anything else is
                        // passed to AESCBCUtils.decrypt.
                        if(!responseDataStr.startsWith("{")){
                            responseDataStr = AESCBCUtils.getInstance().decrypt(responseDataStr);
                            Log.e("playhub", "decrypt：" + responseDataStr);
                            t = (T) new Gson().fromJson(responseDataStr, clazz);
                        } else {
                            t = (T) new Gson().fromJson(responseDataStr, clazz);
                        }
                    }
                    Log.e("ZwSDK", "t： " + t);

                    final T finalT = t;
                    ZwSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(finalT);
                        }
                    });

                } catch (final Exception e) {
                    ZwSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(e.toString());
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts txt to host + url without "v3/" and returns the reply body as a raw String, after
     * removing byte order marks, with no Base64, AES or Gson step.
     */
    public <T> void postText2(String url, String txt, final ZwHttpCallback<String> callback) {

        Log.d("playhub", "url: " + host() + url);

        RequestBody requestBody = RequestBody.create(TEXT, txt);
        final Request request = new Request.Builder()
                .url(host() + url)
                .post(requestBody)
                .build();

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e("ZwSDK", "EX： " + e.getMessage());
                if(callback == null){
                    return;
                }
                ZwSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed(e.toString());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final String responseData = formatString(response.body().string());
                    Log.e("ZwSDK", "responseData： " + responseData);

                    // The type found here is only logged, but the reflective casts still run, so a
                    // callback class that does not declare ZwHttpCallback<String> as its first
                    // interface ends in onFailed instead of onSuccess.
                    Type[] genericInterfaces = callback.getClass().getGenericInterfaces();
                    Type[] actualTypeArguments = ((ParameterizedType) genericInterfaces[0]).getActualTypeArguments();
                    final Class clazz = (Class) actualTypeArguments[0];
                    Log.e("ZwSDK", "clazz： " + clazz);

                    ZwSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(responseData);
                        }
                    });

                } catch (final Exception e) {
                    ZwSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(e.toString());
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts txt to host + url without "v3/" and decodes the reply exactly as postTextNotV3 does:
     * Base64, then decrypt unless the text starts with "{", then Gson.
     */
    public <T> void postChannelText(String url, String txt, final ZwHttpCallback<? super T> callback) {

        Log.d("playhub", "url: " + host() + url);

        RequestBody requestBody = RequestBody.create(TEXT, txt);
        final Request request = new Request.Builder()
                .url(host() + url)
                .post(requestBody)
                .build();

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e("ZwSDK", "EX： " + e.getMessage());
                if(callback == null){
                    return;
                }
                ZwSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed(e.toString());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseData = formatString(response.body().string());
                    Log.e("ZwSDK", "responseData： " + responseData);

                    Type[] genericInterfaces = callback.getClass().getGenericInterfaces();
                    Type[] actualTypeArguments = ((ParameterizedType) genericInterfaces[0]).getActualTypeArguments();
                    final Class clazz = (Class) actualTypeArguments[0];
                    Log.e("ZwSDK", "clazz： " + clazz);

                    T t = null;
                    byte[] decodeByte = Base64.decode(responseData, Base64.DEFAULT);
                    String responseDataStr = new String(decodeByte);
                    Log.e("playhub", "responseDataStr：" + responseDataStr);
                    // Decoded text starting with "{" is parsed directly; all other text is
                    // decrypted first.
                    if(!responseDataStr.startsWith("{")){
                        responseDataStr = AESCBCUtils.getInstance().decrypt(responseDataStr);
                        Log.e("playhub", "decrypt：" + responseDataStr);
                        t = (T) new Gson().fromJson(responseDataStr, clazz);
                    } else {
                        t = (T) new Gson().fromJson(responseDataStr, clazz);
                    }
                    Log.e("ZwSDK", "t： " + t);

                    final T finalT = t;
                    ZwSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(finalT);
                        }
                    });

                } catch (final Exception e) {
                    ZwSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(e.toString());
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends map as a form-encoded body to host + "v3/" + url and parses a non-empty reply as plain
     * JSON. A null map sends an empty form. A SortedMap iterates in key order, so {b=2, a=1} is
     * sent as a=1&b=2.
     */
    public <T> void post(String url, SortedMap<String, String> map, final ZwHttpCallback<? super T> callback) {

        Log.e("playhub", "url：: " + host() + "v3/" + url);

        Log.d("playhub", "json: " + map);

        FormBody.Builder builder = new FormBody.Builder();

        if (map != null) {
            for (String key : map.keySet()) {
                // Entries with null values are left out, so the server sees the key missing rather
                // than empty.
                if(map.get(key) != null){
                    builder.add(key, map.get(key));
                }
            }
        }

        RequestBody requestBody = builder.build();
        final Request request = new Request.Builder()
                .url(host() + "v3/" + url)
                .post(requestBody)
                .build();

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e("ZwSDK", "EX： " + e.getMessage());
                if(callback == null){
                    return;
                }
                ZwSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed(e.toString());
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {

                // This read happens outside the try below, so the empty-body check can run before
                // any parsing.
                String responseData = formatString(response.body().string());

                // TextUtils.isEmpty is true for both null and "", so a missing or empty body takes
                // the else branch and never reaches Gson.
                if (!TextUtils.isEmpty(responseData)) {

                    Log.e("playhub", "responseData： " + responseData);

                    try {

                        // Same callback shape rule as in the other methods: the first generic
                        // interface of the callback's class must have a plain class as its type
                        // argument.
                        Type[] genericInterfaces = callback.getClass().getGenericInterfaces();
                        Type[] actualTypeArguments = ((ParameterizedType) genericInterfaces[0]).getActualTypeArguments();
                        final Class clazz = (Class) actualTypeArguments[0];
                        Log.e("playhub", "clazz： " + clazz);
                        final T t = (T) new Gson().fromJson(responseData, clazz);

                        Log.e("playhub", "t： " + t);

                        ZwSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(t);
                            }
                        });

                    } catch (final Exception e) {
                        ZwSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed(e.toString());
                            }
                        });
                        e.printStackTrace();
                    }
                } else {
                    // An empty reply is treated as a network failure: a short toast is shown and
                    // onFailed gets a fixed message instead of an exception string, so callers
                    // cannot tell it apart from other failures by text alone.
                    ZwSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort(ZwSDK.getInstance().getContext(), "网络连接失败");
                            callback.onFailed("网络连接失败");
                        }
                    });
                }
            }
        });
    }

    /**
     * Form post to host + "v3/" + url whose non-empty reply is Base64-decoded and, unless it
     * starts with "{", decrypted before Gson parses it; the empty-body handling matches post(url,
     * map, callback).
     */
    public <T> void postMap(String url, SortedMap<String, String> map, final ZwHttpCallback<? super T> callback) {

        Log.e("playhub", "url：: " + host() + "v3/" + url);

        Log.d("playhub", "json: " + map);

        FormBody.Builder builder = new FormBody.Builder();

        if (map != null) {
            for (String key : map.keySet()) {
                // As in post with a map, null values are dropped rather than sent as empty fields.
                if(map.get(key) != null){
                    builder.add(key, map.get(key));
                }
            }
        }

        RequestBody requestBody = builder.build();
        final Request request = new Request.Builder()
                .url(host() + "v3/" + url)
                .post(requestBody)
                .build();

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e("ZwSDK", "EX： " + e.getMessage());
                if(callback == null){
                    return;
                }
                ZwSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed(e.toString());
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {

                String responseData = formatString(response.body().string());

                if (!TextUtils.isEmpty(responseData)) {

                    Log.e("playhub", "responseData： " + responseData);

                    try {
                        Type[] genericInterfaces = callback.getClass().getGenericInterfaces();
                        Type[] actualTypeArguments = ((ParameterizedType) genericInterfaces[0]).getActualTypeArguments();
                        final Class clazz = (Class) actualTypeArguments[0];
                        Log.e("playhub", "clazz： " + clazz);
                        T t = null;

                        byte[] decodeByte = Base64.decode(responseData, Base64.DEFAULT);
                        String responseDataStr = new String(decodeByte);
                        Log.e("playhub", "responseDataStr：" + responseDataStr);
                        // Only decoded text beginning with "{" skips decryption; everything else
                        // is passed to AESCBCUtils.decrypt.
                        if(!responseDataStr.startsWith("{")){
                            responseDataStr = AESCBCUtils.getInstance().decrypt(responseDataStr);
                            Log.e("playhub", "decrypt：" + responseDataStr);
                            t = (T) new Gson().fromJson(responseDataStr, clazz);
                        } else {
                            t = (T) new Gson().fromJson(responseDataStr, clazz);
                        }
                        Log.e("ZwSDK", "t： " + t);

                        final T finalT = t;

                        ZwSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(finalT);
                            }
                        });

                    } catch (final Exception e) {
                        ZwSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed(e.toString());
                            }
                        });
                        e.printStackTrace();
                    }
                } else {
                    // Empty body: toast plus onFailed with the fixed message, both posted to the
                    // main thread because the toast needs it.
                    ZwSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort(ZwSDK.getInstance().getContext(), "网络连接失败");
                            callback.onFailed("网络连接失败");
                        }
                    });
                }
            }
        });
    }

    /**
     * Form post to host + url without "v3/"; isDebug true parses the reply as plain JSON, false
     * Base64-decodes and, if needed, decrypts it first, as in postMap with isDebug.
     */
    public <T> void postMapNotV3(String url, SortedMap<String, String> map, final boolean isDebug, final ZwHttpCallback<? super T> callback) {

        Log.e("playhub", "url：: " + host() + url);

        Log.d("playhub", "json: " + map);

        FormBody.Builder builder = new FormBody.Builder();

        if (map != null) {
            for (String key : map.keySet()) {
                if(map.get(key) != null){
                    // Null values are skipped so the form builder only receives real values.
                    builder.add(key, map.get(key));
                }
            }
        }

        RequestBody requestBody = builder.build();
        final Request request = new Request.Builder()
                .url(host() + url)
                .post(requestBody)
                .build();

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e("ZwSDK", "EX： " + e.getMessage());
                if(callback == null){
                    return;
                }
                ZwSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed(e.toString());
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {

                String responseData = formatString(response.body().string());

                if (!TextUtils.isEmpty(responseData)) {

                    Log.e("playhub", "responseData： " + responseData);

                    try {
                        Type[] genericInterfaces = callback.getClass().getGenericInterfaces();
                        Type[] actualTypeArguments = ((ParameterizedType) genericInterfaces[0]).getActualTypeArguments();
                        final Class clazz = (Class) actualTypeArguments[0];
                        Log.e("playhub", "clazz： " + clazz);
                        T t = null;
                        // The debug switch is read when the reply arrives; it is final so the
                        // anonymous Callback can capture it.
                        if(isDebug){
                            t = (T) new Gson().fromJson(responseData, clazz);
                        } else {
                            byte[] decodeByte = Base64.decode(responseData, Base64.DEFAULT);
                            String responseDataStr = new String(decodeByte);
                            Log.e("playhub", "responseDataStr：" + responseDataStr);
                            if(!responseDataStr.startsWith("{")){
                                responseDataStr = AESCBCUtils.getInstance().decrypt(responseDataStr);
                                Log.e("playhub", "decrypt：" + responseDataStr);
                                t = (T) new Gson().fromJson(responseDataStr, clazz);
                            } else {
                                t = (T) new Gson().fromJson(responseDataStr, clazz);
                            }
                        }
                        Log.e("ZwSDK", "t： " + t);

                        final T finalT = t;

                        ZwSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(finalT);
                            }
                        });

                    } catch (final Exception e) {
                        ZwSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed(e.toString());
                            }
                        });
                        e.printStackTrace();
                    }
                } else {
                    // Empty body: same toast and fixed onFailed message as the other map variants.
                    ZwSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort(ZwSDK.getInstance().getContext(), "网络连接失败");
                            callback.onFailed("网络连接失败");
                        }
                    });
                }
            }
        });
    }

    /**
     * Form post to host + url without "v3/" that hands the non-empty reply body to onSuccess as a
     * raw String, with no decoding or parsing.
     */
    public <T> void postMapNotV3Pay(String url, SortedMap<String, String> map, final ZwHttpCallback<String> callback) {

        Log.e("playhub", "url：: " + host() + url);

        Log.d("playhub", "json: " + map);

        FormBody.Builder builder = new FormBody.Builder();

        if (map != null) {
            for (String key : map.keySet()) {
                if(map.get(key) != null){
                    builder.add(key, map.get(key));
                }
            }
        }

        RequestBody requestBody = builder.build();
        final Request request = new Request.Builder()
                .url(host() + url)
                .post(requestBody)
                .build();

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e("ZwSDK", "EX： " + e.getMessage());
                if(callback == null){
                    return;
                }
                ZwSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed(e.toString());
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {

                final String responseData = formatString(response.body().string());

                if (!TextUtils.isEmpty(responseData)) {

                    Log.e("playhub", "responseData： " + responseData);

                    try {
                        // The reflected type is only logged; a callback class whose first
                        // interface is not a parameterized ZwHttpCallback still makes the casts
                        // throw and ends in onFailed.
                        Type[] genericInterfaces = callback.getClass().getGenericInterfaces();
                        Type[] actualTypeArguments = ((ParameterizedType) genericInterfaces[0]).getActualTypeArguments();
                        final Class clazz = (Class) actualTypeArguments[0];
                        Log.e("playhub", "clazz： " + clazz);

                        ZwSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(responseData);
                            }
                        });

                    } catch (final Exception e) {
                        ZwSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed(e.toString());
                            }
                        });
                        e.printStackTrace();
                    }
                } else {
                    // Empty body: toast plus the fixed onFailed message, so a caller never
                    // receives an empty string through onSuccess.
                    ZwSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort(ZwSDK.getInstance().getContext(), "网络连接失败");
                            callback.onFailed("网络连接失败");
                        }
                    });
                }
            }
        });
    }

    /**
     * Form post to host + "v3/" + url; isDebug true parses the reply as plain JSON, false
     * Base64-decodes and, if needed, decrypts it first. An empty body gives the same toast and
     * fixed message as the other map variants.
     */
    public <T> void postMap(String url, SortedMap<String, String> map, final boolean isDebug, final ZwHttpCallback<? super T> callback) {

        Log.e("playhub", "url：: " + host() + "v3/" + url);

        Log.d("playhub", "json: " + map);

        FormBody.Builder builder = new FormBody.Builder();

        if (map != null) {
            for (String key : map.keySet()) {
                if(map.get(key) != null){
                    builder.add(key, map.get(key));
                }
            }
        }

        RequestBody requestBody = builder.build();
        final Request request = new Request.Builder()
                .url(host() + "v3/" + url)
                .post(requestBody)
                .build();

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e("ZwSDK", "EX： " + e.getMessage());
                if(callback == null){
                    return;
                }
                ZwSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed(e.toString());
                    }
                });
            }

            // Covers the unchecked (T) casts of the Gson results below.
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(final Call call, final Response response) throws IOException {

                String responseData = formatString(response.body().string());

                if (!TextUtils.isEmpty(responseData)) {

                    Log.e("playhub", "responseData： " + responseData);

                    try {
                        Type[] genericInterfaces = callback.getClass().getGenericInterfaces();
                        Type[] actualTypeArguments = ((ParameterizedType) genericInterfaces[0]).getActualTypeArguments();
                        final Class clazz = (Class) actualTypeArguments[0];
                        Log.e("playhub", "clazz： " + clazz);
                        T t = null;
                        // With isDebug true the reply must already be JSON; otherwise Gson throws
                        // and the catch reports onFailed.
                        if(isDebug){
                            t = (T) new Gson().fromJson(responseData, clazz);
                        } else {
                            byte[] decodeByte = Base64.decode(responseData, Base64.DEFAULT);
                            String responseDataStr = new String(decodeByte);
                            Log.e("playhub", "responseDataStr：" + responseDataStr);
                            // As in the other decoding paths, only text starting with "{" is
                            // parsed without calling decrypt.
                            if(!responseDataStr.startsWith("{")){
                                responseDataStr = AESCBCUtils.getInstance().decrypt(responseDataStr);
                                Log.e("playhub", "decrypt：" + responseDataStr);
                                t = (T) new Gson().fromJson(responseDataStr, clazz);
                            } else {
                                t = (T) new Gson().fromJson(responseDataStr, clazz);
                            }
                        }
                        Log.e("ZwSDK", "t： " + t);

                        final T finalT = t;

                        ZwSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(finalT);
                            }
                        });

                    } catch (final Exception e) {
                        ZwSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed(e.toString());
                            }
                        });
                        e.printStackTrace();
                    }
                } else {
                    // Empty body: toast and fixed onFailed message on the main thread.
                    ZwSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort(ZwSDK.getInstance().getContext(), "网络连接失败");
                            callback.onFailed("网络连接失败");
                        }
                    });
                }
            }
        });
    }


    /**
     * Builds the full generic type BaseResponse<tClass>, for example BaseResponse<User>, so Gson
     * can fill the wrapper's typed fields; passing BaseResponse.class alone would lose the type
     * argument to erasure.
     */
    private static <T> BaseResponse<T> fromJsonObject(Reader reader, Class<T> tClass) {
        ParameterizedTypeImpl type = new ParameterizedTypeImpl(BaseResponse.class, new Class[]{tClass});
        return new Gson().fromJson(reader, type);
    }

    public static String formatString(String text) {
        return null == text ? null : text.replaceAll("\ufeff", "");
    }

    /**
     * Builds a TLS socket factory from an SSLContext with no key managers, so no client
     * certificate is offered. If getInstance or init throws, the exception is dropped and the
     * method returns null, so a caller must check the result.
     */
    public SSLSocketFactory createSSLSocketFactory() {

        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // 使用系统默认的证书校验
            sc.init(null, null, new SecureRandom());

            // The factory is taken only after init succeeds; a failure above leaves ssfFactory
            // null.
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
        }

        return ssfFactory;
    }
}
