/*
 * Links one sequence to one skill and carries the settings for that pair: a maximum point count, a
 * threshold, a success text, a failure text and recommended trainings, plus a position for
 * ordering. The class stores these values as given and does no scoring itself. RealmSkill keeps
 * the reverse list of these rows in its sequencesSkills field.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

/**
 * Realm model for the link of a skill assessment to a skill.
 */
public class RealmSequenceSkill extends RealmObject {
    private String uid;
    private int maxPoints;
    private String successText;
    /**
     * A double beside the integer maxPoints; nothing here relates the two, so how they are
     * compared is decided by the code that reads them.
     */
    private double threshold;
    private String failureText;
    private int position;
    /**
     * One String, not a list of trainings; nothing here parses it.
     */
    private String recommendedTrainings;
    private RealmSequence sequence;
    private RealmSkill skill;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getMaxPoints() {
        return maxPoints;
    }

    public void setMaxPoints(int maxPoints) {
        this.maxPoints = maxPoints;
    }

    public String getSuccessText() {
        return successText;
    }

    public void setSuccessText(String successText) {
        this.successText = successText;
    }

    public double getThreshold() {
        return threshold;
    }

    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    public String getFailureText() {
        return failureText;
    }

    public void setFailureText(String failureText) {
        this.failureText = failureText;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getRecommendedTrainings() {
        return recommendedTrainings;
    }

    public void setRecommendedTrainings(String recommendedTrainings) {
        this.recommendedTrainings = recommendedTrainings;
    }

    public RealmSequence getSequence() {
        return sequence;
    }

    public void setSequence(RealmSequence sequence) {
        this.sequence = sequence;
    }

    public RealmSkill getSkill() {
        return skill;
    }

    public void setSkill(RealmSkill skill) {
        this.skill = skill;
    }
}
