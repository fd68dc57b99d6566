/*
 * Plays quizzes through the answer grid as a learner would, choosing right or wrong answers by
 * asking each question which answer is correct. playQuiz waits for an enabled grid before each
 * answer. answer picks the first matching item and records its question text, so the correction
 * screen can be checked against the first question asked. The duel tests switch learners through
 * the logout dialog, and they rely on Session.pendingSessions() being empty to know each result
 * has been sent.
 */
package com.cylelix.lom.sequences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.GridView;

import com.cylelix.lom.LoginActivity;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.SequenceQuizAnswer;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.sequences.quiz.SequenceQuizFragment;
import com.cylelix.lom.sequences.quiz.correction.QuizCorrectionFragment;
import com.cylelix.lom.sequences.quiz.result.QuizDuelResultFragment;
import com.cylelix.lom.sequences.quiz.result.QuizResultFragment;
import com.cylelix.lom.sequences.quiz.result.QuizSoloResultFragment;
import com.cylelix.lom.trainingDetail.TrainingDetailFragment;
import com.cylelix.lom.utils.LoginManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The quiz jobs: a solo quiz and its correction, a duel against a random opponent or a friend, its result and a poke. */
public class QuizJobsTest extends SequenceJobs {

    /**
     * Filled in answer order by answer(), which holds one test's questions only, since JUnit makes
     * a new instance for each test.
     */
    private final List<String> askedQuestions = new ArrayList<>();

    @Test
    public void soloQuizScoresRightAndWrongAnswersThenIsCorrected() {
        openSequence("alice", "alice-pass", "training-onboarding", "seq-quiz");
        tap("Start");
        // Four answers, three right and one wrong, give a net count of 3 - 1 = 2.
        playQuiz(true, false, true, true);
        idleUntil(() -> fragment() instanceof QuizSoloResultFragment, "the quiz's result");

        // Three right answers (10 points each), doubled as the net count reached the threshold (2), plus the time bonus.
        int points = shownPoints();
        // The base is 3 × 10 × 2 = 60, so the lower bound requires some time bonus and the upper
        // bound caps that bonus at 30.
        assertTrue("points " + points, points > 60 && points <= 90);

        // The correction goes through the questions answered, from the first; back to the result.
        tap("See the correction");
        idleUntil(() -> fragment() instanceof QuizCorrectionFragment, "the quiz's correction");
        idleUntilShown(askedQuestions.get(0));
        current().onBackPressed();
        idleUntil(() -> fragment() instanceof QuizSoloResultFragment, "the quiz's result again");
        tap("Continue");
        // The session queued for sending must carry the same points the result screen showed.
        assertEquals(points, sessionBeingSent().getPoints());
        idleUntil(() -> fragment() instanceof TrainingDetailFragment, "the training's detail");
    }

    @Test
    public void soloQuizLeftJustAfterAnAnswerGoesOnOnReturn() {
        openSequence("alice", "alice-pass", "training-onboarding", "seq-quiz");
        tap("Start");
        playQuiz(true);
        // The learner leaves and comes back before the next question is drawn (a second after the answer).
        leaveAndComeBack();
        // This answer must be accepted after the return, and the result must follow without the
        // quiz starting over.
        playQuiz(true);
        idleUntil(() -> fragment() instanceof QuizSoloResultFragment, "the quiz's result");
    }

