/*
 * Three-way comparisons returning -1, 0 or 1 for primitive values, plus the String orderings,
 * case-sensitive and case-insensitive, both from String.
 */
package com.cylelix.lom.utils;

public class SortUtils {

    public static int compare(String value1, String value2) {
        return value1.compareTo(value2);
    }

    public static int compareIgnoreCase(String value1, String value2) {
        return value1.compareToIgnoreCase(value2);
    }

    /**
     * When either value is NaN neither test is true, so the result is 1.
     */
    public static int compare(double value1, double value2) {
        if (value1 < value2) {
            return -1;
        } else if (value1 == value2) {
            return 0;
        }
        return 1;
    }

    public static int compare(int value1, int value2) {
        if (value1 < value2) {
            return -1;
        } else if (value1 == value2) {
            return 0;
        }
        return 1;
    }

    public static int compare(long value1, long value2) {
        if (value1 < value2) {
            return -1;
        } else if (value1 == value2) {
            return 0;
        }
        return 1;
    }

    /**
     * Orders false before true: compare(true, false) gives 1.
     */
    public static int compare(boolean value1, boolean value2) {
        if (value1 == value2) {
            return 0;
        }
        return value1 ? 1 : -1;
    }

}
