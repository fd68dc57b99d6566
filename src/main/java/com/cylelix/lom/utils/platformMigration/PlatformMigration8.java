/*
 * Migration step for platform version 8. Within a single Realm transaction it sets the card
 * back-reference on every block held by every stored card. Each card type keeps its blocks in
 * different lists, so a switch on the card type picks the lists to walk, and fixCard points each
 * block in them at the owning card.
 */
package com.cylelix.lom.utils.platformMigration;

import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Block;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.CardExercise;
import com.cylelix.lom.data.model.impl.CardFlash;
import com.cylelix.lom.data.model.impl.CardInfo;
import com.cylelix.lom.data.model.impl.CardMemo;
import com.cylelix.lom.data.model.impl.CardQuiz;
import com.cylelix.lom.data.model.impl.CardSituation;
import com.cylelix.lom.data.model.impl.CardSurvey;
import com.cylelix.lom.data.model.impl.CardTransition;
import com.cylelix.lom.data.realm.RealmManager;

import io.realm.Realm;

import java.util.List;

public class PlatformMigration8 implements PlatformMigrationManager.PlatformMigration {

    @Override
    public void executeMigration() {
        linkBlocksToCard();
    }

    private void linkBlocksToCard() {
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        // The cards are gathered into a list before the transaction opens, and all block updates
        // are committed together once the loop ends.
        List<Card> cards = EntitiesFactory.entitiesForRealmObjects(realm.where(Card.REALM_CLASS).findAll());
        realm.beginTransaction();
        for(Card card : cards) {
            // The cast in each case matches the type reported by cardType(). A type with no case
            // here is left unchanged, and a card with several lists, such as a quiz with its
            // answers, question and comment, has all of them linked.
            switch (card.cardType()) {
                case INFO:
                    fixCard(card, ((CardInfo) card).getBlocks().list());
                    break;
                case MEMO:
                    fixCard(card, ((CardMemo) card).getBlocksRecto().list());
                    fixCard(card, ((CardMemo) card).getBlocksVerso().list());
                    break;
                case QUIZ:
                    fixCard(card, ((CardQuiz) card).getBlocksAnswers().list());
                    fixCard(card, ((CardQuiz) card).getBlocksQuestion().list());
                    fixCard(card, ((CardQuiz) card).getBlocksComment().list());
                    break;
                case FLASH:
                    fixCard(card, ((CardFlash) card).getBlocksRecto().list());
                    fixCard(card, ((CardFlash) card).getBlocksVerso().list());
                    break;
                case SURVEY:
                    fixCard(card, ((CardSurvey) card).getBlocksAnswers().list());
                    break;
                case EXERCISE:
                    fixCard(card, ((CardExercise) card).getBlocks().list());
                    break;
                case SITUATION:
                    fixCard(card, ((CardSituation) card).getBlocksAnswers().list());
                    fixCard(card, ((CardSituation) card).getBlocksComment().list());
                    break;
                case TRANSITION:
                    fixCard(card, ((CardTransition) card).getBlocks().list());
                    break;
            }
        }
        realm.commitTransaction();
    }

    /**
     * Sets the given card on each block; an empty list changes nothing, and a block already linked
     * is simply set to the same card again.
     */
    private void fixCard(Card card, List<Block> blocks) {
        for(Block block : blocks) {
            block.setCard(card);
        }
    }

}
