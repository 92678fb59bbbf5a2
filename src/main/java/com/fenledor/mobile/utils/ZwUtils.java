/*
 * Static helpers that share one private preference file and one click timestamp. They cover
 * resource ids by name, a 500 ms click throttle, preference reads and writes with fixed defaults,
 * and format checks for phone numbers and 18-character ID numbers. They also include installed-app
 * checks and this app's version and icon.
 */
package com.fenledor.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.fenledor.game.sdk.ZwApplication;
import com.fenledor.game.sdk.ZwSDKTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ZwUtils {
    private static final String SP_NAME = "fenledor_sp";
    /**
     * This timestamp is shared by every caller of isFastClick, so the throttle is global rather
     * than per view. Its starting value of 0 lets the first click through.
     */
    private static long lastClickTime;

    /**
     * 按名字查资源 id
     */
    public static int addRInfo(String type, String name) {
        return addRInfo(ZwApplication.getAppContext(), type, name);
    }

    public static int addRInfo(Context context, String type, String name) {
        // getIdentifier gives 0 when this package has no resource of that type and name, and views
        // treat 0 as no drawable.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * true：可以响应这次点击（距上次响应超过 500ms）
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // A rejected click does not move lastClickTime. For example, clicks at 1000, 1300 and 1500
        // ms give true, false and true, since 1500 - 1000 is not under 500.
        if (now - lastClickTime < 500) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringKeyForValue(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static boolean getStringKeyForBoolValue(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static void setSharePreferences(Context context, String key, boolean value) {
        // apply updates memory at once and saves to disk later, so a read made right afterwards
        // already sees the new value.
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void setSharePreferences(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /**
     * 大陆手机号
     */
    public static boolean isMobile(String phone) {
        // matches requires the whole string to fit: 11 digits, the first being 1 and the second 3
        // to 9. So 13800000000 passes and 12800000000 fails.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * 密码只能大小写字母和数字（长度由调用方检查）
     */
    public static boolean isPassword(String pwd) {
        return pwd != null && pwd.matches("[A-Za-z0-9]+");
    }

    /**
     * 18 位身份证号：校验码 + 出生日期
     */
    public static boolean isIdNO(Context context, String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        // Checksum: each of the first 17 digits is multiplied by its weight and the products are
        // summed. The sum mod 11 then picks the expected last character from the string below. For
        // example, seventeen zeros give a sum of 0, so the last character must be 1.
        int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weight[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Strict parsing rejects impossible dates such as 20230230 instead of rolling them over
        // into March.
        format.setLenient(false);
        try {
            Date birth = format.parse(id.substring(6, 14));
            // The birth year must be 1900 or later, and the birth date must be before now.
            return Integer.parseInt(id.substring(6, 10)) >= 1900 && birth.before(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    private static boolean isInstalled(Context context, String pkg) {
        try {
            // From Android 11 on, packages this app cannot see are reported as not found unless
            // the manifest declares visibility for them.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWxInstall(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean checkAliPayInstalled(Context context) {
        return isInstalled(context, "com.eg.android.AlipayGphone");
    }

    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 游戏版本号（versionName），不为 null
     */
    public static String getGameVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        if (info == null) {
            return "";
        }
        // A null versionName falls back to the code as text, so 12 becomes "12"; a failed lookup
        // gives "" instead.
        return info.versionName != null ? info.versionName : String.valueOf(info.versionCode);
    }

    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    public static String getStringFromMetaData(Context context, String key) {
        return ZwSDKTools.getMetaData(context, key);
    }

    public static Drawable getAppIcon(Context context) {
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }
}
