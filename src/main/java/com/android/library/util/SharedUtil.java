/*
 * Singleton over one preferences file: getters read straight through, and setters write with
 * apply(), which updates the in-memory values at once and writes to disk in the background.
 */
package com.android.library.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.library.base.CommonData;

/**
 * The preferences file CommonData.CONFIG_NAME. getInstance binds to the given context's
 * application.
 */
public class SharedUtil {

    private static SharedUtil mInstance;
    private SharedPreferences mPreferences;

    private SharedUtil(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public static synchronized SharedUtil getInstance(Context context) {
        // Using the application context keeps the singleton from holding an activity; a context
        // without one is used as it is.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences preferences = app.getSharedPreferences(CommonData.CONFIG_NAME, Context.MODE_PRIVATE);
        // The wrapper is rebuilt only when the preferences object differs from the cached one, so
        // repeated calls for the same application reuse one instance.
        if (mInstance == null || mInstance.mPreferences != preferences) {
            mInstance = new SharedUtil(preferences);
        }
        return mInstance;
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }
}
