/*
 * Maps tip kinds to and from string keys and integer codes using two maps built at class load.
 * Either parser returns DEFAULT for null or unmatched input.
 */
package com.cylelix.lom.data.types;

import java.util.HashMap;
import java.util.Map;

public enum TipType
{
    DEFAULT("default", 0),
    /**
     * AUTHOR is reached only from "author" or 1. Any other string or code, such as 2, resolves to
     * DEFAULT.
     */
    AUTHOR("author", 1);

    static private Map<String, TipType> typesMap = new HashMap<>();
    static private Map<Integer, TipType> typesIntMap = new HashMap<>();

    static
    {
        for(TipType type : TipType.values())
        {
            typesMap.put(type.getValue(), type);
            typesIntMap.put(type.getIntValue(), type);
        }
    }

    private String value;
    private int intValue;

    TipType(String value, int intValue)
    {
        this.value = value;
        this.intValue = intValue;
    }

    public static TipType fromString(String value)
    {
        if(value == null)
        {
            return DEFAULT;
        }

        TipType type = typesMap.get(value);
        if(type == null)
        {
            type = DEFAULT; // default type
        }
        return type;
    }

    /**
     * The boxed Integer lets a null code map to DEFAULT rather than fail when unboxed.
     */
    public static TipType fromInteger(Integer value)
    {
        if(value == null)
        {
            return DEFAULT;
        }

        TipType type = typesIntMap.get(value);
        if(type == null)
        {
            type = DEFAULT; // default type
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
