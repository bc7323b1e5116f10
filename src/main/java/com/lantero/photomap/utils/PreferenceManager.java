/*
 * Wraps the private SharedPreferences file "photomap" and reads or writes one key per call.
 */
package com.lantero.photomap.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings; an unset boolean reads false and an unset long 0.
 */
public class PreferenceManager {

    private static final String PREFERENCE_NAME = "photomap";

    private SharedPreferences mPreferences;

    public PreferenceManager(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public boolean getPreferenceBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    public void setPreferenceBoolean(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // this sees the new value.
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public long getPreferenceLong(String key) {
        return mPreferences.getLong(key, 0L);
    }

    public void setPreferenceLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }
}
