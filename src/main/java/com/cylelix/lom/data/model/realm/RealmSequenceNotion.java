/*
 * Links one sequence to one notion and keeps the cards under that link, with two counts and an
 * ordering position. The counts are stored ints kept beside the card list, so code that adds or
 * removes cards must update them itself.
 */
package com.cylelix.lom.data.model.realm;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Realm model for the link of a memo sequence to a notion.
 */
public class RealmSequenceNotion extends RealmObject {
    /**
     * A stored count that is not derived from cards; setCards leaves it unchanged.
     */
    private int cardsCount;
    /**
     * Starts as an empty list, so getCards on a new unmanaged instance returns a list rather than
     * null until setCards is given null.
     */
    private RealmList<RealmCard> cards = new RealmList<>();
    private RealmNotion notion;
    private int checkedCards;
    private RealmSequence sequence;
    private int position;

    public int getCardsCount() {
        return cardsCount;
    }

    public void setCardsCount(int cardsCount) {
        this.cardsCount = cardsCount;
    }

    public RealmList<RealmCard> getCards() {
        return cards;
    }

    public void setCards(RealmList<RealmCard> cards) {
        this.cards = cards;
    }

    public RealmNotion getNotion() {
        return notion;
    }

    public void setNotion(RealmNotion notion) {
        this.notion = notion;
    }

    public int getCheckedCards() {
        return checkedCards;
    }

    public void setCheckedCards(int checkedCards) {
        this.checkedCards = checkedCards;
    }

    public RealmSequence getSequence() {
        return sequence;
    }

    public void setSequence(RealmSequence sequence) {
        this.sequence = sequence;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
