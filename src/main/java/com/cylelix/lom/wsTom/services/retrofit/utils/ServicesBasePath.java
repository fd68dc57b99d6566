/*
 * Relative path segments, each ending in a slash so an endpoint name can be appended directly.
 */
package com.cylelix.lom.wsTom.services.retrofit.utils;

public class ServicesBasePath {

    public static final String pathUser = "user/";
    public static final String pathDevice = "device/";
    public static final String pathOpenBadges = "obadges/";

}
