/*
 * Maps application event kinds to their string and integer codes, in both directions. The static
 * block fills two lookup maps from values() once the constants exist. Both lookups return UNKNOWN
 * for null or unmatched input, so callers never get null back.
 */
package com.cylelix.lom.data.types;

import java.util.HashMap;
import java.util.Map;

public enum ApplicationEventType {

    UNKNOWN("unknown", 0),
    BADGE_UNLOCKED("badgeUnlocked", 1),
    DUEL_RECEIVED("duelReceived", 2),
    DUEL_WON("duelWon", 3),
    DUEL_LOST("duelLost", 4);

    /**
     * Keyed by getValue(), for example "duelWon" maps to DUEL_WON. A second constant with the same
     * code would replace the earlier one in the map.
     */
    private static Map<String, ApplicationEventType> typesMap = new HashMap<>();
    private static Map<Integer, ApplicationEventType> typesIntMap = new HashMap<>();

    static {
        ApplicationEventType[] types = ApplicationEventType.values();
        for (ApplicationEventType type : types) {
            typesMap.put(type.getValue(), type);
            typesIntMap.put(type.getIntValue(), type);
        }
    }

    public static ApplicationEventType fromString(String value) {
        if (value == null) return ApplicationEventType.UNKNOWN;
        ApplicationEventType type = typesMap.get(value);
        return type == null ? ApplicationEventType.UNKNOWN : type;
    }

    /**
     * For example, 4 returns DUEL_LOST, while 9 or null returns UNKNOWN.
     */
    public static ApplicationEventType fromInteger(Integer value) {
        if (value == null) return ApplicationEventType.UNKNOWN;
        ApplicationEventType type = typesIntMap.get(value);
        return type == null ? ApplicationEventType.UNKNOWN : type;
    }

    private String value;
    private int intValue;

    ApplicationEventType(String value, int intValue) {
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
