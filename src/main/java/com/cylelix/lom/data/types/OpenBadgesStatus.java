/*
 * Represents the open badges state, parsed from a string key or an integer code through two maps
 * built at class load. Each constant also carries a localizable key, which getLocalizableKey
 * returns; for example, EXPIRED gives "SettingsViewController.openBadges.state.expired". Null or
 * unmatched input to either parser resolves to DISABLED.
 */
package com.cylelix.lom.data.types;

import java.util.HashMap;
import java.util.Map;

public enum OpenBadgesStatus
{
    DISABLED("disabled", 0, "SettingsViewController.openBadges.state.disabled"),
    ENABLED("enabled", 1, "SettingsViewController.openBadges.state.enabled"),
    EXPIRED("expired", 2, "SettingsViewController.openBadges.state.expired");

    static private Map<String, OpenBadgesStatus> openBadgesStatusTypeMap = new HashMap<>();
    static private Map<Integer, OpenBadgesStatus> openBadgesStatusIntMap = new HashMap<>();

    /**
     * Placed after the map declarations, so both maps exist when they are filled. Keys must stay
     * unique in each map, because a repeated put replaces the earlier constant.
     */
    static
    {

        for(OpenBadgesStatus type : OpenBadgesStatus.values())
        {
            openBadgesStatusTypeMap.put(type.getValue(), type);
            openBadgesStatusIntMap.put(type.getIntValue(), type);
        }
    }

    private String value;
    private int intValue;
    private String localizableKey;

    OpenBadgesStatus(String value, int intValue, String localizableKey)
    {
        this.value = value;
        this.intValue = intValue;
        this.localizableKey = localizableKey;
    }

    public static OpenBadgesStatus fromString(String value)
    {
        if(value == null)
        {
            return DISABLED;
        }

        OpenBadgesStatus type = openBadgesStatusTypeMap.get(value);
        if(type == null)
        {
            type = DISABLED; // default type
        }
        return type;
    }

    /**
     * Takes a boxed Integer, so a null code is caught here instead of failing on unboxing. A code
     * with no entry, such as 3, also gives DISABLED.
     */
    public static OpenBadgesStatus fromInteger(Integer value)
    {
        if(value == null)
        {
            return DISABLED;
        }

        OpenBadgesStatus type = openBadgesStatusIntMap.get(value);
        if(type == null)
        {
            type = DISABLED; // default type
        }
        return type;
    }

    public String getValue()
    {
        return value;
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
