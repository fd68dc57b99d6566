// Stand-in for the Estimote SDK: tells which of the device's requirements for scanning are missing.
package com.estimote.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.EnumSet;

public class SystemRequirementsChecker {
    public enum Requirement { BLUETOOTH_DISABLED, LOCATION_PERMISSION }

    public interface Callback {
        void onRequirementsMissing(EnumSet<Requirement> requirements);
    }

    /** The callback is called only when something is missing. */
    public static void check(Context context, Callback callback) {
        EnumSet<Requirement> missing = EnumSet.noneOf(Requirement.class);
        if (!SystemRequirementsHelper.isBluetoothEnabled(context)) missing.add(Requirement.BLUETOOTH_DISABLED);
        if (Build.VERSION.SDK_INT >= 23
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            missing.add(Requirement.LOCATION_PERMISSION);
        }
        if (!missing.isEmpty()) callback.onRequirementsMissing(missing);
    }
}
