package com.cylelix.lom.sequences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.SequenceQuizAnswer;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.sequences.quiz.result.QuizSoloResultFragment;
import com.cylelix.lom.trainingDetail.TrainingDetailFragment;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The quiz jobs: a solo quiz, a duel against a random opponent or a friend, its result and a poke. */
public class QuizJobsTest extends SequenceJobs {

    @Test
    public void soloQuizScoresRightAndWrongAnswers() {
        openSequence("alice", "alice-pass", "training-onboarding", "seq-quiz");
        tap("Start");
        for (boolean right : new boolean[]{true, false, true, true}) {
            idleUntil(() -> answers() != null && answers().isShown() && answers().isEnabled(), "a question");
            answer(right);
        }
        idleUntil(() -> fragment() instanceof QuizSoloResultFragment, "the quiz's result");

        // Three right answers (10 points each), doubled as the net count reached the threshold (2), plus the time bonus.
        int points = shownPoints();
        assertTrue("points " + points, points > 60 && points <= 90);
        tap("Continue");
        idleUntil(() -> fragment() instanceof TrainingDetailFragment && Session.pendingSessions().isEmpty(), "the session's upload");
        List<Session> sessions = Session.allSessions(RealmManager.sharedInstance().getDefaultRealm());
        assertEquals(1, sessions.size());
        assertEquals(points, sessions.get(0).getPoints());
    }

    /** The points of the result screen's "You scored N points." */
    private int shownPoints() {
        for (String text : visibleTexts()) {
            Matcher matcher = Pattern.compile("You scored (\\d+) points?\\.").matcher(text);
            if (matcher.matches()) {
                return Integer.parseInt(matcher.group(1));
            }
        }
        throw new AssertionError("No score shown: " + visibleTexts());
    }

    private GridView answers() {
        return current().findViewById(R.id.fragment_quiz_answers_gridview);
    }

    /** Taps the right answer of the question shown, or a wrong one. */
    private void answer(boolean right) {
        GridView grid = answers();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            SequenceQuizAnswer answer = (SequenceQuizAnswer) grid.getAdapter().getItem(i);
            if (answer.getQuestion().isCorrectAnswer(answer) == right) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("No " + (right ? "right" : "wrong") + " answer");
    }
}
