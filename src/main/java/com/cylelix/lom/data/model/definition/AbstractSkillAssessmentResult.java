/*
 * Wraps a stored RealmSkillAssessmentResult: a title and text tied to an integer from-to band and
 * a position. The result links to one SequenceSkillAssessment, whose list of these is named
 * skillResults. All attribute accessors pass straight through to the stored object.
 */
package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.impl.SequenceSkillAssessment;
import com.cylelix.lom.data.model.realm.RealmSkillAssessmentResult;

import java.util.Map;

/**
 * Entity base for a result level of a skill assessment: the accessors of RealmSkillAssessmentResult.
 */
public abstract class AbstractSkillAssessmentResult extends RootObject {
    public static final Class<RealmSkillAssessmentResult> REALM_CLASS = RealmSkillAssessmentResult.class;
    public static final String ENTITY_NAME = "SkillAssessmentResult";

    /**
     * Maps id to uid; from, position, text, to and title keep their names, and the assessment link
     * is not listed.
     */
    private static final Map<String, String> ATTRIBUTES_KEY_MAPPING = keyMapping(null,
            "id", "uid",
            "from", "from",
            "position", "position",
            "text", "text",
            "to", "to",
            "title", "title");

    public AbstractSkillAssessmentResult(RealmSkillAssessmentResult realmObject) {
        super(realmObject);
    }

    @Override
    protected Map<String, String> attributesKeyMapping() {
        return ATTRIBUTES_KEY_MAPPING;
    }

    /**
     * The cast relies on the constructor having taken a RealmSkillAssessmentResult.
     */
    private RealmSkillAssessmentResult realmSkillAssessmentResult() {
        return (RealmSkillAssessmentResult) realmObject;
    }

    @Override
    public String getUid() {
        return realmSkillAssessmentResult().getUid();
    }

    public void setUid(String uid) {
        realmSkillAssessmentResult().setUid(uid);
    }

    /**
     * from and to are stored independently as given, and this class does not compare them. For
     * example, from 60 with to 40 is kept exactly as set, and neither is related to position.
     */
    public int getFrom() {
        return realmSkillAssessmentResult().getFrom();
    }

    public void setFrom(int from) {
        realmSkillAssessmentResult().setFrom(from);
    }

    public int getPosition() {
        return realmSkillAssessmentResult().getPosition();
    }

    public void setPosition(int position) {
        realmSkillAssessmentResult().setPosition(position);
    }

    public String getText() {
        return realmSkillAssessmentResult().getText();
    }

    public void setText(String text) {
        realmSkillAssessmentResult().setText(text);
    }

    public int getTo() {
        return realmSkillAssessmentResult().getTo();
    }

    public void setTo(int to) {
        realmSkillAssessmentResult().setTo(to);
    }

    public String getTitle() {
        return realmSkillAssessmentResult().getTitle();
    }

    public void setTitle(String title) {
        realmSkillAssessmentResult().setTitle(title);
    }

    public SequenceSkillAssessment getSequenceSkillAssessment() {
        return entityOf(realmSkillAssessmentResult().getSequenceSkillAssessment());
    }

    /**
     * skillResults is the name of this relationship on the assessment's side.
     */
    public void setSequenceSkillAssessment(SequenceSkillAssessment sequenceSkillAssessment) {
        setRelationship("sequenceSkillAssessment", sequenceSkillAssessment, "skillResults");
    }
}
