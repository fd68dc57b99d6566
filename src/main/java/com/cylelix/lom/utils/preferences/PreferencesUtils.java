/*
 * Keeps app settings in Hawk, backed by a ListenableStorage so that change listeners can be
 * registered on the same storage Hawk writes to. initialize must run before anything else. It
 * creates the storage, builds Hawk on it, and moves every entry from the default SharedPreferences
 * into Hawk. All the get, set, contains and remove helpers delegate to Hawk by key. The listener
 * methods go through the static storer field, which only exists after initialize.
 */
package com.cylelix.lom.utils.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.orhanobut.hawk.Hawk;

import java.util.Map;
import java.util.UUID;

public class PreferencesUtils {

    public static class Keys {
        public static final String USER_LOGIN_TIME = "user_login_time";
        public static final String LOGIN_OPENED_ANOTHER_SCREEN = "login_opened_another_screen";
        public static final String HAS_LAUNCHED_BROWSER_INTENT = "has_launched_browser_intent";

        public static final String UNREAD_COMMUNICATION_COUNT_KEY = "unreadCommunicationsCount";
        public static final String USER_SESSION_EXPIRED_POPUP_DISPLAYED = "user_session_expired_popup_displayed";
        public static final String AUTHENTICATION_TOKEN = "hawk_authentication_token";
        public static final String ANALYTICS_KEY = "analytics";
        public static final String HAS_SHOWN_INTRO_KEY = "has_shown_intro";
        public static final String HAS_SHOWN_AVATAR_KEY = "has_shown_avatar";
        public static final String PUSH_HOUR_KEY = "push_hour";
        public static final String CURRENT_TOS_VERSION = "current_tos_version";
        public static final String HAS_SEEN_WELCOME = "has_seen_welcome";

        public static final String SHOULD_DISMISS_ON_APPPLICATION_RESUME = "should_dismiss_on_application_resume";
        public static final String SHOULD_LOG_USER_OUT = "should_log_user_out";

        /**
         * Private, so only getUUID reads or writes this entry.
         */
        private static final String UUID_KEY = "uuid";
    }


    /**
     * Set by initialize and used by the listener methods; it is null until initialize has run.
     */
    private static ListenableStorage storer;

    public static class DefaultValues {
        public static final boolean HAS_SHOWN_INTRO = false;
        public static final boolean HAS_SHOWN_AVATAR = false;
    }

    public static void initialize(Context context) {
        storer = new ListenableStorage(context);
        Hawk.init(context).setStorage(storer).build();
        // Hawk must already be built here, because the migration writes through Hawk.put. The step
        // runs on every initialize, but after the first clear it has nothing to copy unless
        // something writes to the default preferences again.
        migrateOldPreferences(context);
    }

    private static void migrateOldPreferences(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Map<String, ?> entries = preferences.getAll();
        for (String key : entries.keySet()) {
            // Values keep the type SharedPreferences returned, such as Boolean, Integer or String.
            // A key that already exists in Hawk is overwritten by the old value.
            Hawk.put(key, entries.get(key));
        }
        // The clear happens only after every entry is copied, so nothing is removed before it is
        // in Hawk. apply() writes to disk asynchronously.
        preferences.edit().clear().apply();
    }

    public static boolean contains(String key) {
        return Hawk.contains(key);
    }

    /**
     * T is inferred from the caller's assignment, so a stored value of another type fails with
     * ClassCastException at the call site, not inside this method.
     */
    public static <T> T get(String key) {
        return Hawk.get(key);
    }

    public static <T> T get(String key, T defaultValue) {
        return Hawk.get(key, defaultValue);
    }

    public static <T> void set(String key, T value) {
        Hawk.put(key, value);
    }

    public static void remove(String key) {
        Hawk.delete(key);
    }

    public static void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        storer.registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        storer.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * The first call generates a random UUID string and stores it. Later calls return the same
     * value until the key is removed.
     */
    public static String getUUID() {
        if (!contains(Keys.UUID_KEY)) {
            set(Keys.UUID_KEY, UUID.randomUUID().toString());
        }
        return get(Keys.UUID_KEY);
    }

    /**
     * Removes each given key in order; an empty argument list does nothing.
     */
    public static void clean(final String... keys) {
        for (int i = 0; i < keys.length; i++) {
            PreferencesUtils.remove(keys[i]);
        }
    }

}
