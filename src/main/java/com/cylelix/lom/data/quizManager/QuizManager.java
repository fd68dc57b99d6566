/*
 * Runs one timed quiz round: it draws questions from a SequenceQuiz, records each answer, decides
 * when the round is complete and turns the results into a score and Session data. The expected
 * call order is startChallenge, then drawAQuestion and userDidAnswer in turns while
 * hasNextQuestion is true, then computeBadgesAndUpdateUserStatistics, then configureSession.
 * stopChallenge runs when an answer completes the round, and timerTimedOut runs when the
 * CountDownTimer finishes. Both routes fix totalQuizDuration, which the score depends on. Progress
 * reaches the QuizManagerListener, and question flags and presented counts are written to Realm
 * objects inside their own transactions.
 */
package com.cylelix.lom.data.quizManager;

import android.os.CountDownTimer;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.data.model.impl.SequenceQuizAnswer;
import com.cylelix.lom.data.model.impl.SequenceQuizQuestion;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.data.quizManager.listeners.QuizManagerListener;
import com.cylelix.lom.data.quizManager.types.QuizCompletionType;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.DrawMethodType;
import com.cylelix.lom.players.audio.SoundEffectManager;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuizManager
{

    /**
     * Key names shared with the subclasses, which use them for Session data and for the duel JSON.
     * Some names hold the same text as others, such as "questions" and "duelMessage".
     */
    public static final String ACTIVITY_ID_KEY =                "activityId";
    public static final String LEARNER_ID_KEY =                 "learnerId";
    public static final String TRAINING_ID_KEY =                "trainingId";
    public static final String CREATED_KEY =                    "created";
    public static final String POINTS_KEY =                     "points";
    public static final String BADGES_KEY =                     "badges";
    public static final String LEVEL_KEY =                      "level";
    public static final String PROGRESS_KEY =                   "progress";
    public static final String SCORE_KEY =                      "score";
    public static final String TIME_KEY =                       "time";
    public static final String QUESTIONS_KEY =                  "questions";
    public static final String TYPE_KEY =                       "type";
    public static final String DUEL_DATA_KEY =                  "duelData";
    public static final String DUEL_MESSAGE_KEY =               "duelMessage";
    public static final String OPPONENT_ID_KEY =                "opponentId";
    public static final String UID_KEY =                        "id";
    public static final String HOST_SESSION_ID_KEY =            "hostSessionId";
    public static final String CAN_BE_UPLOADED_KEY =            "canBeUploaded";
    public static final String UPLOADING_KEY =                  "uploading";

    public static final String SESSION_QUESTIONS_KEY =          "questions";
    public static final String SESSION_DUEL_MESSAGE_KEY =       "duelMessage";

    public static final String CHALLENGE_QUESTIONS_IDS_KEY =    "questionsIDs";
    public static final String CHALLENGE_STEPS_KEY =            "steps";
    public static final String CHALLENGE_DURATION_KEY =         "quizDuration";
    public static final String CHALLENGE_QUESTIONS_COUNT_KEY =  "questionsCount";
    public static final String CHALLENGE_QUESTION_CATEGORY_KEY ="questionCategoryID";
    public static final String CHALLENGE_QUIZ_CONFIGURATION_KEY="quizConfiguration";

    public static final String CHALLENGE_RIGHT_ANSWERED_KEY =   "rightAnswered";
    public static final String CHALLENGE_TIMESTAMP_KEY =        "timestamp";

    public static final String CHALLENGE_TYPE_DUEL =            "duel";

    /**
     * Protected so the duel subclasses can read the quiz and the round's start time and state
     * flags directly.
     */
    protected SequenceQuiz sequenceQuiz;

    protected Date startDate;
    /**
     * A net counter rather than a tally: a right answer adds one and a wrong answer takes one
     * away, never below zero.
     */
    private int rightAnswersCount;
    private int questionsCount;
    private int computedUserScore;
    private int timeBonus;
    private DrawMethodType drawMethod;
    private QuizCompletionType completionType;
    protected boolean challengeOver;
    protected boolean challengeStarted;
    private long challengeDuration;
    private long totalQuizDuration;
    /**
     * Kept in answer order, and a question appears once for each time it was answered.
     */
    private List<SequenceQuizQuestion> answeredQuestions;
    private List<SequenceQuizQuestion> rightAnsweredQuestions;
    private List<SequenceQuizAnswer> userAnswers;
    /**
     * One map per answer, holding the question uid, answer uid and correctness; this list is what
     * configureSession stores under "questions".
     */
    private List<Map<String,Object>> userAnswersTrackingData;
    private SequenceQuizQuestion currentQuestion;
    private CountDownTimer challengeRefreshUITimer;
    private QuizManagerListener listener;


    /**
     * Both enum values are resolved from the quiz once here, so the draw method and end rule
     * cannot change mid-round.
     */
    public QuizManager(SequenceQuiz sequenceQuiz, int questionsCount, long challengeDuration, QuizManagerListener listener){
        super();
        this.listener = listener;
        this.sequenceQuiz=sequenceQuiz;
        this.questionsCount = questionsCount;
        this.challengeDuration = challengeDuration;
        this.drawMethod = DrawMethodType.forValue(this.sequenceQuiz.getDrawMethod());
        this.completionType = QuizCompletionType.completionTypeForValue(this.sequenceQuiz.getEnd());
        // configureQuizManager is overridable and runs while this constructor is still executing,
        // so a subclass override runs before the subclass constructor body.
        configureQuizManager();
    }

    protected void configureQuizManager(){
        this.answeredQuestions = new ArrayList<>();
        this.userAnswers = new ArrayList<>();
        this.rightAnsweredQuestions = new ArrayList<>();
        this.userAnswersTrackingData = new ArrayList<>();
        challengeOver=false;
        challengeStarted=false;
        rightAnswersCount=0;
    }


    /**
     * drawAQuestion must have set currentQuestion before this is called. The listener is told
     * about correctness before the tracking entry is added and before the completion check. If
     * this answer completes the round, stopChallenge runs here and the listener gets no finish
     * call from this method.
     */
    public void userDidAnswer(SequenceQuizAnswer answer){

        userAnswers.add(answer);
        answeredQuestions.add(currentQuestion);

        if(currentQuestion.isCorrectAnswer(answer)){
            rightAnsweredQuestions.add(currentQuestion);
            userDidChooseRightAnswer(answer);
            listener.quizManagerUserDidChooseCorrectAnswerForQuestion(this,answer,currentQuestion);
        }
        else{
            userDidChooseWrongAnswer(answer);
            listener.quizManagerUserDidChooseWrongAnswerForQuestion(this,answer,currentQuestion);
        }

        // isCorrectAnswer is evaluated again for the tracking map instead of reusing the earlier
        // result.
        Map<String, Object> answerTracking = new HashMap<>();
        answerTracking.put("question", currentQuestion.getUid());
        answerTracking.put("answer", answer.getUid());
        answerTracking.put("right", currentQuestion.isCorrectAnswer(answer));
        userAnswersTrackingData.add(answerTracking);

        // The counter has already been updated by this point, so an answer that brings the net
        // count up to questionsCount ends the round at once.
        if (checkChallengeCompleted())
        {
            // task : finish quiz
            stopChallenge();
            SoundEffectManager.sharedInstance().playSound(SoundEffectManager.SoundEffect.ChallengeCompleted);
        }
    }

    /**
     * Also used by hasNextQuestion. The round is complete when the net right count reaches
     * questionsCount. Under AllQuestionsPresented it is also complete when the number of answers
     * given equals the quiz's success threshold. For example, with questionsCount 3, the answers
     * right, right, wrong, right give counts 1, 2, 1, 2, so the round goes on.
     */
    protected boolean checkChallengeCompleted()
    {
        return rightAnswersCount >= questionsCount || (completionType == QuizCompletionType.AllQuestionsPresented && userAnswers.size() == sequenceQuiz.getSuccessThreshold());
    }

    /**
     * Floored at zero, so a wrong first answer leaves the counter at 0 rather than -1.
     */
    private void userDidChooseWrongAnswer(SequenceQuizAnswer answer){
        rightAnswersCount--;
        if(rightAnswersCount<0) {
            rightAnswersCount=0;
        }
    }

    /**
     * The rightAnswered flag lives on the Realm question object, so it is written inside a
     * transaction on the default Realm.
     */
    private void userDidChooseRightAnswer(SequenceQuizAnswer answer){
        RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
        currentQuestion.setRightAnswered(true);
        RealmManager.sharedInstance().getDefaultRealm().commitTransaction();
        rightAnswersCount++;
    }


    /**
     * The presented count is raised before the question is shown, so a first showing gives a count
     * of 1, which computeUserScore rewards. currentQuestion is overwritten even when no question
     * comes back.
     */
    public SequenceQuizQuestion drawAQuestion() {
        SequenceQuizQuestion question = drawNextQuestion();
        if (question != null) {
            RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
            question.incrementPresentedCount();
            RealmManager.sharedInstance().getDefaultRealm().commitTransaction();
        }
        this.currentQuestion = question;
        return currentQuestion;
    }

    /**
     * SORTED advances from currentQuestion, which is null before the first draw. RANDOMIZE passes
     * the answered list to the quiz. FIRST_SORTED uses sorted order only in the quiz's first
     * session and random draws after that.
     */
    protected SequenceQuizQuestion drawNextQuestion(){
        SequenceQuizQuestion question;
        switch (drawMethod) {
            case RANDOMIZE:
                question = sequenceQuiz.randomQuestion(answeredQuestions);
                break;
            case SORTED:
                question = sequenceQuiz.questionAfter(currentQuestion);
                break;
            case FIRST_SORTED:
            {
                if (sequenceQuiz.isFirstSession()) {
                    question = sequenceQuiz.questionAfter(currentQuestion);
                } else {
                    question = sequenceQuiz.randomQuestion(answeredQuestions);
                }
                break;
            }
            default:
                throw new IllegalStateException("Invalid draw type for quiz");
        }
        return question;
    }

    /**
     * False once the round is stopped or once the completion rule holds, whichever comes first.
     */
    public boolean hasNextQuestion(){
        return !challengeOver && !checkChallengeCompleted();
    }


    /**
     * The timer and startDate are only created when no timer exists, so calling this again while a
     * round runs keeps the original start time.
     */
    public void startChallenge(){
        this.challengeStarted=true;
        challengeOver=false;

        if(this.challengeRefreshUITimer==null){

            startDate = new Date();

            // Ticks every 50 ms and passes the remaining milliseconds to tick. onFinish goes to
            // timerTimedOut, which subclasses override.
            this.challengeRefreshUITimer = new CountDownTimer(this.challengeDuration, 50) {
                public void onTick(long millisUntilFinished)
                {

                    QuizManager.this.tick(millisUntilFinished);
                }
                public void onFinish()
                {

                    QuizManager.this.timerTimedOut();
                }
            }.start();
        }
    }


    /**
     * Returns early once the round is over, so it can be called from both the answer path and the
     * timeout path. It needs startDate, so startChallenge must have run first.
     */
    public void stopChallenge(){
        if (this.challengeOver)
        {
            return;
        }

        long quizDuration = challengeDuration;
        long userPresentedQuizDuration = new Date().getTime() - startDate.getTime();

        // Clamped to the configured duration. For example, a 60000 ms round stopped 61200 ms after
        // start records 60000.
        totalQuizDuration = Math.min(quizDuration, userPresentedQuizDuration);

        challengeOver=true;
        challengeStarted=false;
        if(challengeRefreshUITimer!=null){
            challengeRefreshUITimer.cancel();
        }
        this.challengeRefreshUITimer = null;
    }


    private void tick(long millisUntilFinished){
        this.listener.quizManagerDidUpdateTimer(this,millisUntilFinished);
    }


    /**
     * Plays the game-over sound, stops the round, and only then tells the listener the challenge
     * finished.
     */
    protected void timerTimedOut(){
        SoundEffectManager.sharedInstance().playSound(SoundEffectManager.SoundEffect.GameOver);
        this.stopChallenge();
        this.listener.quizManagerDidFinishChallenge(this);
    }


    /**
     * Only computes and caches the score. It must follow stopChallenge, because the time bonus
     * reads totalQuizDuration, and it must precede configureSession, which stores the cached value
     * as points.
     */
    public void computeBadgesAndUpdateUserStatistics(){
        this.computedUserScore = computeUserScore();
    }

    /**
     * Marks the quiz as succeeded only on success, and never clears the flag. Progress is always
     * written as 100.
     */
    public void configureSession(Session session) {
        if (!sequenceQuiz.isCompleted()) {
            sequenceQuiz.incrementViewedCardsCount();
        }
        if (userDidSucceed()) {
            sequenceQuiz.setSucceeded(true);
        }

        session.updateDataSubKey("success",userDidSucceed());
        session.updateDataSubKey("perfect",isPerfect());
        session.setProgress(100.0);
        session.updateDataSubKey("score", computedSessionScore());
        session.updateDataSubKey("questions", userAnswersTrackingData);
        session.setPoints(this.computedUserScore);
    }

    /**
     * Each answered question gets an entry, and rightAnswered is looked up by uid in
     * rightAnsweredQuestions. A question answered wrong once and right later is therefore marked
     * true in both of its entries.
     */
    private List<Map<String,Object>> sessionQuestionsData(){

        List<Map<String,Object>> articlesData = new ArrayList<>();

        for(SequenceQuizQuestion question : getAnsweredQuestions()) {
            Map<String,Object> questionData = new HashMap<>();
            questionData.put("id", question.getUid());
            questionData.put("rightAnswered", false);
            for(SequenceQuizQuestion rightAnsweredQuestion : rightAnsweredQuestions){
                if(question.getUid().equals(rightAnsweredQuestion.getUid())) {
                    questionData.put("rightAnswered", true);
                    break;
                }
            }

            articlesData.add(questionData);
        }

        return articlesData;
    }

    /**
     * Points per right answer come from configuration: one amount when the question was shown
     * once, another when it had been shown before. The time bonus is taken from this base before
     * any doubling. For example, if each of 3 right answers were worth 10 points, the base is 30.
     * A round taking 15000 of 60000 ms gives a ratio of 0.25 and a bonus of ceil(30 × 0.75) = 23.
     * A full net count doubles the base to 60, for 83 in total.
     */
    protected int computeUserScore(){

        int score = 0;
        for(SequenceQuizQuestion question : rightAnsweredQuestions) {

            if(question.getPresentedCount()==1) {
                score+= ValuesUtils.integerFromObject(ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey("score.quizGame.rightAnswerPoints"));
            }
            else{
                score+= ValuesUtils.integerFromObject(ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey("score.quizGame.rightAnswerAlreadyAnsweredPoints"));
            }
        }

        double ratio = (double)(totalQuizDuration)/(double)(challengeDuration);
        timeBonus = (int)Math.ceil(score * ( 1 - ratio ));

        // A ratio above 1 would give a negative bonus, so it is cut to zero here.
        if(this.timeBonus<0){
            timeBonus=0;
        }

        if (this.rightAnswersCount == this.questionsCount)
        {
            score *= 2;
        }

        score+=timeBonus;

        return score;
    }

    /**
     * Percentage of the net right count over questionsCount, truncated. For example, 2 of 3 gives
     * 66.
     */
    public int computedSessionScore() {
        return (int)(((float)this.rightAnswersCount/this.questionsCount) * 100.0);
    }


    /* getters */


    private boolean userDidSucceed(){
        // Success means the net counter reached questionsCount, so some wrong answers are allowed
        // along the way.
        return rightAnswersCount == questionsCount;
    }

    /**
     * Also requires that every answer was right, by comparing the right-answered list with the
     * answered list.
     */
    private boolean isPerfect(){
        return (questionsCount == rightAnswersCount && rightAnsweredQuestions.size() == answeredQuestions.size());
    }

    /**
     * Package-private so QuizManagerDuelCreation can check the answer against the question it was
     * given for.
     */
    SequenceQuizQuestion getCurrentQuestion() {
        return currentQuestion;
    }

    public int getComputedUserScore() {
        return computedUserScore;
    }

    public long getTotalQuizDuration() {
        return totalQuizDuration;
    }

    public int getQuestionsCount() {
        return questionsCount;
    }

    public List<SequenceQuizAnswer> getUserAnswers() {
        return userAnswers;
    }

    public List<SequenceQuizQuestion> getAnsweredQuestions() {
        return answeredQuestions;
    }

    long getChallengeDuration(){
        return challengeDuration;
    }

    public Date getStartDate() {
        return startDate;
    }

    public boolean isChallengeStarted() {
        return challengeStarted;
    }

    public boolean isChallengeOver() {
        return challengeOver;
    }

    public List<Map<String, Object>> getUserAnswersTrackingData()
    {
        return userAnswersTrackingData;
    }
}
