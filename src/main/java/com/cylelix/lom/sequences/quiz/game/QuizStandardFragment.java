/*
 * Runs a solo timed quiz: it builds a QuizManager from the sequence's success threshold and
 * duration, and when the quiz ends it pushes a solo result fragment tied to that manager through
 * the event bus.
 */
package com.cylelix.lom.sequences.quiz.game;

import android.os.Bundle;

import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.data.quizManager.QuizManager;
import com.cylelix.lom.events.NavigationEvent;
import com.cylelix.lom.sequences.quiz.result.QuizSoloResultFragment;

import org.greenrobot.eventbus.EventBus;

public class QuizStandardFragment extends QuizFragment {

    public QuizStandardFragment() {
        // Required empty public constructor
    }

    public static QuizStandardFragment newInstance(SequenceQuiz sequenceQuiz, String backstackCode) {

        QuizStandardFragment fragment = new QuizStandardFragment();

        Bundle args = new Bundle();
        args.putString("arg_backstack_code", backstackCode);
        // With no quiz, only the back-stack code is stored in the arguments.
        if (sequenceQuiz != null) {
            args.putString("arg_sequence_uid", sequenceQuiz.getUid());
            args.putString("arg_training_uid", sequenceQuiz.getTraining().getUid());
        }
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An existing manager is kept rather than replaced by a new one.
        if (this.quizManager == null) {
            this.quizManager = buildQuizManager();
        }
    }

    @Override
    protected QuizManager buildQuizManager() {
        // The duration is multiplied by 1000 before it is passed, so 60 becomes 60000.
        return new QuizManager(this.sequenceQuiz(), this.sequenceQuiz().getSuccessThreshold(), this.sequenceQuiz().getDuration() * 1000, this);
    }

    @Override
    protected void displayResult() {
        QuizSoloResultFragment fragment = QuizSoloResultFragment.newInstance(this.sequenceQuiz(), backstackCodeToGoBackTo);
        fragment.configureWithQuizManager(this.quizManager);
        NavigationEvent pushFragment = NavigationEvent.pushNavigationEvent(fragment);
        // Navigation does not happen here: the event is posted on the default EventBus for a
        // subscriber to push the fragment.
        EventBus.getDefault().post(pushFragment);
    }
}
