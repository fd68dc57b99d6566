/*
 * Wraps a stored gap-fill sentence and fills in the configuration hooks of its base class: the
 * incoming map is copied before configuration, and nothing more is done after configuring or after
 * conversion to a map.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.definition.AbstractSequenceGapFillSentence;
import com.cylelix.lom.data.model.realm.RealmSequenceGapFillSentence;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

/**
 * Sentence of a gap-fill game, with its right answer and the other proposed answers.
 */
public class SequenceGapFillSentence extends AbstractSequenceGapFillSentence {

    public SequenceGapFillSentence(RealmSequenceGapFillSentence realmObject) {
        super(realmObject);
    }

    // region AbstractSequenceGapFillSentence
    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        // A shallow copy, so entries put into the result leave the caller's map unchanged.
        return new HashMap<>(map);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {

    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> map) {

    }
    // endregion
}
