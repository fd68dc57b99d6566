/*
 * Writes a counter through PreferencesUtils, reads it back and collects each key a registered
 * SharedPreferences listener hears. The order matters: initialize, then register, then set, so the
 * set's change is the first key recorded.
 */
package com.cylelix.lom.utils.preferences;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Preferences (tokens, counters) are kept, and a change reaches the listener under the app's own key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferencesUtilsTest {

    @Test
    public void storedValueIsReadBackAndItsChangeIsHeardUnderItsKey() {
        PreferencesUtils.initialize(RuntimeEnvironment.getApplication());
        final List<String> changedKeys = new ArrayList<>();
        SharedPreferences.OnSharedPreferenceChangeListener listener = (preferences, key) -> changedKeys.add(key);
        PreferencesUtils.registerOnSharedPreferenceChangeListener(listener);

        PreferencesUtils.set(PreferencesUtils.Keys.UNREAD_COMMUNICATION_COUNT_KEY, 3);

        // The stored 3 comes back boxed, so it is compared with Integer.valueOf(3).
        assertEquals(Integer.valueOf(3), PreferencesUtils.get(PreferencesUtils.Keys.UNREAD_COMMUNICATION_COUNT_KEY));
        assertEquals(PreferencesUtils.Keys.UNREAD_COMMUNICATION_COUNT_KEY, changedKeys.get(0));

        // The listener is unregistered before the removal, so the removal adds no key and the list
        // should hold exactly one.
        PreferencesUtils.unregisterOnSharedPreferenceChangeListener(listener);
        PreferencesUtils.remove(PreferencesUtils.Keys.UNREAD_COMMUNICATION_COUNT_KEY);
        assertEquals(1, changedKeys.size());
    }
}
