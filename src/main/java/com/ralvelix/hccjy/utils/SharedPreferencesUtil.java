/*
 * Wraps one named SharedPreferences file with chained writes and typed reads. Every add, remove
 * and clear goes into one lazily created editor, and nothing is stored until commit() applies it,
 * so usage looks like add(...).add(...).commit(). The red overloads read straight from the
 * preferences, so they do not see writes still waiting in the editor.
 */
package com.ralvelix.hccjy.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SharedPreferencesUtil {
    private SharedPreferences preferences;
    /**
     * Created on the first write and kept afterwards, so writes made after a commit reuse the same
     * editor.
     */
    private SharedPreferences.Editor editor;

    /**
     * Private mode, so only this app can read the file.
     */
    public SharedPreferencesUtil(Context context, String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferencesUtil(Context context, String name, int mode) {
        this.preferences = context.getSharedPreferences(name, mode);
    }

    /**
     * Only stages the value and returns this so calls can be chained.
     */
    public SharedPreferencesUtil add(String key, String value) {
        if (editor == null)
            editor = preferences.edit();
        editor.putString(key, value);
        return this;
    }

    public SharedPreferencesUtil add(String key, int value) {
        if (editor == null)
            editor = preferences.edit();
        editor.putInt(key, value);
        return this;
    }

    public SharedPreferencesUtil add(String key, long value) {
        if (editor == null)
            editor = preferences.edit();
        editor.putLong(key, value);
        return this;
    }

    public SharedPreferencesUtil add(String key, boolean value) {
        if (editor == null)
            editor = preferences.edit();
        editor.putBoolean(key, value);
        return this;
    }

    public SharedPreferencesUtil add(String key, float value) {
        if (editor == null)
            editor = preferences.edit();
        editor.putFloat(key, value);
        return this;
    }

    public SharedPreferencesUtil add(String key, Set<String> value) {
        if (editor == null)
            editor = preferences.edit();
        editor.putStringSet(key, value);
        return this;
    }

    public SharedPreferencesUtil remove(String key) {
        if (editor == null)
            editor = preferences.edit();
        editor.remove(key);
        return this;
    }

    /**
     * Staged like the other writes; the stored data is untouched until commit.
     */
    public SharedPreferencesUtil clear() {
        if (editor == null)
            editor = preferences.edit();
        editor.clear();
        return this;
    }

    /**
     * The default comes back when the key is absent. The default's type picks the overload and so
     * the getter, e.g. 0L reads a long.
     */
    public int red(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long red(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public boolean red(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public float red(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    public Set<String> red(String key, Set<String> defValue) {
        return preferences.getStringSet(key, defValue);
    }

    /**
     * apply() writes asynchronously; with no staged write this does nothing.
     */
    public void commit() {
        if (editor != null)
            editor.apply();
    }
}
