/*
 * Screen for the player who creates a duel. The opponent's JSON travels through the fragment
 * arguments as a string, is parsed back in onCreate, is handed to a QuizManagerDuelCreation, and
 * is shown in the opponent view until the challenge starts. When the quiz ends, a message fragment
 * configured with that manager is pushed through the event bus.
 */
package com.cylelix.lom.sequences.quiz.game;

import android.os.Bundle;
import android.view.View;

import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.data.quizManager.QuizManager;
import com.cylelix.lom.data.quizManager.QuizManagerDuelCreation;
import com.cylelix.lom.events.NavigationEvent;
import com.cylelix.lom.sequences.quiz.message.QuizMessageFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class QuizDuelCreationFragment extends QuizFragment {

    // keys used to store objects in arguments
    private static final String OPPONENT_DATA = "opponentData";

    private JSONObject opponentData;


    /**
     * opponentData must not be null, since toString is called on it; with a null quiz, no sequence
     * or training uid is stored.
     */
    public static QuizDuelCreationFragment newInstance(SequenceQuiz quiz, JSONObject opponentData, String backstackCode) {
        QuizDuelCreationFragment fragment = new QuizDuelCreationFragment();
        Bundle arguments = new Bundle();
        arguments.putString(OPPONENT_DATA, opponentData.toString());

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
                // If parsing fails, the stack trace is printed and opponentData stays null, which
                // is then passed on to the quiz manager and the opponent view.
                String opponentDataStr = args.getString(OPPONENT_DATA);
                opponentData = new JSONObject(opponentDataStr);
            } catch (Exception initializationException) {
                initializationException.printStackTrace();
            }
        }

        // Build a quiz manager only if none is set yet
        if(quizManager == null){
            // Runs after parsing because buildQuizManager passes opponentData to the manager.
            quizManager = buildQuizManager();
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(!quizManager.isChallengeStarted()) {
            configureOpponentViewForDuelCreation(opponentData);
        }
    }


// MARK: build quizManager
    @Override
    protected QuizManager buildQuizManager () {
        // The quiz duration is in seconds and the manager takes milliseconds, so 45 becomes 45000.
        long duration = sequenceQuiz().getDuration() * 1000;
        return new QuizManagerDuelCreation(sequenceQuiz(), sequenceQuiz().getSuccessThreshold(), duration, opponentData, this);
    }


    @Override
    protected void displayResult() {
        QuizMessageFragment fragment = QuizMessageFragment.newInstance(sequenceQuiz(), backstackCodeToGoBackTo);
        // The cast holds when the manager is the QuizManagerDuelCreation built by
        // buildQuizManager.
        fragment.configureWithQuizManager((QuizManagerDuelCreation) getQuizManager());
        NavigationEvent navigationEvent = NavigationEvent.pushNavigationEvent(fragment);
        EventBus.getDefault().post(navigationEvent);
    }

    private void configureOpponentViewForDuelCreation(JSONObject opponentData) {
        opponentView.bind(style, sequenceQuiz(), opponentData);
        opponentView.setVisibility(View.VISIBLE);
    }
}
