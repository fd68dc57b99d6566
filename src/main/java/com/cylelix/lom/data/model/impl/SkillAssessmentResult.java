package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.definition.AbstractSkillAssessmentResult;
import com.cylelix.lom.data.model.realm.RealmSkillAssessmentResult;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

/**
 * Result of a skill assessment for a score range (from and to, both inclusive).
 */
public class SkillAssessmentResult extends AbstractSkillAssessmentResult {

    public SkillAssessmentResult(RealmSkillAssessmentResult realmObject) {
        super(realmObject);
    }

    // region AbstractSkillAssessmentResult
    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        // Returns a copy, so the caller's map is never changed by later steps.
        return new HashMap<>(map);
    }

    /**
     * No extra step after configuration; the score range is stored as received.
     */
    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {

    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> map) {

    }
    // endregion
}
