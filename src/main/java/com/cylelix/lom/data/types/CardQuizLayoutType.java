/*
 * Reads the quiz card layout, LINES or SLIDER, from a string or an integer code. The static block
 * fills both lookup maps from values(). Null or unknown input falls back to LINES, so "slider" or
 * 1 gives SLIDER and anything else gives LINES.
 */
package com.cylelix.lom.data.types;

import java.util.HashMap;
import java.util.Map;

public enum CardQuizLayoutType {

    LINES("lines", 0),
    SLIDER("slider", 1);

    private static Map<String, CardQuizLayoutType> layoutTypeMap = new HashMap<String, CardQuizLayoutType>();
    private static Map<Integer, CardQuizLayoutType> layoutTypeIntMap = new HashMap<Integer, CardQuizLayoutType>();

    static {
        CardQuizLayoutType[] types = CardQuizLayoutType.values();
        for (CardQuizLayoutType type : types) {
            layoutTypeMap.put(type.getValue(), type);
            layoutTypeIntMap.put(type.getIntValue(), type);
        }
    }

    public static CardQuizLayoutType fromString(String value) {
        if (value == null) return CardQuizLayoutType.LINES;
        CardQuizLayoutType type = layoutTypeMap.get(value);
        return type == null ? CardQuizLayoutType.LINES : type;
    }

    /**
     * The explicit null check returns LINES before the map is consulted.
     */
    public static CardQuizLayoutType fromInteger(Integer value) {
        if (value == null) return CardQuizLayoutType.LINES;
        CardQuizLayoutType type = layoutTypeIntMap.get(value);
        return type == null ? CardQuizLayoutType.LINES : type;
    }

    private String value;
    private int intValue;

    CardQuizLayoutType(String value, int intValue) {
        this.value = value;
        this.intValue = intValue;
    }

    public String getValue() {
        return value;
    }

    public int getIntValue() {
        return intValue;
    }
}
