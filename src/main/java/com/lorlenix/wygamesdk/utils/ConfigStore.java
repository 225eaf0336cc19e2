/*
 * Singleton over one private SharedPreferences file named wy_game_sdk. The file is resolved
 * through AppContext on every call, so AppContext.init must already have run.
 */
package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 键值存储（SharedPreferences）
 */
public class ConfigStore {
    private static ConfigStore instance;

    private SharedPreferences sp() {
        return AppContext.getContext().getSharedPreferences("wy_game_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore();
        }
        return instance;
    }

    public void putString(String key, String value) {
        // apply writes to disk asynchronously, but a get made right afterwards already sees the
        // new value.
        sp().edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as "", the same as a stored empty string.
        return sp().getString(key, "");
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        // A missing key reads as 0.
        return sp().getLong(key, 0);
    }
}
