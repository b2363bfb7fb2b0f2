/*
 * Wraps one app-wide SharedPreferences file, "dynamiclink_info", for storing strings and booleans
 * by key. getInstance lazily builds the shared instance from App's context. A single Editor made
 * in the constructor serves every write, and each write calls apply, so the change shows in memory
 * at once and reaches disk in the background.
 */
package com.sybevo.dev.gongsapd.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.sybevo.dev.gongsapd.App;

public class SharedPreferenceHelper {
    public static SharedPreferenceHelper instance;

    public static SharedPreferenceHelper getInstance() {
        if (instance == null)
            instance = new SharedPreferenceHelper(App.getContext());

        return instance;
    }

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public SharedPreferenceHelper(Context _context) {
        pref = _context.getSharedPreferences("dynamiclink_info", Context.MODE_PRIVATE);
        editor = pref.edit();

        editor.apply();
    }

    public void saveString(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns an empty string, not null, for an absent key. Use isEmpty to tell absence apart from
     * a stored empty value.
     */
    public String loadString(String key) {
        return pref.getString(key, "");
    }

    public void removeString(String key) {
        editor.remove(key);
        editor.apply();
    }

    public void saveBoolean(String key, boolean condition) {
        editor.putBoolean(key, condition);
        editor.apply();
    }

    public boolean loadBoolean(String key) {
        return pref.getBoolean(key, false);
    }

    public void removeBoolean(String key) {
        editor.remove(key);
        editor.apply();
    }

    public boolean isEmpty(String key) {
        return !pref.contains(key);
    }



}
