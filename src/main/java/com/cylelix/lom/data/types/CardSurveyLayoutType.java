/*
 * Reads the survey card layout, SLIDER or OPEN_TEXT, from a string or an integer code, using two
 * maps filled in the static block. Null or unmatched input falls back to SLIDER. Matching is
 * exact, so "openText" maps to OPEN_TEXT but "opentext" gives SLIDER.
 */
package com.cylelix.lom.data.types;

import java.util.HashMap;
import java.util.Map;

public enum CardSurveyLayoutType {

    SLIDER("slider", 0),
    OPEN_TEXT("openText", 1);

    private static Map<String, CardSurveyLayoutType> layoutTypeMap = new HashMap<String, CardSurveyLayoutType>();
    private static Map<Integer, CardSurveyLayoutType> layoutTypeIntMap = new HashMap<Integer, CardSurveyLayoutType>();

    static {
        CardSurveyLayoutType[] types = CardSurveyLayoutType.values();
        for (CardSurveyLayoutType type : types) {
            layoutTypeMap.put(type.getValue(), type);
            layoutTypeIntMap.put(type.getIntValue(), type);
        }
    }

    public static CardSurveyLayoutType fromString(String value) {
        if (value == null) return CardSurveyLayoutType.SLIDER;
        CardSurveyLayoutType type = layoutTypeMap.get(value);
        return type == null ? CardSurveyLayoutType.SLIDER : type;
    }

    /**
     * 0 returns SLIDER, and 1 returns OPEN_TEXT. Any other integer, or null, also returns SLIDER.
     */
    public static CardSurveyLayoutType fromInteger(Integer value) {
        if (value == null) return CardSurveyLayoutType.SLIDER;
        CardSurveyLayoutType type = layoutTypeIntMap.get(value);
        return type == null ? CardSurveyLayoutType.SLIDER : type;
    }

    private String value;
    private int intValue;

    CardSurveyLayoutType(String value, int intValue) {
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
