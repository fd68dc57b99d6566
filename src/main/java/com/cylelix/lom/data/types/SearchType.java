/*
 * Identifies search result sections, parsed from a string key or an integer code through two maps
 * built once at class load. Each constant also carries a localizable key for its section, which
 * getLocalizableKey returns. Null or unmatched input to either parser falls back to TRAININGS.
 */
package com.cylelix.lom.data.types;

import java.util.HashMap;
import java.util.Map;

public enum SearchType
{
    /**
     * Integer codes run from 400 to 402, so fromInteger(0) or fromInteger(1) matches nothing and
     * yields TRAININGS.
     */
    TRAININGS("trainings", 400, "SearchViewController.section.trainings"),
    ARTICLES("articles", 401, "SearchViewController.section.articles"),
    TOOLBOXES("toolboxes", 402, "SearchViewController.section.toolboxes");

    static private Map<String, SearchType> typesMap = new HashMap<>();
    static private Map<Integer, SearchType> typesIntMap = new HashMap<>();

    static
    {
        for(SearchType type : SearchType.values())
        {
            typesMap.put(type.getValue(), type);
            typesIntMap.put(type.getIntValue(), type);
        }
    }

    private String value;
    private int intValue;
    private String localizableKey;

    SearchType(String value, int intValue, String localizableKey)
    {
        this.value = value;
        this.intValue = intValue;
        this.localizableKey = localizableKey;
    }

    public static SearchType fromString(String value)
    {
        if(value == null)
        {
            return TRAININGS;
        }

        SearchType type = typesMap.get(value);
        if(type == null)
        {
            type = TRAININGS; // default type
        }
        return type;
    }

    /**
     * The boxed parameter lets a null code map to TRAININGS instead of failing on unboxing.
     */
    public static SearchType fromInteger(Integer value)
    {
        if(value == null)
        {
            return TRAININGS;
        }

        SearchType type = typesIntMap.get(value);
        if(type == null)
        {
            type = TRAININGS; // default type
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

    public String getLocalizableKey()
    {
        return localizableKey;
    }
}
