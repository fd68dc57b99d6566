/*
 * Backs Hawk's Storage with a private SharedPreferences file: put stores String.valueOf of the
 * value, get returns the stored string, and count counts every key in the file. Each write uses
 * commit, so it blocks until the file is written and its boolean reports whether that succeeded.
 * The listener methods register on the same preferences object, so listeners hear changes made
 * through this storage.
 */
package com.cylelix.lom.utils.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.orhanobut.hawk.Storage;

/**
 * Hawk storage in a private SharedPreferences file whose changes can be listened to. Hawk hands
 * in its values already serialized, as strings.
 */
public class ListenableStorage implements Storage {

    private static final String PREFERENCES_NAME = "Hawk2";

    private final SharedPreferences preferences;

    public ListenableStorage(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public <T> boolean put(String key, T value) {
        return preferences.edit().putString(key, String.valueOf(value)).commit();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T get(String key) {
        // Returns null for an absent key; the cast is unchecked, so a caller expecting a type
        // other than String fails at its own assignment.
        return (T) preferences.getString(key, null);
    }

    @Override
    public boolean delete(String key) {
        return preferences.edit().remove(key).commit();
    }

    @Override
    public boolean deleteAll() {
        return preferences.edit().clear().commit();
    }

    @Override
    public long count() {
        return preferences.getAll().size();
    }

    @Override
    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
