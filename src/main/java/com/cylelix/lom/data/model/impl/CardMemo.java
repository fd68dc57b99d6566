package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.definition.AbstractCardMemo;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmCard;

import io.realm.Realm;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Memo card of a memo sequence: a recto and a verso, checked once the learner knows it. The card
 * belongs to the notions its configuration names; checking it counts for those notions in the
 * sequence (see SequenceNotion), which counts for the sequence too.
 */
public class CardMemo extends AbstractCardMemo {

    public CardMemo(RealmCard realmObject) {
        super(realmObject);
    }

    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        CardFlash.clearFaces(this);
        return super.willConfigureWithMap(map, realm);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {
        super.didConfigureWithMap(map, realm);
        CardFlash.configureFaces(this, map, realm);

        // The configuration names the card's notions by uid; the card joins the links of its
        // sequence to those notions, which the sequence has created from its own configuration.
        List<String> notionsIDs = (List<String>) map.get(relationshipsKeyMapping("relatedSequenceNotions"));
        List<SequenceNotion> sequenceNotions = new ArrayList<>();
        // Without notion ids the card ends linked to no notion, as the empty list is still set
        // below.
        if (notionsIDs != null) {
            // The card's sequence must be a SequenceMemo whose notions are already configured, or
            // the cast fails or no notion matches.
            for (SequenceNotion sequenceNotion : ((SequenceMemo) getSequence()).getSequenceNotions()) {
                // Looping over the sequence's notions links each at most once, even if an id
                // repeats in the configuration.
                if (notionsIDs.contains(sequenceNotion.getNotion().getUid())) {
                    sequenceNotions.add(sequenceNotion);
                }
            }
        }
        setRelatedSequenceNotions(sequenceNotions);
    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> map) {

    }

    @Override
    public void reset() {
        // The flag is set directly: the related notions' checked counts are left unchanged.
        super.reset();
        setChecked(false);
    }

    /**
     * Checks or unchecks the card after the learner's answer; only a change is counted.
     */
    public void updateCheckedStatus(boolean checked) {
        // Returning on no change keeps a repeated answer from counting twice.
        if (isChecked() == checked) {
            return;
        }
        setChecked(checked);
        for (SequenceNotion sequenceNotion : getRelatedSequenceNotions()) {
            if (checked) {
                sequenceNotion.incrementCheckedCardsCount();
            } else {
                sequenceNotion.decrementCheckedCardsCount();
            }
        }
    }

    /**
     * What the session records about this card: its id, to which the caller adds the durations and
     * the answer.
     */
    public Map<String, Object> trackingInformation() {
        Map<String, Object> information = new HashMap<>();
        information.put("id", getUid());
        return information;
    }

    /**
     * The card to present next: unchecked cards before checked ones, the least presented first,
     * then in sequence order. Presenting a card raises its count, so the cards take turns. Null
     * when the sequence has no card.
     */
    public static CardMemo nextCardMemoForSequence(Realm realm, SequenceMemo sequence) {
        // Matching the training uid too excludes same-uid sequences of other trainings. false
        // sorts first: of (checked, 0), (unchecked, 2), (unchecked, 1), the last is returned.
        RealmCard realmCard = realm.where(REALM_CLASS)
                .equalTo("sequence.uid", sequence.getUid())
                .equalTo("sequence.coaching.training.uid", sequence.getTraining().getUid())
                .sort(new String[]{"checked", "presentedCount", "position"}, new Sort[]{Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING})
                .findFirst();
        if (realmCard == null) {
            return null;
        }
        return EntitiesFactory.entityForRealmObject(realmCard);
    }
}
