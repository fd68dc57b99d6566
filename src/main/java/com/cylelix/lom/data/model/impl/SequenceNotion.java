/*
 * Link between a memo sequence and a notion that holds its own card and checked counts and keeps
 * them in step with the sequence's and notion's counters.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.definition.AbstractSequenceNotion;
import com.cylelix.lom.data.model.realm.RealmSequenceNotion;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

public class SequenceNotion extends AbstractSequenceNotion {
  public SequenceNotion(RealmSequenceNotion realmSequenceNotion) {
    super(realmSequenceNotion);
  }


  /**
   * Returns a copy of the map, so changes made to the returned map never reach the caller's map.
   */
  @Override
  public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
    HashMap<String, Object> configurationMap = new HashMap<>(map);
    return configurationMap;
  }

  @Override
  public void didConfigureWithMap(Map<String, Object> map, Realm realm) {

  }

  /**
   * Adds this link's card count to the notion's total, so a notion shared by several sequences
   * sums over all its links.
   */
  public void finalizeConfiguration(){
    setCardsCount(getCards().size());
    getNotion().setCardsCount(getNotion().getCardsCount() + getCardsCount());
  }

  /**
   * Removes only this link's share of checked cards from the notion before clearing it.
   */
  public void reset() {
    getNotion().setCheckedCards(getNotion().getCheckedCards() - getCheckedCards());
    setCheckedCards(0);
  }

  public void incrementCheckedCardsCount() {
    getSequence().incrementCheckedCardsCount();
    getNotion().incrementCheckedCardsCount();
    this.setCheckedCards(getCheckedCards() + 1);
  }

    public void decrementCheckedCardsCount() {
        getNotion().decrementCheckedCardsCount();
        getSequence().decrementCheckedCardsCount();
        this.setCheckedCards(getCheckedCards() - 1);
    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> objectMap) {

    }

    @Override
    public String getUid() {
        return null;
    }
}
