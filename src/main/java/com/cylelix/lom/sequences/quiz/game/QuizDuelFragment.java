/*
 * Screen for the player answering a duel. onCreate parses the duel JSON from the arguments, digs
 * data.duelData.host.quizConfiguration out of it, and builds a QuizManagerDuel from the configured
 * question count and duration. As that manager's listener, it moves the opponent cursor of the
 * progress view up or down on each opponent answer, while the inherited QuizFragment flow drives
 * the user's own questions. At the end it stops the opponent timer and pushes a duel result
 * fragment holding the same manager.
 */
package com.cylelix.lom.sequences.quiz.game;

import android.os.Bundle;
import android.view.View;

import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.data.quizManager.QuizManager;
import com.cylelix.lom.data.quizManager.QuizManagerDuel;
import com.cylelix.lom.data.quizManager.listeners.QuizManagerDuelListener;
import com.cylelix.lom.events.NavigationEvent;
import com.cylelix.lom.sequences.quiz.result.QuizDuelResultFragment;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class QuizDuelFragment extends QuizFragment implements QuizManagerDuelListener {

    // keys used to store objects in arguments
    private static final String DUEL_DATA_KEY = "duelData";
    private static final String HOST_KEY = "host";
    private static final String OPPONENT_KEY = "opponent";

    private JSONObject duelData;
    /**
     * Same object as the inherited quizManager, kept with its concrete type for stopOpponentTimer
     * and for the result fragment.
     */
    private QuizManagerDuel quizManagerDuel;

    /**
     * Holds the host entry of data.duelData, not the top-level opponent entry.
     */
    private JSONObject opponentDuelData;
    private JSONObject quizConfiguration;

    public static QuizDuelFragment newInstance(JSONObject duelData, SequenceQuiz quiz, String backstackCode) {
        QuizDuelFragment fragment = new QuizDuelFragment();
        Bundle arguments = new Bundle();
        arguments.putString(DUEL_DATA_KEY, duelData.toString());

        arguments.putString("arg_backstack_code", backstackCode);

        if(quiz != null){
            arguments.putString("arg_sequence_uid", quiz.getUid());
            arguments.putString("arg_training_uid", quiz.getTraining().getUid());
        }


        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if(args != null) {
            try {
                duelData = new JSONObject(args.getString(DUEL_DATA_KEY));
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        // Must run before buildQuizManager, which reads the quizConfiguration filled in here.
        configureWithDuelData(duelData);

        // Build a quiz manager only if none is set yet
        if(quizManager == null){
            quizManager = buildQuizManager();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(!quizManager.isChallengeStarted()) {
            // The opponent shown before the start is the top-level opponent entry of the duel
            // data.
            configureOpponentViewForDuelResponse(duelData.optJSONObject(OPPONENT_KEY));
        }
    }


// MARK: build quizManager
    @Override
    protected QuizManager buildQuizManager () {
        // optInt gives 0 for a missing count. quizDuration is in seconds, so 45.5 becomes 45500
        // ms; a missing value gives NaN, which the int cast turns into 0.
        int questionsCount = quizConfiguration.optInt("questionsCount");
        long duration = (int)(1000 * quizConfiguration.optDouble("quizDuration"));
        quizManagerDuel = new QuizManagerDuel(duelData, sequenceQuiz(), questionsCount, duration, this);
        return quizManagerDuel;
    }


    @Override
    protected void buildProgressView() {

        //We get the avatars URLs
        String opponent_avatar_url  = Learner.getAvatarRankingImageDownloadUrl("user/"+ duelData.optJSONObject(OPPONENT_KEY).optString("guid")+"/avatar");
        String learner_avatar_url = Learner.getAvatarRankingImageDownloadUrl("user/"+ Learner.currentLearner().getUid()+"/avatar");

        progressView.configureWithStyleManager(StyleManager.styleManagerForSequence(sequenceQuiz()));

        // The question count comes from the manager, which onCreate has already built by the time
        // onStart calls this method.
        progressView.configureForDuel(assetsManager, quizManager.getQuestionsCount(), sequenceQuiz().getCursorImage(), learner_avatar_url, sequenceQuiz().getOpponentCursorImage(), opponent_avatar_url, sequenceQuiz().getTargetImage(), duelData.optJSONObject(OPPONENT_KEY));
        progressView.resetCursors();
    }

    private void configureWithDuelData(JSONObject jsonObject) {
        duelData = jsonObject;

        JSONObject dataDuelData = duelData.optJSONObject("data");
        JSONObject duelDataDuelData = dataDuelData.optJSONObject("duelData");
        opponentDuelData = duelDataDuelData.optJSONObject(HOST_KEY);

        quizConfiguration = opponentDuelData.optJSONObject("quizConfiguration");
    }

    @Override
    public void quizManagerOpponentDidChooseWrongAnswer(QuizManagerDuel manager) {
        // A wrong opponent answer moves the opponent cursor back one step and a correct one moves
        // it forward one; the null checks skip the update once the progress view is gone.
        if(progressView != null)
            progressView.setCurrentOpponentStep(progressView.getCurrentOpponentStep() - 1, true);
    }

    @Override
    public void quizManagerOpponentDidChooseCorrectAnswer(QuizManagerDuel manager) {
        if(progressView != null)
            progressView.setCurrentOpponentStep(progressView.getCurrentOpponentStep() + 1, true);
    }

    @Override
    protected void displayResult() {
        // The opponent timer is stopped before the result screen is pushed.
        quizManagerDuel.stopOpponentTimer();
        QuizDuelResultFragment fragment = QuizDuelResultFragment.newInstance(sequenceQuiz(), backstackCodeToGoBackTo);
        fragment.configureWithQuizManager(quizManagerDuel);
        NavigationEvent navigationEvent = NavigationEvent.pushNavigationEvent(fragment);
        EventBus.getDefault().post(navigationEvent);
    }

    private void configureOpponentViewForDuelResponse(JSONObject opponentInfo) {
        opponentView.bind(style, sequenceQuiz(), opponentInfo);
        opponentView.setVisibility(View.VISIBLE);
    }
}
