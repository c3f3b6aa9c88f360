/*
 * Wraps one private SharedPreferences file named "settings" in static accessors. install puts it
 * into a static field that every getter and putInt read. install must therefore run first, because
 * before it the field is null and any accessor throws NullPointerException. A later install
 * replaces the field.
 */
package com.bratenix.eflatoolkit.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store over SharedPreferences; its static getters and setters work once
 * install(Context) has run.
 */
public final class Settings {
    private static SharedPreferences preferences;

    public static void install(Context context) {
        // The application context is taken so that the static field never holds an activity.
        preferences = context.getApplicationContext()
                .getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        // apply changes the in-memory values at once and writes to disk in the background, so a
        // following getInt already sees the new value.
        preferences.edit().putInt(key, value).apply();
    }
}
