/*
 * Parses where a recommendation came from, using a map keyed by each constant's string and built
 * at class load. Null or unknown strings give UNKNOWN.
 */
package com.cylelix.lom.data.types;

import java.util.HashMap;
import java.util.Map;

public enum RecommendationSourceType
{
    UNKNOWN("unknown", null),
    ACTIVITY("activity", null),
    CURIOSITY("curiosity", null);

    static private Map<String, RecommendationSourceType> typeMap = new HashMap<>();

    static
    {
        for(RecommendationSourceType type : RecommendationSourceType.values())
        {
            typeMap.put(type.getValue(), type);
        }
    }

    private String value;
    /**
     * Every constant is built with a null key, so getLocalizableKey returns null for all of them
     * and callers must handle null.
     */
    private String localizableKey;

    RecommendationSourceType(String value, String localizableKey)
    {
        this.value = value;
        this.localizableKey = localizableKey;
    }

    public static RecommendationSourceType fromString(String value)
    {
        if(value == null)
        {
            return UNKNOWN;
        }

        RecommendationSourceType type = typeMap.get(value);
        if(type == null)
        {
            type = UNKNOWN; // default type
        }
        return type;
    }

    public String getValue()
    {
        return value;
    }

    public String getLocalizableKey()
    {
        return localizableKey;
    }
}
