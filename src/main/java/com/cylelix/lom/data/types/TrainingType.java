/*
 * Maps each training kind between a string code, an integer code and an entity name. The static
 * block fills one lookup map per code once every constant exists. Callers turn stored or received
 * codes back into a constant with fromString or fromInteger, and both fall back to DEFAULT.
 */
package com.cylelix.lom.data.types;

import java.util.HashMap;
import java.util.Map;

public enum TrainingType
{
    DEFAULT("coaching", 0, "Training"),
    WEB_CONTENT("webContent", 1, "TrainingWebContent");

    //Properties
    private static Map<String, TrainingType> trainingTypeMap = new HashMap<>();
    private static Map<Integer, TrainingType> trainingTypeIntMap = new HashMap<>();
    private String value;
    private int intValue;
    private String entityName;

    TrainingType(String value, int intValue, String entityName)
    {
        this.value = value;
        this.intValue = intValue;
        this.entityName = entityName;
    }

    //Init
    static
    {
        // Runs after the constants and both maps exist. If two constants shared a code, the later
        // one would overwrite the earlier entry.
        for (TrainingType type : values())
        {
            trainingTypeMap.put(type.getValue(), type);
            trainingTypeIntMap.put(type.getIntValue(), type);
        }
    }

    //Init 2
    public static TrainingType fromString(String type)
    {
        // Null and unknown codes both give DEFAULT, so the result is never null. For example,
        // "webContent" gives WEB_CONTENT and "quiz" gives DEFAULT.
        if (type == null)
        {
            return DEFAULT;
        }
        TrainingType found = trainingTypeMap.get(type);
        return found == null ? DEFAULT : found;
    }

    public static TrainingType fromInteger(Integer type)
    {
        if (type == null)
        {
            return DEFAULT;
        }
        TrainingType found = trainingTypeIntMap.get(type);
        return found == null ? DEFAULT : found;
    }



    //Getters & setters
    public String getValue()
    {
        return value;
    }

    public int getIntValue()
    {
        return intValue;
    }

    public String getEntityName()
    {
        return entityName;
    }
}
