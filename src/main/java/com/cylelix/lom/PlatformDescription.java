/*
 * Holds fixed release, web-service path and platform version constants; the private constructor
 * prevents instances.
 */
package com.cylelix.lom;

public class PlatformDescription {

    public static final String TOM_RELEASE_NAME = "19.6.2";
    public static final String TOM_WEBSERVICES_VERSION = "api/v3";
    public static final int TOM_PLATFORM_VERSION = 11;

    private PlatformDescription() {
        // ne pas instancier
    }
}
