/*
 * Builds MD5 request signatures from parameter maps. sgin joins the non-empty pairs, URL-encoded,
 * in the map's own iteration order and appends ZwBaseInfo.MD5Key. sginServer sorts the keys,
 * lowercases them, URL-encodes the values and appends a fixed key suffix. Both hash the final
 * string with EncryptUtils.md5, so any change to ordering, encoding or separators changes every
 * signature.
 */
package com.fenledor.mobile.utils;

import android.text.TextUtils;

import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.utils.EncryptUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Md5Utils {

    public Md5Utils() {
    }

    /**
     * Pairs are taken in the iteration order of the Map implementation passed in, so two maps with
     * equal entries but different orders produce different signatures.
     */
    public static String sgin(Map<String, String> params) {
        String buff = null;
        try {
            buff = urlParamsFormat(params, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The key is appended directly after the last value with no separator; for example, {a=1}
        // hashes "a=1" followed by the key.
        buff += ZwBaseInfo.MD5Key;
        return EncryptUtils.md5(buff);
    }

    public static String sginServer(Map<String, String> params) {
        // Keys are sorted case-sensitively before they are lowercased; for example, {B=2, a=1}
        // becomes b=2&a=1&key=SERVER_SIGN_KEY before hashing.
        String buff = formatUrlMap(params, true, true);

        buff += "&key=SERVER_SIGN_KEY";
        return EncryptUtils.md5(buff);
    }


    /**
     * Pairs with an empty key or value are dropped. The & is added only when the builder already
     * holds a pair, so skipped entries leave no stray separator.
     */
    public static String urlParamsFormat(Map<String, String> params, String charset) throws UnsupportedEncodingException {
        StringBuilder paramBuilder = new StringBuilder();

        for (String key : params.keySet()) {
            String val = params.get(key);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(val)) {
                String encodedName = URLEncoder.encode(key, charset);
                String encodedValue = URLEncoder.encode(val, charset);

                if (paramBuilder.length() > 0) {
                    paramBuilder.append("&");
                }

                paramBuilder.append(encodedName).append("=").append(encodedValue);
            }
        }
        return paramBuilder.toString();
    }

    /**
     * 签名转换
     *
     * @param paraMap   要排序的Map对象
     * @param urlEncode 是否需要URLENCODE
     * @param keyToLower 是否需要将Key转换为全小写
     *            true:key转化成小写，false:不转化
     */
    public static String formatUrlMap(Map<String, String> paraMap, boolean urlEncode, boolean keyToLower) {
        String buff = "";
        Map<String, String> tmpMap = paraMap;
        try {
            // The entries are copied into a list, so sorting does not reorder the caller's map.
            List<Map.Entry<String, String>> infoIds = new ArrayList<>(tmpMap.entrySet());
            // 对所有传入的参数按照字段名的 ASCII 码从小到大排序（字典序）
            Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                    // String.compareTo orders by UTF-16 code unit, so uppercase keys sort before
                    // lowercase ones.
                    return (o1.getKey().toString().compareTo(o2.getKey()));
                }
            });
            // 构造URL 键值对的格式
            StringBuilder buf = new StringBuilder();
            for (Map.Entry<String, String> item : infoIds) {
                // Empty keys are skipped. A null value with urlEncode set makes encode throw, and
                // the catch below turns that into a null result for the whole map.
                if (!TextUtils.isEmpty(item.getKey())) {
                    String key = item.getKey();
                    String val = item.getValue();
                    if (urlEncode) {
                        val = URLEncoder.encode(val, "utf-8");
                    }
                    if (keyToLower) {
                        buf.append(key.toLowerCase() + "=" + val);
                    } else {
                        buf.append(key + "=" + val);
                    }
                    buf.append("&");
                }
            }
            buff = buf.toString();
            if (!buff.isEmpty()) {
                // Removes the trailing & added after the last pair; an empty map returns an empty
                // string.
                buff = buff.substring(0, buff.length() - 1);
            }
        } catch (Exception e) {
            return null;
        }
        return buff;
    }

    private static final String PARAMETER_SEPARATOR = "&";
    private static final String NAME_VALUE_SEPARATOR = "=";
}