    @Test
    public void duelAgainstARandomOpponentIsPlayedBack() {
        openSequence("alice", "alice-pass", "training-sales", "seq-sales-duel");
        idleUntilShown("Adversaire au hasard");
        tap("Adversaire au hasard");
        idleUntilShown("Jouer un duel contre un adversaire au hasard ?");
        tap("Défi");
        // Alice plays the duel with two right answers; the random draw must pick Bob for the check
        // inside sendDuel to pass.
        sendDuel("Bob Durand", "A toi !");

        // The opponent, the only other learner of the training, finds it among his received duels.
        LoginManager.showLogoutDialog(current());
        idleUntilShown("Do you want to log out?");
        tap("Yes");
        awaitScreen(LoginActivity.class);
        logInAndOpenSequence("bob", "bob-pass", "training-sales", "seq-sales-duel");
        idleUntilShown("Alice Martin");
        tap("Alice Martin");
        idleUntilShown("A toi !");
        tap("Accepter");
        // Alice's two right answers are played against his wrong ones until her replay wins.
        while (!(fragment() instanceof QuizDuelResultFragment)) {
            idleUntil(() -> fragment() instanceof QuizDuelResultFragment || questionShown(), "a question or the duel's result");
            if (questionShown()) {
                answer(false);
            }
        }
        idleUntilShown("Vous avez perdu");
        assertTrue(visibleTexts().contains("Vous avez marqué 5 points."));
        tap("Continuer");
        // An empty pending list means the duel's result has reached the server.
        idleUntil(() -> fragment() instanceof SequenceQuizFragment && Session.pendingSessions().isEmpty(), "the duel's list");
        idleUntilShown("Aucun duel pour l'instant.");
    }

    @Test
    public void friendIsChallengedThenPokedOnceAnInterval() {
        openSequence("alice", "alice-pass", "training-sales", "seq-sales-duel");
        idleUntilShown("Choisir un adversaire");
        tap("Choisir un adversaire");
        idleUntilShown("Bob Durand");
        tap("Bob Durand");
        idleUntilShown("Défier Bob Durand en duel ?");
        tap("Défi");
        sendDuel("Bob Durand", "");

        // Tapping the challenged friend in the sent duels offers a poke; a second poke straight
        // after is refused with a message.
        tap("Bob Durand");
        idleUntilShown("Relancer Bob Durand pour jouer le duel ?");
        tap("Oui");
        idleUntil(() -> !visibleTexts().contains("Relancer Bob Durand pour jouer le duel ?"), "the poke sent");
        tap("Bob Durand");
        idleUntilShown("Relancer Bob Durand pour jouer le duel ?");
        tap("Oui");
        idleUntilShown("Vous avez déjà relancé ce joueur. Réessayez plus tard.");
    }

    /** Plays the duel shown with two right answers, leaves a message (or none) and comes back to the duel's list. */
    private void sendDuel(String opponent, String message) {
        playQuiz(true, true);
        idleUntilShown(opponent);
        ((EditText) current().findViewById(R.id.message_text_view)).setText(message);
        tap("Continuer");
        idleUntil(() -> fragment() instanceof QuizResultFragment, "the duel sent");
        assertTrue(visibleTexts().contains("Duel envoyé"));
        tap("Continuer");
        // The duel must be listed among the sent ones and no session may still be waiting to be
        // sent.
        idleUntil(() -> visibleTexts().contains("Duels envoyés") && Session.pendingSessions().isEmpty(), "the duel among the sent ones");
        assertTrue(visibleTexts().contains(opponent));
    }

    private boolean questionShown() {
        // A grid that is shown but disabled does not count as a question, so an answer is never
        // tapped into a grid that is not accepting one.
        return answers() != null && answers().isShown() && answers().isEnabled();
    }

    /** Plays the quiz shown, answering each question rightly or not. */
    private void playQuiz(boolean... rightAnswers) {
        for (boolean right : rightAnswers) {
            idleUntil(this::questionShown, "a question");
            answer(right);
        }
    }

    /** The points of the result screen's "You scored N points." */
    private int shownPoints() {
        for (String text : visibleTexts()) {
            // "points?" also accepts "point", for a score of 1. matches() requires the whole text
            // to fit, so a longer sentence around it is ignored.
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
        // Takes the first answer whose correctness equals the wanted one. A question with several
        // wrong answers therefore always gets the first of them.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            SequenceQuizAnswer answer = (SequenceQuizAnswer) grid.getAdapter().getItem(i);
            if (answer.getQuestion().isCorrectAnswer(answer) == right) {
                askedQuestions.add(answer.getQuestion().getQuestion());
                // The click passes a null view; position and id are both the adapter index.
                grid.performItemClick(null, i, i);
                return;
            }
        }
        // Thrown when no answer of the wanted kind exists, for example a question with no wrong
        // answer.
        throw new AssertionError("No " + (right ? "right" : "wrong") + " answer");
    }
}
