/*
 * Ranges nearables through the Estimote SDK for one listener. initialize must run first, because
 * sharedInstance only returns the stored instance and gives null before that. startRanging hands
 * the listener to the beacon manager and connects with this object as the callback. onServiceReady
 * then starts discovery and keeps the scan ID, which stopRanging uses to stop discovery before
 * clearing it. When the configuration disables Estimote, no beacon manager exists and each public
 * method only logs an error.
 */
package com.cylelix.lom.utils.nearables;

import android.content.Context;

import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.EstimoteSDK;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.utils.configurationManager.AppConfig;

public class NearablesManager implements BeaconManager.ServiceReadyCallback {

    private static NearablesManager sharedInstance;
    private static final String TAG = NearablesManager.class.getSimpleName();

    public static void initialize(Context context) {
        // Each call builds a new instance and replaces the shared one.
        sharedInstance = new NearablesManager(context);
    }

    public static NearablesManager sharedInstance() {
        return sharedInstance;
    }

    // Scan ID to manage the scan request
    private String scanID;
    // Beacon manager
    private BeaconManager beaconManager;
    // Flag set if the Estimote has been properly configured
    private boolean estimoteConfigured = AppConfig.sharedInstance().estimoteEnabled();

    /**
     * The enabled flag is set by its field initializer before this body runs, so the SDK is set up
     * only when it is true. The application context is used rather than the one passed in.
     */
    private NearablesManager(Context context) {
        if (estimoteConfigured) {
            beaconManager = new BeaconManager(context.getApplicationContext());
            String estimoteAppId = AppConfig.sharedInstance().estimoteAppID();
            String estimoteAppToken = AppConfig.sharedInstance().estimoteAppToken();
            EstimoteSDK.initialize(context.getApplicationContext(), estimoteAppId, estimoteAppToken);
        }
    }

    public void startRanging(BeaconManager.NearableListener nearableListener) {
        if (estimoteConfigured) {
            LogUtils.d(TAG, "Start ranging nearables");
            beaconManager.setNearableListener(nearableListener);
            beaconManager.connect(this);
        }
        else {
            LogUtils.e(TAG, "Estimote not configured properly");
        }
    }

    public void stopRanging() {
        if (estimoteConfigured) {
            // The scan ID exists only after onServiceReady, so before then there is no discovery
            // to stop.
            if (scanID != null) {
                beaconManager.stopNearableDiscovery(scanID);
            }
            scanID = null;
            LogUtils.d(TAG, "Stopped ranging nearables");
        }
        else {
            LogUtils.e(TAG, "Estimote not configured properly");
        }

    }

    @Override
    public void onServiceReady() {
        scanID = beaconManager.startNearableDiscovery();
    }
}
