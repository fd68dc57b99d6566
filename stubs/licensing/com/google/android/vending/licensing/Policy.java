// Stand-in for Google Play licensing (LVL): the policy type and its response codes.
package com.google.android.vending.licensing;

public interface Policy {
    /** Asked for when the license server could not be reached; the app shows nothing for it. */
    int RETRY = 0x0123;
    /** The license server said no. */
    int NOT_LICENSED = 0x0231;
}
