/*
 * Stores and reads the SDK's settings in one private SharedPreferences file named by prefsName.
 * Every call opens that file again through prefs, so changing prefsName sends all later reads and
 * writes to another file. The getters return null, false or 0 for a key that is absent.
 */
package com.obsalio.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences of the SDK, under prefsName
 */
public final class SpUtil {
    public static String prefsName = "SDK7477_PREFS";

    private SpUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * The typed setter is chosen by the value's runtime class. Any other type, Float included,
     * reaches the String cast and throws ClassCastException. A null value goes to putString. apply
     * writes to disk in the background, but the getters see the new value at once.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.apply();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0);
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }
}
