/*
 * Wraps a shared-preferences file for writing longs, strings, ints and booleans and for reading
 * booleans and ints. prefs and editor are static, so every instance uses the file from the latest
 * open call. Each put commits synchronously before returning.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;

    public static PreferenceStore open(Context context, String fileName) {
        prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        editor = prefs.edit();
        return new PreferenceStore();
    }

    public void putLong(String fileName, long time) {
        editor.putLong(fileName, time).commit();
    }

    public void putString(String key, String value) {
        editor.putString(key, value).commit();
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).commit();
    }


    /**
     * Reading a key that was stored under another type throws ClassCastException.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }
}
