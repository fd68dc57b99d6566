/*
 * Parses a profile indicator kind from its string key using a map filled when the class loads,
 * returning UNKNOWN for null or for any key not listed.
 */
package com.cylelix.lom.data.types;

import java.util.HashMap;
import java.util.Map;

public enum ProfileIndicatorType
{
    UNKNOWN("unknown"),
    TIME("time"),
    STUDIOUSNESS("studiousness"),
    /**
     * Keys are camelCase and matched exactly, so "completedtrainings" does not match and resolves
     * to UNKNOWN.
     */
    COMPLETED_TRAININGS("completedTrainings"),
    TOTAL_POINTS("totalPoints"),
    TOTAL_PROGRESS("totalProgress"),
    METADATA("metadata");

    static private Map<String, ProfileIndicatorType> typesMap = new HashMap<>();

    static
    {
        for(ProfileIndicatorType type : ProfileIndicatorType.values())
        {
            typesMap.put(type.getValue(), type);
        }
    }

    private String value;

    ProfileIndicatorType(String value)
    {
        this.value = value;
    }

    public static ProfileIndicatorType fromString(String string)
    {
        if(string == null)
        {
            return UNKNOWN;
        }

        ProfileIndicatorType type = typesMap.get(string);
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
}
