/*
 * Lists the stages of a training update with integer codes 0 to 3, and turns a stored code back
 * into a stage.
 */
package com.cylelix.lom.data.types;

import java.util.HashMap;
import java.util.Map;

public enum TrainingUpdateStatus
{
    DOWNLOADING(0),
    UPDATING_ASSETS(1),
    UPDATING_DATABASE(2),
    COMPLETION(3);

    //Properties

    private static Map<Integer, TrainingUpdateStatus> typesIntMap = new HashMap<>();
    private int value;

    static
    {
        for (TrainingUpdateStatus type : values())
        {
            typesIntMap.put(type.getValue(), type);
        }
    }


    //Init 2
    public static TrainingUpdateStatus fromInteger(Integer type)
    {
        // A null code gives DOWNLOADING, the first stage. An unmatched code such as 7 gives the
        // same.
        if (type == null)
        {
            return DOWNLOADING;
        }
        TrainingUpdateStatus found = typesIntMap.get(type);
        return found == null ? DOWNLOADING : found;
    }


    TrainingUpdateStatus(int value)
    {
        this.value = value;
    }

    //Getter  / setters
    public int getValue()
    {
        return value;
    }
}
