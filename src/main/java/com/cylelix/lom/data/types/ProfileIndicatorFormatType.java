/*
 * Parses a profile indicator's format from its string key through a map built at class load,
 * treating null and any unknown key as STRING; for example, "float" gives STRING, and only "int"
 * gives INT.
 */
package com.cylelix.lom.data.types;

import java.util.HashMap;
import java.util.Map;

public enum ProfileIndicatorFormatType
{
    INT("int"),
    STRING("string");

    static private Map<String, ProfileIndicatorFormatType> typesMap = new HashMap<>();

    static
    {
        for(ProfileIndicatorFormatType type : ProfileIndicatorFormatType.values())
        {
            typesMap.put(type.getValue(), type);
        }
    }

    private String value;

    ProfileIndicatorFormatType(String value)
    {
        this.value = value;
    }

    public static ProfileIndicatorFormatType fromString(String string)
    {
        if(string == null)
        {
            return STRING;
        }

        ProfileIndicatorFormatType type = typesMap.get(string);
        if(type == null)
        {
            type = STRING; // default type
        }
        return type;
    }

    public String getValue()
    {
        return value;
    }
}
