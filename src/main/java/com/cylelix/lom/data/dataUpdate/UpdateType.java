/*
 * Maps the integer codes stored for an update onto three update kinds and back, using a lookup
 * table filled once from the constants; null or unknown codes resolve to Download.
 */
package com.cylelix.lom.data.dataUpdate;

import java.util.HashMap;
import java.util.Map;

public enum UpdateType {
    Download(0), Update(1), Medias(2);
    /**
     * Filled by the static block below from values(), keyed by each constant's code; for example,
     * 2 maps to Medias.
     */
    private static Map<Integer, UpdateType> typesIntMap = new HashMap<>();

    static {
        for (UpdateType updateStep : UpdateType.values()) {
            typesIntMap.put(updateStep.getIntValue(), updateStep);
        }
    }

    private int intValue;

    private UpdateType(int updateType) {
        this.intValue = updateType;
    }

    /**
     * Will always return a non null update type, falling back to {@link #Download}.
     */
    public static UpdateType updateTypeFromInteger(Integer updateType) {
        if (updateType == null) {
            return Download;
        }
        UpdateType result = typesIntMap.get(updateType);
        return result == null ? Download : result;
    }

    public int getIntValue() {
        return intValue;
    }
}
