/*
 * Converts guest access levels between constants, their lowercase names and integer codes, using
 * two maps built once when the class loads. The two parsers fall back differently on unmatched
 * input: fromString gives INVISIBLE and fromValue gives VISIBLE, so fromValue(7) returns VISIBLE.
 */
package com.cylelix.lom.data.types;

import java.util.HashMap;
import java.util.Map;

public enum GuestAccessType
{
    INVISIBLE(0, "invisible"),
    VISIBLE(1, "visible"),
    DOWNLOADABLE(2, "downloadable");

    static private Map<String, GuestAccessType> typeMap = new HashMap<>();
    static private Map<Integer, GuestAccessType> valueMap = new HashMap<>();

    /**
     * Runs after the constants and both map fields are initialised, so the maps exist here. A
     * repeated name or code would keep only the later constant.
     */
    static
    {
        for(GuestAccessType type : GuestAccessType.values())
        {
            typeMap.put(type.getName(), type);
            valueMap.put(type.getValue(), type);
        }
    }

    private int value;
    private String name;

    GuestAccessType(int value, String name)
    {
        this.value = value;
        this.name = name;
    }

    public static GuestAccessType fromString(String value)
    {
        GuestAccessType type = typeMap.get(value);
        if(type == null)
        {
            type = INVISIBLE; // default type
        }
        return type;
    }

    public static GuestAccessType fromValue(int value)
    {
        GuestAccessType type = valueMap.get(value);
        if(type == null)
        {
            type = VISIBLE; // default type
        }
        return type;
    }

    public int getValue()
    {
        return value;
    }

    public String getName()
    {
        return name;
    }
}
