/*
 * Drives QuizManager, QuizManagerDuelCreation and QuizManagerDuel over a quiz that @Before stores
 * in the default Realm. Each question has one right and one wrong answer, and answer() plays a
 * drawn question right or wrong by its index. finish() computes scores and statistics, then has
 * the manager configure a new Session inside a transaction so data and points can be read back.
 * Time moves only when the test advances the main looper with idle(); the duel opponent's replay
 * also needs wall-clock time, hence idleInRealTime(). Expected points come from the application
 * configuration keys, so the assertions hold whatever values are configured. A single Recorder
 * listener records every callback in order.
 */
package com.cylelix.lom.data.quizManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.cylelix.lom.AppTest;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.data.model.impl.SequenceQuizAnswer;
import com.cylelix.lom.data.model.impl.SequenceQuizQuestion;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.data.quizManager.listeners.QuizManagerDuelListener;
import com.cylelix.lom.data.quizManager.types.QuizDuelResult;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.SequenceType;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;

import io.realm.Realm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;

/**
 * The rules of a quiz challenge through QuizManager and its duel subclasses: how right and wrong
 * answers count, when a challenge is over, how points are made, and who wins a duel. The quiz has
 * three questions drawn in order (q0, q1, q2); the challenge lasts a minute, timed on the main
 * looper's clock.
 */
public class QuizManagerRulesTest extends AppTest {

    /**
     * Challenge length in milliseconds; tests idle for DURATION + 100 to pass the end by 100 ms.
     */
    private static final long DURATION = 60_000;

    private Realm realm;
    private SequenceQuiz quiz;
    /**
     * Indexed by question number: index i holds the answers of question "q" + i, which answer()
     * relies on.
     */
    private final List<SequenceQuizAnswer> rightAnswers = new ArrayList<>();
    private final List<SequenceQuizAnswer> wrongAnswers = new ArrayList<>();
    /**
     * Shared by every manager in a test, so a test that builds several managers resets finished
     * before counting again.
     */
    private final Recorder recorder = new Recorder();

    @Before
    public void createQuiz() {
        realm = RealmManager.sharedInstance().getDefaultRealm();
        realm.beginTransaction();
        quiz = insertSequence(realm, SequenceType.QUIZ);
        quiz.setDrawMethod("sorted");
        for (int i = 0; i < 3; i++) {
            SequenceQuizQuestion question = EntitiesFactory.insertNewEntity("SequenceQuizQuestion", realm);
            question.setUid("q" + i);
            question.setPosition(i);
            question.setSequence(quiz);
            // Both answers are stored for the question, but only this one is set as its right
            // answer.
            SequenceQuizAnswer right = answer(question, "q" + i + "-right");
            wrongAnswers.add(answer(question, "q" + i + "-wrong"));
            question.setRightAnswer(right);
            rightAnswers.add(right);
        }
        realm.commitTransaction();
    }

    private SequenceQuizAnswer answer(SequenceQuizQuestion question, String uid) {
        SequenceQuizAnswer answer = EntitiesFactory.insertNewEntity("SequenceQuizAnswer", realm);
        answer.setUid(uid);
        answer.setQuestion(question);
        return answer;
    }

    @Test
    public void aWrongAnswerTakesBackARightOneAndTheChallengeEndsAtTheQuestionsCount() {
        // The 2 is the count that ends the challenge: with this setup it is over once right
        // answers, less wrong ones, reach 2.
        QuizManager manager = new QuizManager(quiz, 2, DURATION, recorder);
        manager.startChallenge();

        // The three calls draw q0, q1 and q2 in turn.
        answer(manager, false);                 // 0, not below
        answer(manager, true);                  // 1
        assertTrue(manager.hasNextQuestion());
        answer(manager, true);                  // 2: over
        assertFalse(manager.hasNextQuestion());
        assertTrue(manager.isChallengeOver());
        assertEquals("wrong right right ", recorder.answers.toString());

        Session session = finish(manager);
        // For example, with 10 points per right answer the expected total is 2 * 10 * 2 + 2 * 10 =
        // 60.
        int points = points("score.quizGame.rightAnswerPoints");
        // Two questions seen once, doubled for reaching the count, plus the time bonus, the whole
        // base when hardly any time went by.
        assertEquals(2 * points * 2 + 2 * points, session.getPoints());
        // Full score and success despite the wrong answer, but the wrong answer keeps the
        // challenge from being perfect.
        assertEquals(100, manager.computedSessionScore());
        assertEquals(true, data(session).get("success"));
        assertEquals(false, data(session).get("perfect"));
        assertTrue(quiz.isSucceeded());
    }

