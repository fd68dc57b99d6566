/*
 * Resolves an install dialog kind from its integer code through a map built at class load, falling
 * back to DOWNLOAD for any code not listed; for example, fromInteger(5) gives DOWNLOAD.
 */
package com.cylelix.lom.data.types;

import java.util.HashMap;
import java.util.Map;

public enum InstallDialogType
{
    DOWNLOAD(0, "download"),
    UPDATE(1, "update"),
    MEDIAS(2, "medias");

    static private Map<Integer, InstallDialogType> dialogTypeMap = new HashMap<>();

    static
    {
        for(InstallDialogType type : InstallDialogType.values())
        {
            dialogTypeMap.put(type.getValue(), type);
        }
    }

    private int value;
    /**
     * Used by getName only. No lookup by name exists, so parsing works from the integer code
     * alone.
     */
    private String name;

    InstallDialogType(int value, String name)
    {
        this.value = value;
        this.name = name;
    }

    public static InstallDialogType fromInteger(int value)
    {
        InstallDialogType type = dialogTypeMap.get(value);
        if(type == null)
        {
            type = DOWNLOAD; // default value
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
