/*
 * Challenge sequence that builds the status-view configuration and draws the cards for a run.
 * configurationForChallenge copies the question count, duration and success threshold, and
 * resolves colours from the sequence's style manager. generateCards dispatches on the draw method:
 * sorted takes the first cards by position; first-sorted does that only on the first session and
 * randomizes afterwards; randomized orders quiz cards by how often they were presented and whether
 * they were answered right, keeps the first ones and shuffles them. In every mode the number of
 * cards drawn is min(cardsCount, questionsCount).
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.definition.AbstractSequenceChallenge;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.types.DrawMethodType;
import com.cylelix.lom.sequences.challenge.SequenceChallengeStatusView;
import com.cylelix.lom.utils.SortUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import io.realm.Realm;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SequenceChallenge extends AbstractSequenceChallenge {

    public SequenceChallenge(RealmSequence realmSequence) {
        super(realmSequence);
    }

    // region Configuration - RealmObject specialization

    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> proxyData, Realm realm) {
        // Passes straight through to the parent's configuration.
        return super.willConfigureWithMap(proxyData, realm);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> data, Realm realm) {
        super.didConfigureWithMap(data, realm);
    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> proxyData) {
        //nothing
    }
    // endregion

    // region Sequence specialization
    public SequenceChallengeStatusView.Configuration configurationForChallenge() {
        // Colours are resolved now through style keys, while the two timer text styles are stored
        // as key strings for the view to resolve. The target progress background reuses the
        // progress border key.
        SequenceChallengeStatusView.Configuration configuration = new SequenceChallengeStatusView.Configuration();
        StyleManager styleManager = StyleManager.styleManagerForSequence(this);

        configuration.challengeCount =                   getQuestionsCount();
        configuration.challengeDuration =               getDuration();
        configuration.successThreshold =                getSuccessThreshold();

        configuration.challengeStatusLayoutBackgroundColor = styleManager.colorForKey("sequence.challenge.status.background");

        configuration.progressTimerProgressColor =      styleManager.colorForKey("sequence.challenge.timer.progress");
        configuration.progressTimerStrokeColor =        styleManager.colorForKey("sequence.challenge.timer.border");
        configuration.progressTimerBackgroundColor =    styleManager.colorForKey("sequence.challenge.timer.background");

        configuration.progressBarBorderColor =          styleManager.colorForKey("sequence.challenge.progress.border");
        configuration.progressBarTrackColor =           styleManager.colorForKey("sequence.challenge.progress.track");
        configuration.progressBarProgressColor =        styleManager.colorForKey("sequence.challenge.progress.progression");

        configuration.targetProgressViewBackgroundColor = styleManager.colorForKey("sequence.challenge.progress.border");

        configuration.rightAnswerColor =                styleManager.colorForKey("sequence.challenge.progress.rightAnswer");
        configuration.wrongAnswerColor =                styleManager.colorForKey("sequence.challenge.progress.wrongAnswer");
        configuration.successColor =                      styleManager.colorForKey("sequence.challenge.progress.success");

        configuration.timerTextNormalStyle =            "sequence.challenge.timer.normal.text";
        configuration.timerTextNearFinishedStyle =      "sequence.challenge.timer.finishedSoon.text";
        return configuration;
    }

    public DrawMethodType drawMethodType() {
        return DrawMethodType.forValue(getDrawMethod());
    }

    /**
     * Any draw method other than the three listed, including an unknown one, falls back to
     * randomized cards.
     */
    public List<Card> generateCards() {
        List<Card> cards;
        switch (drawMethodType()) {
            case SORTED:
                cards = generateSortedCards();
                break;
            case RANDOMIZE:
                cards = generateRandomizedCards();
                break;
            case FIRST_SORTED:
                cards = generateFirstSortedCards();
                break;
            default:
                cards = generateRandomizedCards();
                break;
        }

        return cards;
    }

    private List<Card> generateSortedCards() {
        // Example: 10 cards and 4 questions gives the first 4 by position; 3 cards and 4 questions
        // gives all 3. cardsCount must not exceed the real number of cards, or subList throws.
        return sortedCards().subList(0, Math.min(getCardsCount(), getQuestionsCount()));
    }

    private List<Card> generateFirstSortedCards() {
        // The first session means a session count of 0; every later session gets a random draw.
        if (isFirstSession()) {
            return generateSortedCards();
        }
        return generateRandomizedCards();
    }

    /**
     * Only pairs where both cards are quiz cards are ordered, by presented count and then by
     * whether they were answered right; any other pair compares as equal.
     */
    private List<Card> generateRandomizedCards() {
        List<Card> cards = getCards().list();

        Collections.sort(cards, new Comparator<Card>() {
            @Override
            public int compare(Card card1, Card card2) {
                int ret = 0;

                if (card1 instanceof CardQuiz && card2 instanceof CardQuiz) {
                    CardQuiz cardQuiz1 = ((CardQuiz) card1);
                    CardQuiz cardQuiz2 = ((CardQuiz) card2);
                    ret = SortUtils.compare(cardQuiz1.getPresentedCount(), cardQuiz2.getPresentedCount());
                    if (ret == 0) {
                        ret = SortUtils.compare(cardQuiz1.isRightAnswered(), cardQuiz2.isRightAnswered());
                    }
                }

                return ret;
            }
        });

        // Keeps the first min(cardsCount, questionsCount) cards after the sort, then shuffles
        // them. The selection follows the sort, while the order shown within it is random.
        cards = cards.subList(0, Math.min(getCardsCount(), getQuestionsCount()));

        Collections.shuffle(cards);
        return cards;
    }

    // endregion
}
