package com.cylelix.lom.sequences;

import static org.junit.Assert.assertTrue;

import com.cylelix.lom.R;
import com.cylelix.lom.cards.end.CardEndTrainingGameView;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.trainingDetail.TrainingDetailFragment;

import org.junit.Test;

/** The game jobs: a game sequence played from the training's screen to its end card, its session stored and sent. */
public class GameJobsTest extends SequenceJobs {

    @Test
    public void trainingGameSituationIsAnsweredToItsEnd() {
        Sequence sequence = openSequence("alice", "alice-pass", "training-onboarding", "seq-situations");
        idleUntilShown("A customer hesitates between two products.");
        tap("Start");
        // Lets the card settle so the first tap reaches the answer.
        settle();
        // A first tap chooses the answer, a second confirms it; the result leads to the comment.
        tap("Ask what the product is for.");
        settle();
        tap("Ask what the product is for.");
        idleUntilShown("Your client is more satisfied.");
        settle();
        tap("Comment");
        idleUntilShown("Questions help the customer choose.");
        settle();
        tap("Continue");
        // The best answer (3 points) reaches the last result of the sequence.
        idleUntilShown("Well done!");
        settle();
        // The button is taken from inside the end card's own view.
        shownView(CardEndTrainingGameView.class).findViewById(R.id.continue_button).performClick();
        idleUntil(() -> fragment() instanceof TrainingDetailFragment, "the training's detail screen");
        // The session is sent after the return to the detail screen, so the test waits for it
        // before checking success.
        awaitSessionSent(sequence);
        assertTrue(sequence.isSucceeded());
    }
}
