// Stand-in for the Estimote SDK: proximity from a nearable's signal strength.
package com.estimote.sdk;

public class Utils {
    public enum Proximity { UNKNOWN, IMMEDIATE, NEAR, FAR }

    /**
     * Distance in metres from the log-distance path-loss model, 10 ^ ((power - rssi) / 20): under half a metre
     * is IMMEDIATE, under three metres NEAR, farther FAR; no signal is UNKNOWN.
     */
    public static Proximity computeProximity(Nearable nearable) {
        if (nearable.rssi == 0) return Proximity.UNKNOWN;
        double distance = Math.pow(10d, (nearable.power - nearable.rssi) / 20d);
        if (distance < 0.5d) return Proximity.IMMEDIATE;
        if (distance < 3d) return Proximity.NEAR;
        return Proximity.FAR;
    }
}
