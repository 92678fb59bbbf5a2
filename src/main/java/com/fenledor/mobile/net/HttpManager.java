/*
 * Holds one lazily built OkHttpClient and sends JSON POST requests through it asynchronously,
 * reporting results to an HttpCallback. post joins TEST_HOST with a relative path, enqueues the
 * call, strips U+FEFF characters from the reply, and then gives the callback either the raw text
 * or a Gson-parsed object. The choice depends on the type the callback reports. Network errors,
 * parse errors and exceptions from the callback all reach onFailed with code 500.
 */
package com.fenledor.mobile.net;

import android.util.Log;

import com.google.gson.Gson;
import com.fenledor.mobile.net.callback.HttpCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

public class HttpManager {

    /**
     * Volatile so that the double-checked locking in getInstance never lets another thread see a
     * partly built instance.
     */
    private static volatile HttpManager mInstance;
    private OkHttpClient mOkHttpClient;
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Private so only getInstance creates it. A call fails through onFailure after 6 s trying to
     * connect, 20 s waiting on a read or 60 s on a write.
     */
    private HttpManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder() ;
        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.connectTimeout(6, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        mOkHttpClient = builder.build();
    }

    public static HttpManager getInstance() {
        if (mInstance == null) {
            synchronized (HttpManager.class) {
                // This second check inside the lock stops two threads that both saw null from
                // building two clients.
                if (mInstance == null) {
                    mInstance = new HttpManager();
                }
            }
        }
        return mInstance;
    }

    //get请求
    public void get() {

    }

    //post
    public void post(String url, String json, final HttpCallback callback) {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(BuildConfig.TEST_HOST + url)
                .post(body)
                .build();
        // enqueue returns at once, and both callbacks run on an OkHttp worker thread, not on the
        // caller's thread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("fenledor", "EX： " + e.getMessage());
                if (null != callback) {
                    // Any IOException, such as a timeout or a refused connection, is reported as
                    // code 500 with the exception's message, which may be null.
                    callback.onFailed(500, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = formatString(response.body().string());
                Log.e("ZwSDK", "response： " + string);
                if (null != callback) {
                    Type type = callback.getGenericityType();
                    // Object/String callbacks receive the raw text, others are parsed by Gson
                    boolean simple = false;
                    // A parameterized type such as List<Foo> is not a Class, so it skips this
                    // check and goes to Gson.
                    if (type instanceof Class<?>) {
                        String name = ((Class<?>) type).getSimpleName();
                        switch (name) {
                            case "Object":
                            case "String":
                                simple = true;
                                break;
                        }
                    }
                    if (simple) {
                        try {
                            // Exceptions thrown by onResolve itself are caught too and turned into
                            // onFailed(500).
                            callback.onResolve(string);
                        } catch (Exception e) {
                            callback.onFailed(500, e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Gson gson = new Gson();
                            callback.onResolve(gson.fromJson(string, type));
                        } catch (Exception e) {
                            callback.onFailed(500, e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Removes every U+FEFF, not only a leading one, and passes null through. For example, U+FEFF
     * followed by {} becomes {}.
     */
    public static String formatString(String text) {
        return (text == null) ? null : text.replaceAll("\uFEFF", "");
    }

}
