/*
 * Reads the four banner alignments from their string codes. Null or unknown codes fall back to
 * ALIGNMENT_LEFT, and matching is exact and case-sensitive, so "Left" gives the default.
 */
package com.cylelix.lom.data.types;

import java.util.HashMap;
import java.util.Map;

public enum BannerType {

    ALIGNMENT_LEFT("left"),
    ALIGNMENT_CENTER("center"),
    ALIGNMENT_RIGHT("right"),
    ALIGNMENT_FULL_SPAN("fullspan");

    /**
     * Filled in the static block from each constant's getValue().
     */
    private static Map<String, BannerType> bannerTypeMap = new HashMap<>();

    static {
        BannerType[] types = BannerType.values();
        for (BannerType type : types) {
            bannerTypeMap.put(type.getValue(), type);
        }
    }

    public static BannerType fromString(String value) {
        if (value == null) return BannerType.ALIGNMENT_LEFT;
        BannerType type = bannerTypeMap.get(value);
        return type == null ? BannerType.ALIGNMENT_LEFT : type;
    }

    private String value;

    BannerType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
