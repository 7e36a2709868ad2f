/*
 * Thin wrapper over SharedPreferences with typed getters and a chainable Editor whose apply()
 * writes asynchronously. A null name selects the package name plus _preferences, the same file
 * that PreferenceManager's default preferences use. Separate instances given the same name read
 * and write the same data.
 */
package com.prisavan.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 封装；name 为 null 时使用应用默认配置文件
 */
public class PrefsUtil {

    private final SharedPreferences prefs;

    public PrefsUtil(Context context, String name, int mode) {
        prefs = context.getSharedPreferences(name == null ? context.getPackageName() + "_preferences" : name, mode);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    /**
     * Each call starts a new editor; its changes are written only when apply() is called on that
     * editor.
     */
    public Editor edit() {
        return new Editor(prefs.edit());
    }

    public static class Editor {
        private final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Editor putString(String key, String value) {
            editor.putString(key, value);
            return this;
        }

        public Editor putBoolean(String key, boolean value) {
            editor.putBoolean(key, value);
            return this;
        }

        public Editor putInt(String key, int value) {
            editor.putInt(key, value);
            return this;
        }

        public void apply() {
            editor.apply();
        }
    }
}
