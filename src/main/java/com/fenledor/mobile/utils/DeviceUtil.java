/*
 * Static helpers that gather device facts for request parameters: a persisted device id, the
 * Android ID, a hardware-hash id, build brand, model and release, network type, an emulator check
 * and a DRM-derived id. None keeps state of its own beyond the id getCachedDeviceId stores through
 * Zwsp.
 */
package com.fenledor.mobile.utils;

import android.content.Context;
import android.media.MediaDrm;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.fenledor.mobile.base.ZwBaseInfo;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * 设备信息（公共请求参数），都不返回 null；新系统读不到的 IMEI/MEID/MAC 返回 ""
 */
public class DeviceUtil {

    public static String getMarkParams(Context context) {
        return getCachedDeviceId(context);
    }

    /**
     * ZwConnectSDK 缓存的 oaid/uuid；没有时用一次生成并保存的 UUID
     */
    public static String getCachedDeviceId(Context context) {
        String spName = ZwBaseInfo.gGame_pkg + "fenledor_device_id_cache";
        String id = Zwsp.GetString(context, spName, "oaid");
        // "_default_" counts as no stored value; a stored oaid wins, otherwise the saved uuid, and
        // a random one is made and written only when neither exists, so later calls return that
        // same value.
        if (!"_default_".equals(id)) {
            return id;
        }
        id = Zwsp.GetString(context, spName, "uuid");
        if ("_default_".equals(id)) {
            id = UUID.randomUUID().toString();
            Zwsp.AddString(context, spName, "uuid", id);
        }
        return id;
    }

    /**
     * 作为 android_id 上报
     */
    public static String getImei2(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Identical build fields give the same name-based UUID, so the value survives reinstalls.
     */
    public static String getUniquePsuedoID() {
        String s = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT + Build.FINGERPRINT;
        return UUID.nameUUIDFromBytes(s.getBytes()).toString();
    }

    public static String getMeid(Context context) {
        return "";
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getProperty() {
        return Build.MODEL;
    }

    public static boolean checkIsNotRealPhone(Context context) {
        // True when any build field matches an emulator marker, e.g. HARDWARE "ranchu" or a
        // FINGERPRINT starting with "generic"; the context is not used.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.contains("sdk");
    }

    public static String getMacAddress(Context context) {
        return "";
    }

    public static String NetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // "NONE" with no active network, otherwise the system's type name such as "WIFI".
        return info == null || info.getTypeName() == null ? "NONE" : info.getTypeName();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Widevine deviceUniqueId 生成的 UUID，失败返回 null
     */
    public static String getMediaDrmID() {
        MediaDrm drm = null;
        try {
            drm = new MediaDrm(new UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L));
            // Reads two longs from the property bytes into a UUID prefixed with "zw"; any failure,
            // including too few bytes, returns null, and finally releases the DRM object in every
            // case.
            ByteBuffer buffer = ByteBuffer.wrap(drm.getPropertyByteArray("deviceUniqueId"));
            return "zw" + new UUID(buffer.getLong(), buffer.getLong());
        } catch (Exception e) {
            return null;
        } finally {
            if (drm != null) {
                drm.release();
            }
        }
    }
}
