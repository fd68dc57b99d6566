/*
 * Survey sequence wrapping a stored sequence record, with all its behaviour inherited from its
 * base class.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.definition.AbstractSequenceSurvey;
import com.cylelix.lom.data.model.realm.RealmSequence;

public class SequenceSurvey extends AbstractSequenceSurvey {

    public SequenceSurvey(RealmSequence realmObject) {
        super(realmObject);
    }
}
