/*
 * Tag cloud sequence wrapping a stored sequence record, with all its behaviour inherited from its
 * base class.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.definition.AbstractSequenceTagCloud;
import com.cylelix.lom.data.model.realm.RealmSequence;

public class SequenceTagCloud extends AbstractSequenceTagCloud {

    public SequenceTagCloud(RealmSequence realmObject) {
        super(realmObject);
    }
}
