/*
 * Wraps a stored record that ties a skill to a skill-assessment sequence. It holds the maximum
 * points, the threshold, the success and failure texts, the position and the archived recommended
 * trainings. Scalar accessors forward straight to the RealmSequenceSkill. The recommended
 * trainings pass through ObjectArchiver in both directions. The sequence and the skill are read
 * with entityOf and set through setRelationship.
 */
package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.archive.ObjectArchiver;
import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.impl.SequenceSkillAssessment;
import com.cylelix.lom.data.model.impl.Skill;
import com.cylelix.lom.data.model.realm.RealmSequenceSkill;

import java.util.Map;

/**
 * Entity base for the link of a skill assessment to a skill: the accessors of RealmSequenceSkill.
 */
public abstract class AbstractSequenceSkill extends RootObject {
    public static final Class<RealmSequenceSkill> REALM_CLASS = RealmSequenceSkill.class;
    public static final String ENTITY_NAME = "SequenceSkill";

    /**
     * Seven pairs, one for each scalar field including the archived trainings. Only "id" pairs
     * with a differing name, "uid"; the two links have no entries.
     */
    private static final Map<String, String> ATTRIBUTES_KEY_MAPPING = keyMapping(null,
            "id", "uid",
            "maxPoints", "maxPoints",
            "successText", "successText",
            "threshold", "threshold",
            "failureText", "failureText",
            "position", "position",
            "recommendedTrainings", "recommendedTrainings");

    public AbstractSequenceSkill(RealmSequenceSkill realmObject) {
        super(realmObject);
    }

    @Override
    protected Map<String, String> attributesKeyMapping() {
        return ATTRIBUTES_KEY_MAPPING;
    }

    /**
     * The constructor only accepts a RealmSequenceSkill, and this cast relies on that for every
     * accessor below.
     */
    private RealmSequenceSkill realmSequenceSkill() {
        return (RealmSequenceSkill) realmObject;
    }

    @Override
    public String getUid() {
        return realmSequenceSkill().getUid();
    }

    public void setUid(String uid) {
        realmSequenceSkill().setUid(uid);
    }

    public int getMaxPoints() {
        return realmSequenceSkill().getMaxPoints();
    }

    public void setMaxPoints(int maxPoints) {
        realmSequenceSkill().setMaxPoints(maxPoints);
    }

    public String getSuccessText() {
        return realmSequenceSkill().getSuccessText();
    }

    public void setSuccessText(String successText) {
        realmSequenceSkill().setSuccessText(successText);
    }

    public double getThreshold() {
        return realmSequenceSkill().getThreshold();
    }

    public void setThreshold(double threshold) {
        realmSequenceSkill().setThreshold(threshold);
    }

    public String getFailureText() {
        return realmSequenceSkill().getFailureText();
    }

    public void setFailureText(String failureText) {
        realmSequenceSkill().setFailureText(failureText);
    }

    public int getPosition() {
        return realmSequenceSkill().getPosition();
    }

    public void setPosition(int position) {
        realmSequenceSkill().setPosition(position);
    }

    /**
     * Returns the unarchived value typed as a plain ArchivableObject, with no cast here. Unlike
     * getOtherAnswers on the gap-fill sentence, callers get the base type.
     */
    public ArchivableObject getRecommendedTrainings() {
        return ObjectArchiver.unarchiveObject(realmSequenceSkill().getRecommendedTrainings());
    }

    /**
     * The value goes through ObjectArchiver.archiveObject before it is stored, the reverse of
     * getRecommendedTrainings.
     */
    public void setRecommendedTrainings(ArchivableObject recommendedTrainings) {
        realmSequenceSkill().setRecommendedTrainings(ObjectArchiver.archiveObject(recommendedTrainings));
    }

    public SequenceSkillAssessment getSequence() {
        return entityOf(realmSequenceSkill().getSequence());
    }

    /**
     * Passes "sequencesSkills" as the counterpart name. setSkill below passes the same name for
     * its link to a Skill.
     */
    public void setSequence(SequenceSkillAssessment sequence) {
        setRelationship("sequence", sequence, "sequencesSkills");
    }

    public Skill getSkill() {
        return entityOf(realmSequenceSkill().getSkill());
    }

    public void setSkill(Skill skill) {
        setRelationship("skill", skill, "sequencesSkills");
    }
}
