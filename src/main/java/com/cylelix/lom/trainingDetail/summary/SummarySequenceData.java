package com.cylelix.lom.trainingDetail.summary;

import com.google.gson.annotations.SerializedName;

/**
 * A sequence of a training's summary (read by Gson): its title, its type (a SequenceType value)
 * and whether it takes place in a live session.
 */
public class SummarySequenceData {

    @SerializedName("title")
    private String title;

    @SerializedName("type")
    private String type;

    /**
     * Absent in the JSON, it stays false.
     */
    @SerializedName("live")
    private boolean live;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean isLive() {
        return live;
    }
}
