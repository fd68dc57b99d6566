/*
 * Reads the two coaching kinds from their string or integer codes, and each kind carries an entity
 * name string. Two maps built from values() in the static block serve the lookups. Null or unknown
 * input returns STANDARD, so only "toolbox" or 1 gives TOOLBOX.
 */
package com.cylelix.lom.data.types;

import java.util.HashMap;
import java.util.Map;

public enum CoachingType {

    STANDARD("standard", 0, "Coaching"),
    TOOLBOX("toolbox", 1, "CoachingToolbox");

    private static Map<String, CoachingType> coachingTypeMap = new HashMap<>();
    private static Map<Integer, CoachingType> coachingTypeIntMap = new HashMap<>();

    static {
        CoachingType[] types = CoachingType.values();
        for (CoachingType type : types) {
            coachingTypeMap.put(type.getValue(), type);
            coachingTypeIntMap.put(type.getIntValue(), type);
        }
    }

    public static CoachingType fromString(String value) {
        if (value == null) return CoachingType.STANDARD;
        CoachingType type = coachingTypeMap.get(value);
        return type == null ? CoachingType.STANDARD : type;
    }

    public static CoachingType fromInteger(Integer value) {
        if (value == null) return CoachingType.STANDARD;
        CoachingType type = coachingTypeIntMap.get(value);
        return type == null ? CoachingType.STANDARD : type;
    }

    private String value;
    private int intValue;
    /**
     * For example, "Coaching" for STANDARD and "CoachingToolbox" for TOOLBOX, returned unchanged
     * by getEntityName.
     */
    private String entityName;

    CoachingType(String value, int intValue, String entityName) {
        this.value = value;
        this.intValue = intValue;
        this.entityName = entityName;
    }

    public String getValue() {
        return value;
    }

    public int getIntValue() {
        return intValue;
    }

    public String getEntityName() { return entityName; }
}
