// Stand-in for the Estimote SDK (beacons and nearables): the SDK's set-up with the app's cloud credentials.
package com.estimote.sdk;

import android.content.Context;

public class EstimoteSDK {
    public static void initialize(Context applicationContext, String appId, String appToken) {
    }
}
