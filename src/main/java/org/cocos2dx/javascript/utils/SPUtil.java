/*
 * Reads and writes boolean flags in the private "app_data" preferences file, which the tests also
 * read directly. put and get cast their Object argument to Boolean. Any other type throws
 * ClassCastException, and a null throws NullPointerException on unboxing.
 */
package org.cocos2dx.javascript.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags kept in the app's SharedPreferences.
 */
public class SPUtil {

    // Privacy consent given.
    public static final String _agreedSymbol = "agreed";
    // Real-name check passed.
    public static final String renzhengSymbol = "renzheng";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("app_data", Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        // apply writes to disk later but updates the in-memory preferences at once, so a get right
        // after put already sees the new value.
        prefs(context).edit().putBoolean(key, (Boolean) value).apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        // Returns defaultValue when the key was never set or was removed; for example, get(ctx,
        // renzhengSymbol, false) gives false after remove.
        return prefs(context).getBoolean(key, (Boolean) defaultValue);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
