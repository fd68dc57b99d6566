/*
 * Memo-card sequence that owns SequenceNotion links to notions and a checked-card counter.
 * Configuration deletes the old links and rebuilds them from the id list in the map, resolving
 * only notions of the same training. finalizeConfiguration and reset cascade to every link.
 * SequenceNotion adjusts the checked counter one step at a time through the increment and
 * decrement methods. updateSequenceCards merges new card data by id while keeping the checked and
 * viewed counters consistent with the cards that remain.
 */
package com.cylelix.lom.data.model.impl;

import com.galrora.markupparser.MarkupParser;
import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.lom.data.blockUtils.BlockElement;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.data.model.definition.AbstractSequenceMemo;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.sequences.memo.SequenceMemoStatusView;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SequenceMemo extends AbstractSequenceMemo {

    public SequenceMemo(RealmSequence sequence) {
        super(sequence);
    }

    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object>map, Realm realm) {
        return super.willConfigureWithMap(map, realm);
    }

    /**
     * All old links are deleted before the id list is checked, so a missing or empty list leaves
     * the sequence with no notions and repeated configuration never duplicates links.
     */
    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {
        super.didConfigureWithMap(map, realm);
        //Remove all the previous sequence-notions
        for (SequenceNotion sequenceNotion: this.getSequenceNotions()){
            sequenceNotion.delete();
        }
        //Create the new sequence-notion relationships
        final List<String> notionsIDs = (List<String>) map.get(relationshipsKeyMapping("sequenceNotions"));
        if (CollectionUtils.isEmpty(notionsIDs)){
            return;
        }
        // Builds a query of the form (uid = id1 OR uid = id2 …) AND training.uid = this training;
        // an id with no notion in this training gets no link.
        List<Notion> notions = (List<Notion>) EntitiesFactory.entitiesForCondition("Notion", new EntitiesFactory.ConditionAction() {
            @Override
            public RealmQuery execute(RealmQuery realmQuery) {
                realmQuery.beginGroup();
                for (int i = 0; i < notionsIDs.size(); i++) {
                    if (i>0){
                        realmQuery.or();
                    }
                    realmQuery.equalTo("uid", notionsIDs.get(i));
                }
                realmQuery.endGroup();
                realmQuery.equalTo("training.uid", SequenceMemo.this.getTraining().getUid());
                return realmQuery;
            }
        }, realm);
        for (Notion notion:notions){
            SequenceNotion sequenceNotion = (SequenceNotion) EntitiesFactory.insertNewEntity("SequenceNotion", realm);
            sequenceNotion.setNotion(notion);
            sequenceNotion.setSequence(this);
            // Each position is the id's index in the incoming list, so ids [b, a] give a position
            // 1 and b position 0; a duplicated id takes its first index.
            sequenceNotion.setPosition(notionsIDs.indexOf(notion.getUid()));
        }
    }

    /**
     * Runs the superclass step first, then lets each link count its cards and add that count to
     * its notion's total.
     */
    @Override
    public void finalizeConfiguration(Realm realm) {
        super.finalizeConfiguration(realm);
        for (SequenceNotion sequenceNotion:getSequenceNotions()){
            sequenceNotion.finalizeConfiguration();
        }
    }

    /**
     * Each link subtracts its own checked count from its notion before the sequence's checked
     * counter goes to zero.
     */
    @Override
    public void reset() {
        super.reset();

        setTutorialPassed(false);

        for (SequenceNotion sequenceNotion:getSequenceNotions()){
            sequenceNotion.reset();
        }

        setCheckedCards(0);
    }

    /**
     * Called by SequenceNotion.incrementCheckedCardsCount together with the matching notion and
     * link counters; the decrement below pairs with SequenceNotion.decrementCheckedCardsCount.
     */
    public void incrementCheckedCardsCount(){
        this.setCheckedCards(getCheckedCards()+1);
    }

    public void decrementCheckedCardsCount(){
        this.setCheckedCards(getCheckedCards()-1);
    }


    /**
     * Colors come from memoCards keys, and successColor reuses the progression key.
     */
    public SequenceMemoStatusView.Configuration configurationForMemo(StyleManager styleManager){
        SequenceMemoStatusView.Configuration configuration = new SequenceMemoStatusView.Configuration();

        configuration.showPercentage = true;

        //configure color
        configuration.challengeStatusLayoutBackgroundColor = styleManager.colorForKey("sequence.memoCards.progress.background");

        configuration.progressBarBorderColor = styleManager.colorForKey("sequence.memoCards.progress.border");
        configuration.progressBarTrackColor = styleManager.colorForKey("sequence.memoCards.progress.track");
        configuration.progressBarProgressColor = styleManager.colorForKey("sequence.memoCards.progress.progression");
        configuration.rightAnswerColor = styleManager.colorForKey("sequence.memoCards.progress.rightAnswer");
        configuration.wrongAnswerColor = styleManager.colorForKey("sequence.memoCards.progress.wrongAnswer");
        configuration.successColor = styleManager.colorForKey("sequence.memoCards.progress.progression");

        return configuration;
    }

    /**
     * Produces a check image followed by the completion text, parsed with the parser obtained for
     * a null text configuration key.
     */
    public List<BlockInterface> getSequenceCompletedBlocks(){
        StyleManager styleManager = StyleManager.styleManagerForSequence(this);
        MarkupParser parser = ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey(null,false,false,styleManager);
        List<BlockInterface> blocks = new ArrayList<>();
        blocks.add(BlockElement.imageBlockElement("ui/cards/card_check.png"));
        blocks.add(BlockElement.textBlockElement(getSequenceCompletion(),parser));
        return blocks;
    }

    /**
     * Returns {"type": "memo", "notions": [...]}, holding each linked notion's server data in the
     * order getSequenceNotions yields the links.
     */
    public Map<String, Object> getNotionsSessionData(){
        List<Object> notions = new ArrayList<>();
        for (SequenceNotion sequenceNotion : getSequenceNotions()){
            notions.add(sequenceNotion.getNotion().getNotionServerData());
        }
        Map<String,Object> sequenceResult = new HashMap<>();
        sequenceResult.put(  "type",       "memo");
        sequenceResult.put(  "notions",    notions);
        return sequenceResult;
    }

    /**
     * For example, with old cards a (checked) and b and new data [b, c]: a is deleted and the
     * checked count drops by 1, b is reconfigured, c is inserted, and cardsCount becomes 2. When
     * two entries share an id, the later one replaces the earlier one in the map.
     */
    @Override
    public void updateSequenceCards(List<? extends Map> newCardsData, Realm realm) {

        Map<String, Map> newCardsDataMap = new HashMap<>(); // First we get all new cards data in a map, accessible by id
        for(Map newCardData : newCardsData) {
            newCardsDataMap.put((String)newCardData.get("id"), newCardData);
        }

        // Then we check old cards, and update those we have, or delete those we don't have anymore, and remove processed data from our map
        List<Card> cardsToDelete = new ArrayList<>();
        // keySet is backed by the map, so removing a processed key also removes its data, and only
        // new cards' keys remain for the insert loop.
        Set<String> newDataKeys = newCardsDataMap.keySet();
        int newViewedCardsCount = getViewedCardsCount();
        int newCheckedCards = getCheckedCards();
        for(Card oldCard : getCards()){
            Map cardData = newCardsDataMap.get(oldCard.getUid());
            if(cardData == null){
                cardsToDelete.add(oldCard);
                // A removed card's checked and displayed states are taken back out of the
                // counters; the cast assumes every card of this sequence is a CardMemo.
                if(((CardMemo) oldCard).isChecked()) {
                    newCheckedCards--;
                }
                if(oldCard.isDisplayed()) {
                    newViewedCardsCount--;
                }
            }else{
                oldCard.configureWithMap(newCardsDataMap.get(oldCard.getUid()), realm);
                newDataKeys.remove(oldCard.getUid());
            }
        }

        // Then we create and update cards with the remaining data from our map
        for(String newCardDataKey : newDataKeys){
            Map newCardData = newCardsDataMap.get(newCardDataKey);
            Card newCard = Card.insertNewCard(newCardData, realm);
            newCard.setSequence(this);
            newCard.configureWithMap(newCardData, realm);
        }

        // Then delete the one we need to delete
        for(Card cardToDelete : cardsToDelete) {
            cardToDelete.delete();
        }

        setCardsCount(newCardsData.size());
        setCheckedCards(newCheckedCards);
        setViewedCardsCount(newViewedCardsCount);
    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> objectMap) {

    }
}
