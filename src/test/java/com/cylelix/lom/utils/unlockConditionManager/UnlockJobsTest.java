package com.cylelix.lom.utils.unlockConditionManager;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.os.SystemClock;

import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.sequences.SequenceJobs;
import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Nearable;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The unlock jobs: the onboarding training's "Field visit" coaching is locked by a nearable
 * (sticker beacon) whose code also unlocks it; a tap on its sequence starts the unlock.
 */
public class UnlockJobsTest extends SequenceJobs {

    /**
     * Tapping this sequence opens the unlock screen for the "Field visit" coaching instead of the
     * sequence.
     */
    private static final String LOCKED_SEQUENCE = "In the showroom";

    @Test
    public void nearableCloseByUnlocksTheCoaching() {
        // With Bluetooth on, the unlock screen waits for the nearable, so the scan delivered below
        // has a listener.
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        openOnboarding();

        tap(LOCKED_SEQUENCE);
        idleUntilShown(localized("NearableUnlockViewController.approachDeviceNearBeacon.caption"));
        // A second later, a scan sees the sticker: -60 dBm from a sticker sending -59 dBm at one
        // metre, about a metre away (near).
        long scan = SystemClock.uptimeMillis() + 1000;
        idleUntil(() -> SystemClock.uptimeMillis() >= scan, "a second");
        // The identifier ties the scan to the locked coaching; any other one would leave it
        // locked.
        BeaconManager.deliverNearables(Collections.singletonList(new Nearable("nearable-showroom", -60, -59)));

        idleUntil(() -> !coaching().isLocked(), "the coaching to unlock");
        assertTrue(visibleTexts().contains(localized("NearableUnlockViewController.coachingUnlocked.caption")));
    }

    @Test
    public void codeUnlocksTheCoachingWithoutBluetooth() {
        // With Bluetooth off there is no scan, so the way in is through Continue and then the
        // pin-code entry.
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        openOnboarding();

        tap(LOCKED_SEQUENCE);
        tapWhenShown(localized("globals.continue"));
        tapWhenShown(localized("NearableUnlockViewController.pincode.button.title"));
        idleUntilShown("Ask your trainer for the showroom code.");
        // Each digit is its own keypad button, tapped by its text; 2468 is the showroom code the
        // server data expects.
        for (char digit : "2468".toCharArray()) {
            tap(String.valueOf(digit));
        }

        idleUntil(() -> !coaching().isLocked(), "the coaching to unlock");
    }

    /** Taps the button or row once the screen shows its text (buttons upper-case theirs). */
    private void tapWhenShown(String text) {
        idleUntil(() -> visibleTexts().stream().anyMatch(text::equalsIgnoreCase), "\"" + text + "\" on screen");
        tap(text);
    }

    private Coaching coaching() {
        // Looked up again on every call, so the waits above see the unlock once it is stored.
        return EntitiesFactory.entityForUID("Coaching", "coaching-bonus");
    }

    /**
     * Logs alice in, downloads the onboarding training and shows its detail screen; she has let
     * the app use the location (Bluetooth scans need it).
     */
    private void openOnboarding() {
        // Granted before launch() so the app's first permission check already sees it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        launch();
        logInAndOpenTraining("alice", "alice-pass", "training-onboarding");
        idleUntilShown(LOCKED_SEQUENCE);
    }
}
