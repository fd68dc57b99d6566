/*
 * Stores one result level of a skill assessment: a from bound and a to bound, a title and a text,
 * a position, and a link to the assessment sequence.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmObject;

/**
 * Realm model for a result level of a skill assessment.
 */
public class RealmSkillAssessmentResult extends RealmObject {
    private String uid;
    /**
     * from and to are stored as given; the class does not check that from is not greater than to
     * or that the levels of one assessment do not overlap, and whether a bound is inclusive is
     * decided where it is read.
     */
    private int from;
    private int position;
    private String text;
    private int to;
    private String title;
    private RealmSequence sequenceSkillAssessment;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTo() {
        return to;
    }

    public void setTo(int to) {
        this.to = to;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public RealmSequence getSequenceSkillAssessment() {
        return sequenceSkillAssessment;
    }

    public void setSequenceSkillAssessment(RealmSequence sequenceSkillAssessment) {
        this.sequenceSkillAssessment = sequenceSkillAssessment;
    }
}
