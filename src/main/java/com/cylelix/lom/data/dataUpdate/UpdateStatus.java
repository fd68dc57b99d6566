/*
 * Maps stored integer codes to update statuses through a lookup table filled once in the static
 * block, after every constant exists. Each status keeps its code, readable through getIntValue.
 */
package com.cylelix.lom.data.dataUpdate;

import java.util.HashMap;
import java.util.Map;

public enum UpdateStatus {
    Default(0),
    New(1),
    Updated(2);

    private static Map<Integer, UpdateStatus> typesIntMap = new HashMap<Integer, UpdateStatus>();

    static {
        for (UpdateStatus type : UpdateStatus.values()) {
            typesIntMap.put(type.getIntValue(), type);
        }
    }

    private int value;

    UpdateStatus(int value) {
        this.value = value;
    }

    /**
     * Null and unknown codes both fall back to Default, e.g. 7 yields Default.
     */
    public static UpdateStatus updateStatusFromInteger(Integer value) {
        if(value == null) {
            return UpdateStatus.Default;
        } else {
            UpdateStatus status = typesIntMap.get(value);
            return status == null ? UpdateStatus.Default : status;
        }
    }

    public int getIntValue() {
        return value;
    }
}
