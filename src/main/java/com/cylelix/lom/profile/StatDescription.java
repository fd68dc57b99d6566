/*
 * Holds one statistic for StatisticView: its value as display text, a caption, and whether the
 * value is a percentage. The two-argument constructor marks the value as not a percentage.
 */
package com.cylelix.lom.profile;

public class StatDescription {
    private String value;
    private String description;
    private boolean isPercent = false;

    StatDescription(String value, String description) {
            this(value, false, description);
    }

    StatDescription(String value, boolean isPercent, String description) {
        this.value = value;
        this.isPercent = isPercent;
        this.description = description;
    }

    public String getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    public boolean isPercent() {
        return this.isPercent;
    }
}
