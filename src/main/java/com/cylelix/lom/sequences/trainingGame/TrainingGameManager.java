/*
 * Keeps the state of one training-game run: the score starts at the sequence's start points, and
 * each reported answer adds its block's points, logs the card's uid and moves to the next card.
 * Callers read the current card, report answers, then compare the score with the sequence's quit
 * and success thresholds; getServerUserScore maps the score to a 0–100 scale.
 */
package com.cylelix.lom.sequences.trainingGame;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.model.impl.Block;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.CardSituation;
import com.cylelix.lom.data.model.impl.SequenceTrainingGame;
import com.cylelix.lom.data.types.ImmutableList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrainingGameManager {

    public static TrainingGameManager managerForSequence(SequenceTrainingGame sequence) {
        return new TrainingGameManager(sequence);
    }

    private SequenceTrainingGame sequence;
    private ImmutableList<Card> cards;
    private int currentCardIndex;
    private int userScore;

    private List<Map<String, Object>> userAnswersTrackingData;

    private TrainingGameManager(SequenceTrainingGame sequence) {
        this.currentCardIndex = 0;
        this.sequence = sequence;
        this.userScore = sequence.getStartPoints();
        this.cards = sequence.getCards();
        userAnswersTrackingData = new ArrayList<>();
    }

    public CardSituation getCurrentCard() {
        // Valid only while hasMoreCards() is true; the card at the current index is expected to be
        // a CardSituation.
        return cards == null ? null : (CardSituation) cards.get(currentCardIndex);
    }

    public int userDidAnswerWithBlock(Block block) {
        // The block's value is read as a map, and its "points" entry is converted to an int before
        // being added to the running score.
        int pointsForAnswer = ValuesUtils.integerFromObject(((Map) block.getValue()).get("points"));
        userScore += pointsForAnswer;

        Map<String, Object> answerData = new HashMap<>();
        answerData.put("question", cards.get(currentCardIndex).getUid());
        // No answer text is stored, only the question uid and the points earned.
        answerData.put("answer", null);
        answerData.put("value", pointsForAnswer);
        userAnswersTrackingData.add(answerData);

        currentCardIndex++;
        return userScore;
    }

    public boolean isGameOver() {
        return userScore <= sequence.getQuitThreshold();
    }

    public boolean hasMoreCards() {
        return currentCardIndex < cards.size();
    }

    public boolean hasSucceeded() {
        return userScore >= sequence.getSuccessThreshold();
    }

    public boolean hasGameStoppedBeforeEnd() {
        return hasMoreCards() && isGameOver();
    }

    public float getServerUserScore() {
        // A game quit before its last card reports 0.
        if (hasGameStoppedBeforeEnd()) {
            return 0;
        }
        // Positive scores scale by 50/maxPoints and others by -50/quitThreshold, so maxPoints maps
        // to 100, zero to 50 and the quit threshold to 0; e.g. maxPoints 100 and score 40 give
        // 0.5*40+50 = 70, and quitThreshold -20 with score -10 gives 2.5*-10+50 = 25.
        float userScorePercentage = userScore > 0 ? (50f/sequence.getMaxPoints()) : (-50f/sequence.getQuitThreshold());
        return userScorePercentage*userScore+50;
    }

    public int getCurrentCardIndex() {
        return currentCardIndex;
    }

    public ImmutableList<Card> getCards() {
        return cards;
    }

    public int getUserScore() {
        return userScore;
    }

    public SequenceTrainingGame getSequence() {
        return sequence;
    }

    public List<Map<String, Object>> getUserAnswers() {
        return userAnswersTrackingData;
    }
}
