package com.cylelix.lom.trainingDetail.summary;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A coaching of a training's summary (read by Gson), shown before the training is downloaded:
 * its name, its type ("standard" or "toolbox") and its sequences.
 */
public class SummaryCoachingData {

    /**
     * The name is also read from "title". When both keys are present, the one Gson reads last
     * wins.
     */
    @SerializedName(value = "name", alternate = {"title"})
    private String name;

    @SerializedName("type")
    private String type;

    @SerializedName("sequences")
    private List<SummarySequenceData> sequences;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    /**
     * Never null: a coaching sent without sequences has none.
     */
    public List<SummarySequenceData> getSequences() {
        // When sequences is missing, a new empty list is returned on each call, so adding to it
        // stores nothing.
        return sequences != null ? sequences : new ArrayList<SummarySequenceData>();
    }
}
