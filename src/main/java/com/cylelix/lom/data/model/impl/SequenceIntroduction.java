/*
 * Introduction sequence built over a stored sequence record, with all its behaviour inherited from
 * its base class.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.definition.AbstractSequenceIntroduction;
import com.cylelix.lom.data.model.realm.RealmSequence;

public class SequenceIntroduction extends AbstractSequenceIntroduction {

    public SequenceIntroduction(RealmSequence realmObject) {
        super(realmObject);
    }
}
