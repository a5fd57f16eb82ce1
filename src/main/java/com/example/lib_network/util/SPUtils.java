/*
 * Static wrapper over one private preferences file. Every getter reads and every put writes
 * through the static sp, so init must run before any other call or sp is null. Puts use apply,
 * which writes to disk asynchronously.
 */
package com.example.lib_network.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value settings kept in one SharedPreferences file. init must run first.
 */
public class SPUtils {
    public static final String SP_PAY_ID = "SP_PAY_ID";

    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("lanct_sp", Context.MODE_PRIVATE);
    }

    /** Returns null when the key is unset. */
    public static String getString(String key) {
        return sp.getString(key, null);
    }

    /**
     * An unset key reads as false here and as 0 in getInt, so unset and a stored false or 0 cannot
     * be told apart.
     */
    public static boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public static int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public static void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public static void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public static void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
