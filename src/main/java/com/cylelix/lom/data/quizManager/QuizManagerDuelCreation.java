/*
 * Records the user's own run so it can be sent as a duel challenge. For each answer it logs a step
 * with the elapsed seconds and correctness, and on timeout it adds a -1 marker step.
 * configureSession then stores the question ids, the steps and the round settings as duel data
 * that QuizManagerDuel can replay.
 */
package com.cylelix.lom.data.quizManager;

import com.cylelix.lom.data.archive.ArchivableList;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.data.model.impl.SequenceQuizAnswer;
import com.cylelix.lom.data.model.impl.SequenceQuizQuestion;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.data.quizManager.listeners.QuizManagerListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QuizManagerDuelCreation extends QuizManager {

    /**
     * Set in the constructor body, which runs after configureQuizManager, so it is still null
     * while configureQuizManager runs.
     */
    private JSONObject opponentData;

    /**
     * A separate list from the parent's private userAnswers. It holds the step maps that become
     * the duel "steps".
     */
    private List<Map<String,Object>> userAnswers;

    public QuizManagerDuelCreation(SequenceQuiz sequenceQuiz, int questionsCount, long challengeDuration, JSONObject opponentData, QuizManagerListener listener){
        super(sequenceQuiz,questionsCount,challengeDuration,listener);
        this.opponentData = opponentData;
    }

    @Override
    protected void configureQuizManager(){
        super.configureQuizManager();
        this.userAnswers = new ArrayList<>();
    }

    @Override
    public void configureSession(Session session){
        super.configureSession(session);
        session.setCanBeUploaded(false);
        session.setOpponentId(opponentData.optString("guid"));
        session.updateDataSubKey(TYPE_KEY,CHALLENGE_TYPE_DUEL);
        session.updateDataSubKey(DUEL_DATA_KEY,duelUserSession());
    }

    @Override
    public void userDidAnswer(SequenceQuizAnswer answer){
        super.userDidAnswer(answer);

        Map<String,Object> data = new HashMap<>();

        if(this.challengeOver){
            data.put(CHALLENGE_TIMESTAMP_KEY, ((double)getTotalQuizDuration())/1000.0);
            data.put(CHALLENGE_RIGHT_ANSWERED_KEY, getCurrentQuestion().isCorrectAnswer(answer));
        }
        else {
            data.put(CHALLENGE_TIMESTAMP_KEY, ((double)(new Date().getTime() - startDate.getTime()))/1000.0);
            data.put(CHALLENGE_RIGHT_ANSWERED_KEY, getCurrentQuestion().isCorrectAnswer(answer));
        }

        userAnswers.add(data);
    }

    @Override
    protected void timerTimedOut(){

        if(challengeOver) {
            return;
        }

        Map<String,Object> data = new HashMap<>();
        data.put(CHALLENGE_TIMESTAMP_KEY, -1);
        data.put(CHALLENGE_RIGHT_ANSWERED_KEY, null);
        userAnswers.add(data);
        super.timerTimedOut();
    }

    /**
     * Uses the same keys that QuizManagerDuel reads back. The questions are the uids in answered
     * order, duplicates included. The duration is converted from milliseconds to seconds, and the
     * category is the quiz uid.
     */
    private ArchivableObject duelUserSession(){

        ArchivableList questions = new ArchivableList<>();
        for(SequenceQuizQuestion question : getAnsweredQuestions()){
            questions.add(question.getUid());
        }

        ArchivableMap quizConfiguration = new ArchivableMap();
        quizConfiguration.put(CHALLENGE_DURATION_KEY,((double)getChallengeDuration())/1000.0);
        quizConfiguration.put(CHALLENGE_QUESTIONS_COUNT_KEY,getQuestionsCount());
        quizConfiguration.put(CHALLENGE_QUESTION_CATEGORY_KEY,sequenceQuiz.getUid());

        ArchivableMap duelData = new ArchivableMap();
        duelData.put(CHALLENGE_STEPS_KEY,new ArchivableList(userAnswers));
        duelData.put(CHALLENGE_QUESTIONS_IDS_KEY,questions);
        duelData.put(CHALLENGE_QUIZ_CONFIGURATION_KEY,quizConfiguration);

        return duelData;
    }

    public JSONObject getOpponentData() {
        return opponentData;
    }
}
