/*
 * Wraps a stored record that joins a memo sequence to a notion and to a set of cards, with a card
 * count, a checked-card count and a position. Scalar accessors forward straight to the
 * RealmSequenceNotion. The sequence, the notion and the cards are read as entities through
 * entityOf and entitiesOf, and are changed only through RootObject's relationship helpers.
 */
package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.Notion;
import com.cylelix.lom.data.model.impl.SequenceMemo;
import com.cylelix.lom.data.model.realm.RealmSequenceNotion;
import com.cylelix.lom.data.types.ImmutableList;

import java.util.List;
import java.util.Map;

/**
 * Entity base for the link of a memo sequence to a notion: the accessors of RealmSequenceNotion.
 */
public abstract class AbstractSequenceNotion extends RootObject {
    public static final Class<RealmSequenceNotion> REALM_CLASS = RealmSequenceNotion.class;
    public static final String ENTITY_NAME = "SequenceNotion";

    /**
     * Only the three counters have keys. There is no "id" pair, which matches getUid returning
     * null.
     */
    private static final Map<String, String> ATTRIBUTES_KEY_MAPPING = keyMapping(null,
            "cardsCount", "cardsCount",
            "checkedCards", "checkedCards",
            "position", "position");

    public AbstractSequenceNotion(RealmSequenceNotion realmObject) {
        super(realmObject);
    }

    @Override
    protected Map<String, String> attributesKeyMapping() {
        return ATTRIBUTES_KEY_MAPPING;
    }

    private RealmSequenceNotion realmSequenceNotion() {
        return (RealmSequenceNotion) realmObject;
    }

    public int getCardsCount() {
        return realmSequenceNotion().getCardsCount();
    }

    public void setCardsCount(int cardsCount) {
        realmSequenceNotion().setCardsCount(cardsCount);
    }

    public int getCheckedCards() {
        return realmSequenceNotion().getCheckedCards();
    }

    public void setCheckedCards(int checkedCards) {
        realmSequenceNotion().setCheckedCards(checkedCards);
    }

    public int getPosition() {
        return realmSequenceNotion().getPosition();
    }

    public void setPosition(int position) {
        realmSequenceNotion().setPosition(position);
    }

    /**
     * This record has no uid field, so null is returned for every instance, and the uid cannot
     * tell two of them apart.
     */
    @Override
    public String getUid() {
        return null;
    }

    /**
     * The cards come back as an ImmutableList, so they are changed through setCards,
     * addCardsObject and removeCardsObject, each passing "relatedSequenceNotions" as the
     * counterpart name.
     */
    public ImmutableList<Card> getCards() {
        return entitiesOf(realmSequenceNotion().getCards());
    }

    public void setCards(List<? extends Card> cards) {
        setRelationships("cards", cards, "relatedSequenceNotions");
    }

    public void addCardsObject(Card value) {
        addRelationship("cards", value, "relatedSequenceNotions");
    }

    public void removeCardsObject(Card value) {
        removeRelationship("cards", value, "relatedSequenceNotions");
    }

    public Notion getNotion() {
        return entityOf(realmSequenceNotion().getNotion());
    }

    /**
     * Unlike the cards and sequence links, the notion link passes null as its counterpart name.
     */
    public void setNotion(Notion notion) {
        setRelationship("notion", notion, null);
    }

    public SequenceMemo getSequence() {
        return entityOf(realmSequenceNotion().getSequence());
    }

    public void setSequence(SequenceMemo sequence) {
        setRelationship("sequence", sequence, "sequenceNotions");
    }
}
