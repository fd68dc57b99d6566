package com.cylelix.lom.sequences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.sequences.challenge.correction.ChallengeCorrectionFragment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

/** The challenge jobs: a timed run of questions, its end card (with a recommendation on failure), its correction and its session. */
public class ChallengeJobsTest extends SequenceJobs {

    @Test
    public void challengeIsPlayedThenCorrected() {
        openSequence("alice", "alice-pass", "training-onboarding", "seq-challenge");
        tap("Start");
        idleUntilShown("Which question is open?");
        // The right answer to the first question.
        tap("What do you need it for?");
        idleUntilShown("When do you talk about the price?");
        tap("First thing.");
        idleUntilShown("Challenge succeeded!");

        // One right of two (the threshold): 100 points × 1/2, × 1.5 for the first session.
        Session session = sessionBeingSent();
        assertEquals(75, session.getPoints());
        // The score is the percentage of right answers: 1 of 2 gives 50.
        assertEquals(50, ((Number) ((Map) session.getData()).get("score")).intValue());
        // The run is not perfect because one answer was wrong.
        assertEquals(false, ((Map) session.getData()).get("perfect"));

        tap("Correction");
        idleUntil(() -> fragment() instanceof ChallengeCorrectionFragment, "the correction");
        // Each question with the answer given, the first one rightly.
        idleUntilShown("Good answer");
        List<String> texts = visibleTexts();
        assertTrue(texts.containsAll(Arrays.asList("Which question is open?", "What do you need it for?")));
    }

    @Test
    public void challengeCutShortByItsTimerRecommendsWhatWasMissed() {
        openSequence("alice", "alice-pass", "training-onboarding", "seq-challenge");
        tap("Start");
        idleUntilShown("Which question is open?");
        // A wrong answer to the first question, which is missed.
        tap("Do you want it?");
        idleUntilShown("When do you talk about the price?");
        // The 45 seconds pass before the second answer: the timer ends the challenge, failed, and
        // the end card names the sequence related to the question missed.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(45));
        idleUntilShown("Challenge failed. Review Welcome and try again.");
        Session session = sessionBeingSent();
        // A failed challenge earns no points.
        assertEquals(0, session.getPoints());
        assertEquals(false, ((Map) session.getData()).get("success"));
        // Only the question answered before the timer ran out is recorded.
        assertEquals(1, ((List) ((Map) session.getData()).get("answers")).size());

        // The correction goes through the question answered only.
        tap("Correction");
        idleUntil(() -> fragment() instanceof ChallengeCorrectionFragment, "the correction");
        idleUntilShown("Do you want it?");
        assertTrue(visibleTexts().contains("Which question is open?"));
    }
}
