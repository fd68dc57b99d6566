package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.definition.AbstractCardTransition;
import com.cylelix.lom.data.model.realm.RealmCard;

import io.realm.Realm;

import java.util.Map;

/**
 * Transition card between two parts of a sequence: its blocks are shown after the sequence's
 * transition titles, and are kept as an information card keeps them.
 */
public class CardTransition extends AbstractCardTransition {

    public CardTransition(RealmCard realmObject) {
        super(realmObject);
    }

    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        // Blocks are deleted before configuring and reinserted after it, as for an information
        // card.
        CardInfo.clearBlocks(this);
        return super.willConfigureWithMap(map, realm);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {
        super.didConfigureWithMap(map, realm);
        // After super, so the other attributes are configured first.
        CardInfo.configureBlocks(this, map, realm);
    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> map) {

    }
}