    @Test
    public void aQuestionSeenInAnEarlierChallengeEarnsTheAlreadyAnsweredPoints() {
        // The first challenge needs one right answer, so answering q0 right ends it; it is never
        // passed to finish().
        QuizManager first = new QuizManager(quiz, 1, DURATION, recorder);
        first.startChallenge();
        answer(first, true);

        QuizManager second = new QuizManager(quiz, 1, DURATION, recorder);
        // The second challenge starts again at q0, a question already answered right earlier. For
        // example, with 5 points for that case its score is 5 * 2 + 5 = 15.
        second.startChallenge();
        assertEquals("q0", second.drawAQuestion().getUid());
        second.userDidAnswer(rightAnswers.get(0));
        second.computeBadgesAndUpdateUserStatistics();

        int points = points("score.quizGame.rightAnswerAlreadyAnsweredPoints");
        assertEquals(points * 2 + points, second.getComputedUserScore());
    }

    @Test
    public void allQuestionsPresentedEndsAtTheSuccessThresholdWhateverTheAnswers() {
        realm.beginTransaction();
        // In this end mode the challenge ends after 2 questions presented, even though the
        // manager's count is 3 and both answers are wrong.
        quiz.setEnd("allQuestionsPresented");
        quiz.setSuccessThreshold(2);
        realm.commitTransaction();

        QuizManager manager = new QuizManager(quiz, 3, DURATION, recorder);
        manager.startChallenge();
        answer(manager, false);
        assertTrue(manager.hasNextQuestion());
        answer(manager, false);

        assertTrue(manager.isChallengeOver());
        Session session = finish(manager);
        assertEquals(0, manager.computedSessionScore());
        assertEquals(false, data(session).get("success"));
    }

    @Test
    public void theTimerEndsTheChallengeAndADuelCreationRecordsTheTimeout() throws Exception {
        // The opponent is given as JSON with only a guid. A count of 3 means one right answer
        // can't end the challenge, so only the timer can.
        QuizManagerDuelCreation manager = new QuizManagerDuelCreation(quiz, 3, DURATION, new JSONObject().put("guid", "opponent"), recorder);
        manager.startChallenge();
        answer(manager, true);

        // Advances the looper's clock past the end so the challenge timer fires.
        idle(DURATION + 100);

        assertTrue(manager.isChallengeOver());
        assertEquals(1, recorder.finished);
        assertTrue(recorder.lastMillisUntilFinished < DURATION);
        Session session = finish(manager);
        assertEquals("opponent", session.getOpponentId());
        Map<String, Object> duelData = (Map<String, Object>) data(session).get(QuizManager.DUEL_DATA_KEY);
        List<Map<String, Object>> steps = (List<Map<String, Object>>) duelData.get(QuizManager.CHALLENGE_STEPS_KEY);
        // Two steps are recorded: the right answer, then a timeout step whose timestamp is -1.
        assertEquals(2, steps.size());
        assertEquals(true, steps.get(0).get(QuizManager.CHALLENGE_RIGHT_ANSWERED_KEY));
        assertEquals(-1, ValuesUtils.integerFromObject(steps.get(1).get(QuizManager.CHALLENGE_TIMESTAMP_KEY)));
    }

    @Test
    public void aDuelIsWonLostOrDrawnAndScoredForIt() throws Exception {
        // Finishing before the opponent's last step (30 s) wins.
        QuizManagerDuel won = duel(0, step(10, true), step(30, true));
        won.startChallenge();
        answer(won, true);
        answer(won, true);
        assertEquals(QuizDuelResult.Win, won.getDuelResult());
        won.computeBadgesAndUpdateUserStatistics();
        int points = points("score.quizGame.rightAnswerPoints");
        // The same points as a two-right challenge in the first test plus the duel-won bonus.
        assertEquals(2 * points * 2 + 2 * points + points("score.quizGame.duelWonPoints"), won.getComputedUserScore());

        // The opponent's steps are replayed on time; once they run out, the opponent has finished
        // first.
        QuizManagerDuel lost = duel(100, step(0.05, true), step(0.1, false));
        recorder.finished = 0;
        lost.startChallenge();
        // 200 ms of real and looper time lets both opponent steps play while the learner answers
        // nothing.
        idleInRealTime(200);
        assertEquals("opponent right opponent wrong ", recorder.opponent.toString());
        assertEquals(QuizDuelResult.Lose, lost.getDuelResult());
        assertEquals(1, recorder.finished);
        lost.computeBadgesAndUpdateUserStatistics();
        // A lost duel with no answers earns only the duel-lost points.
        assertEquals(points("score.quizGame.duelLostPoints"), lost.getComputedUserScore());

        // An opponent who ran out of time leaves it to the timer: equal score percentages draw.
        QuizManagerDuel drawn = duel(0, step(-1, null));
        drawn.startChallenge();
        idle(DURATION + 100);
        assertEquals(QuizDuelResult.Draw, drawn.getDuelResult());
    }

