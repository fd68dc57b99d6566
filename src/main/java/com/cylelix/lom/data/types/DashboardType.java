/*
 * Describes the settings dashboard entries. Each has a string code, an integer code from 0 to 4, a
 * fragment class and a key for its localized caption. The static block indexes the entries by both
 * codes, and null or unknown codes fall back to ABOUT. HELP and TOS carry a null fragment class,
 * so a caller that builds a screen from getFragmentClass must handle null for those two.
 */
package com.cylelix.lom.data.types;

import com.cylelix.lom.dashboard.about.AboutFragment;
import com.cylelix.lom.dashboard.contact.ContactFragment;
import com.cylelix.lom.dashboard.disclaimer.DisclaimerFragment;

import java.util.HashMap;
import java.util.Map;

public enum DashboardType {

    ABOUT("about", 0, AboutFragment.class, "SettingsViewController.about.caption"),
    CONTACT("contact", 1, ContactFragment.class, "SettingsViewController.contact.caption"),
    DISCLAIMER("disclaimer", 2, DisclaimerFragment.class, "SettingsViewController.disclaimer.caption"),
    HELP("help", 3, null, "SettingsViewController.help.caption"),
    TOS("tos", 4, null, "SettingsViewController.cgu.caption");

    private static Map<String, DashboardType> typesMap = new HashMap<>();
    private static Map<Integer, DashboardType> typesIntMap = new HashMap<>();

    static {
        DashboardType[] types = DashboardType.values();
        for (DashboardType type : types) {
            typesMap.put(type.getValue(), type);
            typesIntMap.put(type.getIntValue(), type);
        }
    }

    public static DashboardType fromString(String value) {
        if (value == null) return DashboardType.ABOUT;
        DashboardType type = typesMap.get(value);
        return type == null ? DashboardType.ABOUT : type;
    }

    public static DashboardType fromInteger(Integer value) {
        if (value == null) return DashboardType.ABOUT;
        DashboardType type = typesIntMap.get(value);
        return type == null ? DashboardType.ABOUT : type;
    }

    private String value;
    private int intValue;
    /**
     * A raw Class type, null for HELP and TOS.
     */
    private Class fragmentClass;
    /**
     * A key for looking up the localized caption. TOS uses the "cgu" key rather than one named
     * after its own code.
     */
    private String localizableKey;

    DashboardType(String value, int intValue, Class fragmentClass, String localizableKey) {
        this.value = value;
        this.intValue = intValue;
        this.fragmentClass = fragmentClass;
        this.localizableKey = localizableKey;
    }

    public String getValue() {
        return value;
    }

    public int getIntValue() {
        return intValue;
    }

    /**
     * Returns null for HELP and TOS.
     */
    public Class getFragmentClass() { return fragmentClass; }

    public String getLocalizableKey() {
        return localizableKey;
    }
}
