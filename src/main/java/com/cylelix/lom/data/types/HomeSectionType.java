/*
 * Maps home section kinds to and from their string keys and integer codes through two maps filled
 * once at class load. Both parsers return UNKNOWN for null or unmatched input, so callers always
 * get a constant and never null.
 */
package com.cylelix.lom.data.types;

import java.util.HashMap;
import java.util.Map;

public enum HomeSectionType
{
    /**
     * UNKNOWN is also registered under "unknown" and -1, so fromInteger(-1) gives it just as the
     * fallback does.
     */
    UNKNOWN("unknown", -1),
    TRAININGS("trainings", 0),
    CATEGORIES("categories", 1),
    UTILS("utils", 2),
    DEBUG("debug", 3);

    static private Map<String, HomeSectionType> homeSectionsTypeMap = new HashMap<>();
    static private Map<Integer, HomeSectionType> homeSectionsTypeIntMap = new HashMap<>();

    /**
     * Relies on the map fields being declared above this block. Each constant's string and int are
     * put under separate keys in the two maps.
     */
    static
    {
        for(HomeSectionType type : HomeSectionType.values())
        {
            homeSectionsTypeMap.put(type.getValue(), type);
            homeSectionsTypeIntMap.put(type.getIntValue(), type);
        }
    }

    private String value;
    private int intValue;

    HomeSectionType(String value, int intValue)
    {
        this.value = value;
        this.intValue = intValue;
    }

    public static HomeSectionType fromString(String value)
    {
        if(value == null)
        {
            return UNKNOWN;
        }

        HomeSectionType type = homeSectionsTypeMap.get(value);
        if(type == null)
        {
            type = UNKNOWN; // default type
        }
        return type;
    }

    public static HomeSectionType fromInteger(Integer value)
    {
        if(value == null)
        {
            return UNKNOWN;
        }

        HomeSectionType type = homeSectionsTypeIntMap.get(value);
        if(type == null)
        {
            type = UNKNOWN; // default type
        }
        return type;
    }

    public String getValue()
    {
        return this.value;
    }

    public int getIntValue()
    {
        return intValue;
    }
}
