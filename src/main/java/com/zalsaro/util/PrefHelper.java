/*
 * Reads and writes the app's default shared preferences: a missing string comes back empty and a
 * missing int as 0. putString uses apply, which updates memory at once and writes to disk in the
 * background.
 */
package com.zalsaro.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalsaro.App;

public class PrefHelper {
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance());
    }

    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
