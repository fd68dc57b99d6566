package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.definition.AbstractSequenceSkill;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmSequenceSkill;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

/**
 * Skill assessed by a skill assessment sequence, with the points it can earn and the threshold
 * (in percent) above which it is mastered.
 */
public class SequenceSkill extends AbstractSequenceSkill {

    public SequenceSkill(RealmSequenceSkill realmObject) {
        super(realmObject);
    }

    // region AbstractSequenceSkill
    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        return new HashMap<>(map);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {
        // The skill is looked up by the uid under the mapped "skill" key and must already exist in
        // this realm.
        setSkill((Skill) EntitiesFactory.entityForUID("Skill", (String) map.get(relationshipsKeyMapping("skill")), realm));
    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> map) {

    }
    // endregion

    /**
     * A score reaching the threshold exactly masters the skill.
     */
    public boolean skillMastered(double score) {
        // Score and threshold use the same percent scale: with threshold 70, 70.0 masters the
        // skill and 69.9 does not.
        return score >= getThreshold();
    }
}
