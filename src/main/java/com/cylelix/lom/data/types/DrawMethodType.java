/*
 * Reads a draw method from its string code by scanning values() in order, with no lookup map. Null
 * or unmatched input returns RANDOMIZE, and the match is case-sensitive.
 */
package com.cylelix.lom.data.types;

public enum DrawMethodType {

    RANDOMIZE("randomized"),
    SORTED("sorted"),
    FIRST_SORTED("firstSorted");

    private String value;

    DrawMethodType(String value) {this.value = value;}

    public String getValue() {
        return value;
    }

    /**
     * For example, "firstSorted" returns FIRST_SORTED, while "sorted " with a trailing space
     * returns RANDOMIZE.
     */
    public static DrawMethodType forValue(String value) {
        if (value == null) return DrawMethodType.RANDOMIZE;

        for (DrawMethodType type : DrawMethodType.values()) {
            if (type.getValue().equals(value)) {
                return type;
            }
        }

        return DrawMethodType.RANDOMIZE;
    }
}
