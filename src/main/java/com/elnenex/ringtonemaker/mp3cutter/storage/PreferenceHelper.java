/*
 * Wraps a single SharedPreferences file behind a process-wide instance. Writes are saved
 * immediately, and reads fall back to false or "" when a key is missing.
 */
package com.elnenex.ringtonemaker.mp3cutter.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    private Context context;
    private final SharedPreferences.Editor editor;
    private final SharedPreferences preferences;
    /**
     * The key passed to the first getInstance call fixes the preferences file for good. Later
     * calls with a different key still return that first instance.
     */
    static private PreferenceHelper instance;

    private PreferenceHelper(Context context, String key) {
        this.context = context;
        editor = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        preferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    public static PreferenceHelper getInstance(Context context, String key) {
        if (instance == null) {
            instance = new PreferenceHelper(context, key);
        }
        return instance;
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        // apply queues an asynchronous write and commit then writes synchronously, so the value is
        // on disk when this returns.
        editor.apply();
        editor.commit();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.apply();
        editor.commit();
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

}
