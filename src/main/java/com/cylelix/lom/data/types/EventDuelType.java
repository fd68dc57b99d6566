/*
 * Reads the two duel event kinds from a string or integer code using two maps filled in the static
 * block. The default for null or unknown input is RESULT, not the first constant, so only "duel"
 * or 0 gives DUEL.
 */
package com.cylelix.lom.data.types;

import java.util.HashMap;
import java.util.Map;

public enum EventDuelType {

    DUEL("duel", 0),
    RESULT("result", 1);

    private static Map<String, EventDuelType> typesMap = new HashMap<>();
    private static Map<Integer, EventDuelType> typesIntMap = new HashMap<>();

    static {
        EventDuelType[] types = EventDuelType.values();
        for (EventDuelType type : types) {
            typesMap.put(type.getValue(), type);
            typesIntMap.put(type.getIntValue(), type);
        }
    }

    public static EventDuelType fromString(String value) {
        if (value == null) return EventDuelType.RESULT;
        EventDuelType type = typesMap.get(value);
        return type == null ? EventDuelType.RESULT : type;
    }

    /**
     * 0 returns DUEL. 1, null and any other value return RESULT.
     */
    public static EventDuelType fromInteger(Integer value) {
        if (value == null) return EventDuelType.RESULT;
        EventDuelType type = typesIntMap.get(value);
        return type == null ? EventDuelType.RESULT : type;
    }

    private String value;
    private int intValue;

    EventDuelType(String value, int intValue) {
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
