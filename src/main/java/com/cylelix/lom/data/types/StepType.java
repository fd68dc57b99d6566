/*
 * Maps step kinds to and from their string keys and integer codes through two maps filled once
 * when the class loads. Both parsers return STANDARD for null or for any key or code not listed;
 * for example, fromInteger(2) or fromString("quiz") gives STANDARD.
 */
package com.cylelix.lom.data.types;

import java.util.HashMap;
import java.util.Map;

public enum StepType
{
    STANDARD("standard", 0),
    EXERCISE("exercise", 1);

    static private Map<String, StepType> stepTypeMap = new HashMap<>();
    static private Map<Integer, StepType> stepTypeIntMap = new HashMap<>();

    /**
     * Depends on the map fields above being initialised first. A later constant reusing a key or
     * code would replace the earlier one in the map.
     */
    static
    {
        for(StepType type : StepType.values())
        {
            stepTypeMap.put(type.getValue(), type);
            stepTypeIntMap.put(type.getIntValue(), type);
        }
    }

    private String value;
    private int intValue;

    StepType(String value, int intValue)
    {
        this.value = value;
        this.intValue = intValue;
    }

    public static StepType fromString(String value)
    {
        if(value == null)
        {
            return STANDARD;
        }

        StepType type = stepTypeMap.get(value);
        if(type == null)
        {
            type = STANDARD; // default type
        }
        return type;
    }

    public static StepType fromInteger(Integer value)
    {
        if(value == null)
        {
            return STANDARD;
        }

        StepType type = stepTypeIntMap.get(value);
        if(type == null)
        {
            type = STANDARD; // default type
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
