/*
 * Tests of the survey, profiling and skill-assessment sequences of the sales training, driven card
 * by card through SequenceJobs helpers. Each test answers the cards, passes the end screen and
 * then reads what was recorded, either in the session being sent or in the sequence's stored
 * previous result. answerCards, slideTo and find turn an answer into taps or a touch drag on the
 * current page's views.
 */
package com.cylelix.lom.sequences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;


import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.trainingDetail.TrainingDetailFragment;
import com.cylelix.lom.views.SegmentedSeekbar;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The profiling, skill assessment and survey jobs: answering their cards, their end screens and the results sent. */
public class AssessmentJobsTest extends SequenceJobs {

    @Test
    public void surveyAnswersAreSentOnceConfirmed() {
        openSequence("alice", "alice-pass", "training-sales", "seq-sales-survey");
        idleUntilShown("Donnez-nous votre avis en quelques questions.");
        tap("Commencer");

        // The touch lands at the slider's right end, fraction 1; the first answer's value is then
        // checked to be 2.
        slideTo(SegmentedSeekbar.class, 1f);
        next();
        ((EditText) page(1).findViewById(R.id.open_text)).setText("Des jeux de rôle");
        next();
        page(2);
        settle();
        tap("Continuer");
        idleUntilShown(localized("SequenceSurveyEndViewController.confirmSave.message"));
        tap(localized("globals.send"));

        // The session data is a map whose "answers" list has one entry per survey card, in card
        // order.
        List<Map<String, Object>> answers = (List<Map<String, Object>>) ((Map<String, Object>) sessionBeingSent().getData()).get("answers");
        assertEquals(2, answers.size());
        assertEquals("card-survey-useful", answers.get(0).get("question"));
        assertEquals(2, answers.get(0).get("value"));
        assertEquals("Des jeux de rôle", answers.get(1).get("value"));
        idleUntil(() -> fragment() instanceof TrainingDetailFragment, "the training's detail");
    }

    @Test
    public void profilingShowsTheProfileWithTheMostPointsAndSendsThem() {
        openSequence("alice", "alice-pass", "training-sales", "seq-sales-profiling");
        answerCards("Je lui pose des questions.", "Je sors le contrat.");
        idleUntilShown("Vous partez des besoins du client.");

        List<Map<String, Object>> profiles = (List<Map<String, Object>>) ((Map<String, Object>) sessionBeingSent().getData()).get("profiles");
        assertEquals("profile-listener", profiles.get(0).get("profile"));
        // Two answers scored for the listener profile against one for the other, and the listener
        // comes first with 2 points.
        assertEquals(2, profiles.get(0).get("points"));
        assertEquals(1, profiles.get(1).get("points"));
    }

    @Test
    public void skillAssessmentShowsEachSkillAndSendsTheScores() {
        openSequence("alice", "alice-pass", "training-sales", "seq-sales-skills");
        answerCards("Je lui pose des questions.", "Je propose une remise.");
        idleUntilShown("Encore un effort.");
        assertTrue(visibleTexts().containsAll(Arrays.asList("Débutant", "Vous écoutez bien.", "Concluez davantage.")));
        settle();
        tap("Continuer");

        // The dialog comes once the session is sent and the trainings refreshed.
        idleUntilShown(localized("SequenceSkillAssessmentViewController.recommendationsUpdateCompleted"));
        // Kept for the next launch: the skill not mastered recommends its training.
        Map<String, Object> result = (Map<String, Object>) Sequence.sequenceForTraining("seq-sales-skills", "training-sales").getPreviousResult();
        // Only the skill not mastered adds a training, so the stored list holds onboarding alone.
        assertEquals(Collections.singletonList("training-onboarding"), result.get("trainings"));
    }

    /** Starts the sequence from its introduction and taps one answer on each card, up to the end card. */
    private void answerCards(String... answers) {
        idleUntilShown("Commencer");
        tap("Commencer");
        for (int i = 0; i < answers.length; i++) {
            // Each card's page is fetched and the UI settled before its answer is tapped.
            page(i);
            settle();
            tap(answers[i]);
        }
        // With n answers the end card is page n; for example, two answers use pages 0 and 1 and
        // end on page 2.
        page(answers.length);
    }

    /** Drags the thumb of the page's slider to a fraction of its width, as a finger would. */
    private void slideTo(Class<? extends View> slider, float fraction) {
        View view = find(page(0), slider);
        long now = SystemClock.uptimeMillis();
        // For fraction 1 on a 300-pixel-wide slider, x = 300, its right edge; y is always the
        // vertical middle.
        float x = view.getWidth() * fraction;
        float y = view.getHeight() / 2f;
        // A down followed 50 ms later by an up at the same point, with no move events, acts as a
        // tap at x.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Depth-first, pre-order search: it returns the first view of the type, the root included, or
     * null if none is found.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
