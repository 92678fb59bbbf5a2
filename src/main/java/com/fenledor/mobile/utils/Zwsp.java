/*
 * Named-file string store: a missing key reads as "_default_", and writes use commit, which blocks
 * until saved and returns whether it succeeded.
 */
package com.fenledor.mobile.utils;

import android.content.Context;

public class Zwsp {

    public static String GetString(Context context, String spName, String key) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, "_default_");
    }

    public static boolean AddString(Context context, String spName, String key, String value) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
