// Stand-in for Google Play licensing (LVL): the obfuscator of the stored policy values (nothing is stored here).
package com.google.android.vending.licensing;

public class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
