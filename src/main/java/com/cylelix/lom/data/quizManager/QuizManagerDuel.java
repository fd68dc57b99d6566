/*
 * Plays a duel against a recorded opponent run. The opponent's question ids set the first
 * questions drawn, and the opponent's timed steps are replayed through an Android Handler, which
 * reports each right or wrong answer to the QuizManagerDuelListener. The result is Unknown until
 * it is set in one of three places: completion by the user (by comparing finish times), timeout
 * (by comparing session scores), or the opponent running out of steps (a loss). The result then
 * adds a configured bonus to the score. The constructor expects duelData to hold "opponent" and
 * "data" objects, with the host's steps and question ids under "data".
 */
package com.cylelix.lom.data.quizManager;

import android.os.Handler;

import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.data.model.impl.SequenceQuizQuestion;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.data.quizManager.listeners.QuizManagerDuelListener;
import com.cylelix.lom.data.quizManager.types.QuizDuelResult;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.players.audio.SoundEffectManager;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QuizManagerDuel extends QuizManagerDuelCreation {

    private final static String HOST_KEY =                       "host";
    private final static String OPPONENT_KEY =                   "opponent";

    private int opponentScore;

    private List<SequenceQuizQuestion> opponentQuestions;
    private List<Map<String,Object>> opponentSteps;

    private QuizManagerDuelListener duelListener;

    private Handler handler;
    private Runnable opponentStepRunnable;
    private JSONObject duelData;
    private JSONObject opponentDuelData;

    private long lastOpponentStepTime;

    private QuizDuelResult duelResult;


    public QuizManagerDuel(JSONObject duelData, SequenceQuiz quiz, int questionsCount, long challengeDuration, QuizManagerDuelListener listener){
        // The "opponent" object goes to the parent as opponentData. The host's recorded run under
        // "data" is what gets replayed.
        super(quiz,questionsCount,challengeDuration,duelData.optJSONObject(OPPONENT_KEY),listener);

        this.duelListener = listener;

        this.duelData = duelData;

        JSONObject duelDataJSON = this.duelData.optJSONObject("data");

        opponentDuelData = duelDataJSON.optJSONObject(DUEL_DATA_KEY).optJSONObject(HOST_KEY);
        opponentScore = duelDataJSON.optInt(SCORE_KEY,0);

        // Realm may return the questions in any order, so they are indexed by uid and rebuilt in
        // the recorded id order. Ids with no matching question are dropped.
        List<String> opponentQuestionsIDs = (List<String>)JSONUtils.jsonArrayToList(opponentDuelData.optJSONArray(CHALLENGE_QUESTIONS_IDS_KEY));
        List<SequenceQuizQuestion> opponentQuestionsList = SequenceQuizQuestion.questionsFromSequence(RealmManager.sharedInstance().getDefaultRealm(),quiz,opponentQuestionsIDs);

        Map<String,SequenceQuizQuestion> questionsMap = new HashMap<>();
        for(SequenceQuizQuestion question : opponentQuestionsList){
            questionsMap.put(question.getUid(),question);
        }

        this.opponentQuestions = new ArrayList<>();
        for(String id : opponentQuestionsIDs){

            SequenceQuizQuestion question = questionsMap.get(id);

            if(question!=null){
                opponentQuestions.add(question);
            }
        }

        this.opponentSteps = (List<Map<String,Object>>)JSONUtils.jsonObjectToJavaObject(opponentDuelData.optJSONArray(CHALLENGE_STEPS_KEY));

        // Step timestamps are seconds since the opponent's start, and the last one becomes
        // milliseconds. For example, 12.5 becomes 12500. The steps list must hold at least one
        // entry here. A timed-out recording ends with the -1 marker written by
        // QuizManagerDuelCreation, which gives -1000.
        Double lastTimestamp = Double.valueOf(this.opponentSteps.get(opponentSteps.size()-1).get(CHALLENGE_TIMESTAMP_KEY).toString());
        this.lastOpponentStepTime = (long)(lastTimestamp * 1000);

        this.duelResult= QuizDuelResult.Unknown;

        // The no-argument Handler binds to the constructing thread's Looper, so opponent steps run
        // on that thread, which needs a Looper.
        handler = new Handler();
    }

    /**
     * super sets canBeUploaded to false, so the true set afterwards is the value that remains for
     * a duel reply.
     */
    @Override
    public void configureSession(Session session){
        super.configureSession(session);
        session.setHostSessionId(duelData.optString(UID_KEY));
        session.setCanBeUploaded(true);
    }


    @Override
    protected int computeUserScore(){
        int score = super.computeUserScore();
        Object bonusPoints = null;
        switch(duelResult){
            case Win:
                bonusPoints = ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey("score.quizGame.duelWonPoints");
                break;
            case Lose:
                bonusPoints = ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey("score.quizGame.duelLostPoints");
                break;
            case Draw:
                bonusPoints = ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey("score.quizGame.duelDrawPoints");
                break;
        }

        score+= ValuesUtils.integerFromObject(bonusPoints);

        return score;
    }


    /**
     * The opponent's questions are used up one by one from the front, so both players face the
     * same questions in the same order. After that, drawing falls back to the quiz's own draw
     * method.
     */
    protected SequenceQuizQuestion drawNextQuestion(){

        SequenceQuizQuestion question;

        if(!opponentQuestions.isEmpty()){
            question = opponentQuestions.get(0);
            opponentQuestions.remove(0);
        }
        else{
            question = super.drawNextQuestion();
        }

        return question;
    }

    /**
     * The first opponent step is scheduled relative to the startDate that super just set.
     */
    @Override
    public void startChallenge(){
        super.startChallenge();
        // task: start timer to set opponent next answer
        prepareNextOpponentStep();
    }


    /**
     * A round already ended by an answer or by the opponent finishing keeps its result. Otherwise
     * the percentage scores decide. For example, an opponent score of 66 against a user score of
     * 66 is a Draw. The result is set before super notifies the listener.
     */
    @Override
    protected void timerTimedOut(){

        if(challengeOver) {
            return;
        }

        int userScore = computedSessionScore();
        if(opponentScore > userScore){
            this.duelResult = QuizDuelResult.Lose;
        }
        else if(opponentScore < userScore){
            this.duelResult = QuizDuelResult.Win;
        }
        else{
            this.duelResult = QuizDuelResult.Draw;
        }

        super.timerTimedOut();
    }

    /**
     * Runs on every hasNextQuestion and userDidAnswer call, and overwrites duelResult each time
     * the round is complete. The user's elapsed milliseconds are compared with the opponent's last
     * step. For example, finishing at 10000 ms against a last step at 12500 ms is a Win. A last
     * step of zero or less, such as the -1000 timeout marker, counts as a Win.
     */
    @Override
    protected boolean checkChallengeCompleted(){
        boolean completed = super.checkChallengeCompleted();

        if(completed && lastOpponentStepTime>0){

            //opponent's last step comes after the user's finish
            if(lastOpponentStepTime > new Date().getTime()-startDate.getTime()){
                this.duelResult = QuizDuelResult.Win;
            }
            //opponent's last step at the same time
            else if(lastOpponentStepTime == new Date().getTime()-startDate.getTime()){
                this.duelResult = QuizDuelResult.Draw;
            }
            //opponent finished earlier
            else{
                this.duelResult = QuizDuelResult.Lose;
            }
        }
        else if(completed) {
            //opponent has no positive last step time
            this.duelResult = QuizDuelResult.Win;
        }

        return completed;
    }



    /**
     * Does nothing once the round is over, which ends the replay chain. No steps left means the
     * opponent finished first, so the round is stopped and lost. A negative timestamp stops
     * scheduling without ending the round.
     */
    private void prepareNextOpponentStep(){

        if(challengeOver){
            return;
        }

        if(opponentSteps.isEmpty()){
            this.stopChallenge();
            SoundEffectManager.sharedInstance().playSound(SoundEffectManager.SoundEffect.GameOver);
            this.duelResult= QuizDuelResult.Lose;
            this.duelListener.quizManagerDidFinishChallenge(this);
        }
        else{

            Map<String,Object> opponentStep = opponentSteps.get(0);
            opponentSteps.remove(0);

            Double timestamp = Double.valueOf(opponentStep.get(CHALLENGE_TIMESTAMP_KEY).toString());
            long timestampMillis = (long)(timestamp*1000);

            if(timestampMillis<0){
                return;
            }

            //before emitting the next step, we count the time already spent on the challenge from last step to the new one
            long nextDelay = timestampMillis - (new Date().getTime() - startDate.getTime());
            boolean opponentDidRightAnswer = ValuesUtils.booleanFromObject(opponentStep.get(CHALLENGE_RIGHT_ANSWERED_KEY));

            opponentStepRunnable = new Runnable() {
                @Override
                public void run() {
                    executeOpponentStep(opponentDidRightAnswer);
                }
            };

            handler.postDelayed(opponentStepRunnable, nextDelay);
        }
    }

    /**
     * Reports the replayed answer and then schedules the following step, so at most one step is
     * pending at a time.
     */
    private void executeOpponentStep(boolean opponentDidRightAnswer){

        if(opponentDidRightAnswer){
            this.duelListener.quizManagerOpponentDidChooseCorrectAnswer(this);
        }
        else{
            this.duelListener.quizManagerOpponentDidChooseWrongAnswer(this);
        }

        prepareNextOpponentStep();
    }


    /**
     * Removes only the step still pending. stopChallenge does not call this.
     */
    public void stopOpponentTimer(){

        if(opponentStepRunnable!=null){
            handler.removeCallbacks(opponentStepRunnable);
            opponentStepRunnable=null;
        }
    }

    /*getters*/

    public QuizDuelResult getDuelResult() {
        return duelResult;
    }
}
