/*
 * Performs a blocking HTTP GET that appends URL-encoded parameters to the address and returns the
 * whole body as UTF-8 text, or "" on any error.
 */
package com.fenledor.game.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

    /**
     * 同步 GET，参数拼成查询串；失败返回 ""
     */
    public static String httpGet(String url, Map<String, String> params) {
        try {
            StringBuilder sb = new StringBuilder(url);
            // Picks '&' if the url already holds a query, else '?'; e.g. "a?x=1" with {k:v}
            // becomes "a?x=1&k=v".
            char sep = url.contains("?") ? '&' : '?';
            for (Map.Entry<String, String> e : params.entrySet()) {
                sb.append(sep).append(e.getKey()).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                sep = '&';
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
            conn.setConnectTimeout(6000);
            conn.setReadTimeout(20000);
            // A status of 400 or above makes getInputStream throw, so error responses also end in
            // the "" return.
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
