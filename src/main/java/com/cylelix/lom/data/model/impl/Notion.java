package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.definition.AbstractNotion;
import com.cylelix.lom.data.model.realm.RealmNotion;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

/**
 * Notion of memo cards: counts the cards and the checked cards of every sequence that teaches it.
 */
public class Notion extends AbstractNotion {

    public Notion(RealmNotion realmObject) {
        super(realmObject);
    }

    // region AbstractNotion
    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        // A shallow copy, so the caller's map is left unchanged.
        return new HashMap<>(map);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {

    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> map) {

    }
    // endregion

    public void incrementCheckedCardsCount() {
        // Read and write are separate steps, so calls must run inside one write transaction.
        setCheckedCards(getCheckedCards() + 1);
    }

    public void decrementCheckedCardsCount() {
        // No lower bound is checked here, so each call must follow a matching increment.
        setCheckedCards(getCheckedCards() - 1);
    }
}
