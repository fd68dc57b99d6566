// Stand-in for the Estimote SDK: a nearable (sticker beacon) seen in a scan, with its signal strength.
package com.estimote.sdk;

public class Nearable {
    public final String identifier;
    /** Received signal strength, in dBm; 0 when unknown. */
    public final int rssi;
    /** Signal strength the nearable sends at one metre, in dBm. */
    public final int power;

    public Nearable(String identifier, int rssi, int power) {
        this.identifier = identifier;
        this.rssi = rssi;
        this.power = power;
    }
}
