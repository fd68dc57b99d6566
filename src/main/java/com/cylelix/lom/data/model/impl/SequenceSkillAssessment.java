/*
 * Skill assessment sequence that, when configured from server data, replaces its stored assessed
 * skills and result levels with newly inserted ones, and picks the result level that matches a
 * score. Each child is inserted, configured from its own map, then linked back to this sequence.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.definition.AbstractSequenceSkillAssessment;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmSequence;

import io.realm.Realm;

import java.util.List;
import java.util.Map;

public class SequenceSkillAssessment extends AbstractSequenceSkillAssessment {

    public SequenceSkillAssessment(RealmSequence realmObject) {
        super(realmObject);
    }

    /**
     * The assessed skills and the result levels are embedded in the sequence data and rebuilt on
     * every configuration.
     */
    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {
        super.didConfigureWithMap(map, realm);

        // Old skills are deleted first; otherwise a reconfiguration would leave the previous
        // skills linked beside the new ones.
        for (SequenceSkill sequenceSkill : getSequencesSkills()) {
            sequenceSkill.delete();
        }
        List<Map<String, Object>> sequencesSkillsData = (List<Map<String, Object>>) map.get(relationshipsMapping("sequencesSkills"));
        // A missing list leaves the sequence with no assessed skills.
        if (sequencesSkillsData != null) {
            for (Map<String, Object> sequenceSkillData : sequencesSkillsData) {
                SequenceSkill sequenceSkill = (SequenceSkill) EntitiesFactory.insertNewEntity("SequenceSkill", realm);
                sequenceSkill.configureWithMap(sequenceSkillData, realm);
                sequenceSkill.setSequence(this);
            }
        }

        // Same delete-then-rebuild order as the skills, so a reconfiguration never keeps stale
        // result levels.
        for (SkillAssessmentResult result : getSkillResults()) {
            result.delete();
        }
        List<Map<String, Object>> resultsData = (List<Map<String, Object>>) map.get(relationshipsMapping("skillResults"));
        if (resultsData != null) {
            for (Map<String, Object> resultData : resultsData) {
                SkillAssessmentResult result = (SkillAssessmentResult) EntitiesFactory.insertNewEntity("SkillAssessmentResult", realm);
                result.configureWithMap(resultData, realm);
                result.setSequenceSkillAssessment(this);
            }
        }
    }

    /**
     * The result whose range holds the score: the one with the highest "from" not above it. A
     * score below every range gets the lowest one.
     */
    public SkillAssessmentResult resultForScore(double score) {
        SkillAssessmentResult lowestResult = null;
        SkillAssessmentResult scoreResult = null;
        for (SkillAssessmentResult result : getSkillResults()) {
            if (lowestResult == null || result.getFrom() < lowestResult.getFrom()) {
                lowestResult = result;
            }
            // Strict > keeps the first result seen when two share the same from; with froms 0, 50
            // and 80, a score of 65 picks the result starting at 50.
            if (result.getFrom() <= score && (scoreResult == null || result.getFrom() > scoreResult.getFrom())) {
                scoreResult = result;
            }
        }
        // With those froms, a score of -5 matches none and falls back to the lowest (0); with no
        // results at all, this returns null.
        return scoreResult != null ? scoreResult : lowestResult;
    }
}