    /**
     * Builds the duel description: its id, the opponent's guid, and data holding the opponent's
     * score and the host's question ids and steps. The host's ids q0, q1 and q2 match the stored
     * quiz, and the manager's count is 2.
     */
    private QuizManagerDuel duel(int opponentScore, JSONObject... steps) throws Exception {
        JSONArray stepsArray = new JSONArray();
        for (JSONObject step : steps) {
            stepsArray.put(step);
        }
        JSONObject host = new JSONObject()
                .put(QuizManager.CHALLENGE_QUESTIONS_IDS_KEY, new JSONArray().put("q0").put("q1").put("q2"))
                .put(QuizManager.CHALLENGE_STEPS_KEY, stepsArray);
        JSONObject duelData = new JSONObject()
                .put("id", "duel1")
                .put("opponent", new JSONObject().put("guid", "opponent"))
                .put("data", new JSONObject()
                        .put(QuizManager.SCORE_KEY, opponentScore)
                        .put(QuizManager.DUEL_DATA_KEY, new JSONObject().put("host", host)));
        return new QuizManagerDuel(duelData, quiz, 2, DURATION, recorder);
    }

    /**
     * Timestamps are in seconds. A null right-answered value is stored as JSONObject.NULL, because
     * org.json's put with a null value removes the key instead of storing it.
     */
    private static JSONObject step(double seconds, Boolean rightAnswered) throws Exception {
        return new JSONObject()
                .put(QuizManager.CHALLENGE_TIMESTAMP_KEY, seconds)
                .put(QuizManager.CHALLENGE_RIGHT_ANSWERED_KEY, rightAnswered == null ? JSONObject.NULL : rightAnswered);
    }

    private void answer(QuizManager manager, boolean right) {
        SequenceQuizQuestion question = manager.drawAQuestion();
        // Turns the uid back into an index: "q2" gives substring "2" and index 2. This needs the
        // "q" + i uids from createQuiz.
        int index = Integer.parseInt(question.getUid().substring(1));
        manager.userDidAnswer(right ? rightAnswers.get(index) : wrongAnswers.get(index));
    }

    /**
     * Scores and statistics are computed before the session is configured, so the session carries
     * the computed points. The insert needs its own transaction.
     */
    private Session finish(QuizManager manager) {
        manager.computeBadgesAndUpdateUserStatistics();
        realm.beginTransaction();
        Session session = EntitiesFactory.insertNewEntity("Session", realm);
        manager.configureSession(session);
        realm.commitTransaction();
        return session;
    }

    private static Map<String, Object> data(Session session) {
        return (Map<String, Object>) session.getData();
    }

    private static int points(String key) {
        // Configured values may not be Integers, so they are converted with integerFromObject
        // before comparing.
        return ValuesUtils.integerFromObject(ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey(key));
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs the tasks due by then, without any
        // real waiting.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A duel schedules each opponent step by the wall clock (Date) on the looper's clock, which
     * go together on a device: both move here.
     */
    private static void idleInRealTime(long millis) throws InterruptedException {
        // Moves wall and looper time in 10 ms slices, e.g. 200 ms takes 20 sleep-then-idle rounds.
        for (long spent = 0; spent < millis; spent += 10) {
            Thread.sleep(10);
            idle(10);
        }
    }

    /**
     * Appends one word per answer callback so a whole sequence can be compared as one string,
     * counts finish callbacks, and keeps the last remaining time (-1 until the timer reports).
     */
    private static class Recorder implements QuizManagerDuelListener {
        final StringBuilder answers = new StringBuilder();
        final StringBuilder opponent = new StringBuilder();
        int finished;
        long lastMillisUntilFinished = -1;

        @Override
        public void quizManagerUserDidChooseCorrectAnswerForQuestion(QuizManager quizManager, SequenceQuizAnswer answer, SequenceQuizQuestion question) {
            answers.append("right ");
        }

        @Override
        public void quizManagerUserDidChooseWrongAnswerForQuestion(QuizManager quizManager, SequenceQuizAnswer answer, SequenceQuizQuestion question) {
            answers.append("wrong ");
        }

        @Override
        public void quizManagerDidUpdateTimer(QuizManager quizManager, long millisUntilFinished) {
            lastMillisUntilFinished = millisUntilFinished;
        }

        @Override
        public void quizManagerDidFinishChallenge(QuizManager quizManager) {
            finished++;
        }

        @Override
        public void quizManagerOpponentDidChooseCorrectAnswer(QuizManagerDuel quizManager) {
            opponent.append("opponent right ");
        }

        @Override
        public void quizManagerOpponentDidChooseWrongAnswer(QuizManagerDuel quizManager) {
            opponent.append("opponent wrong ");
        }
    }
}
