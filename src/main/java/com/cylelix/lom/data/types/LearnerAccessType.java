/*
 * Converts learner access levels between constants, lowercase names and integer codes, using two
 * maps filled at class load. Both fromString and fromValue return VISIBLE when nothing matches,
 * including a null name, which HashMap.get treats as a missing key.
 */
package com.cylelix.lom.data.types;

import java.util.HashMap;
import java.util.Map;

public enum LearnerAccessType
{
    /**
     * Codes start at 0 with VISIBLE here, while 0 is INVISIBLE in GuestAccessType, so the same
     * code resolves to different levels in the two enums.
     */
    VISIBLE(0, "visible"),
    DOWNLOADABLE(1, "downloadable");

    static private Map<String, LearnerAccessType> typeMap = new HashMap<>();
    static private Map<Integer, LearnerAccessType> valueMap = new HashMap<>();

    static
    {
        for(LearnerAccessType type : LearnerAccessType.values())
        {
            typeMap.put(type.getName(), type);
            valueMap.put(type.getValue(), type);
        }
    }

    private int value;
    private String name;

    LearnerAccessType(int value, String name)
    {
        this.value = value;
        this.name = name;
    }

    public static LearnerAccessType fromString(String value)
    {
        LearnerAccessType type = typeMap.get(value);
        if(type == null)
        {
            type = VISIBLE; // default type
        }
        return type;
    }

    public static LearnerAccessType fromValue(int value)
    {
        LearnerAccessType type = valueMap.get(value);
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
