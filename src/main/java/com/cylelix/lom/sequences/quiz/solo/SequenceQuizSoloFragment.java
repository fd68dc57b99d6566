/*
 * Shows a quiz sequence first as an intro view inside the card support layout. Once the intro
 * reports it is complete, the fragment removes the intro and adds a QuizStandardFragment as a
 * child fragment over the root layout. The inherited sequence field is cast to SequenceQuiz
 * wherever the quiz is needed. Back handling is cleared on creation, and the action bar's left
 * button is hidden when the quiz starts.
 */
package com.cylelix.lom.sequences.quiz.solo;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.AbstractMainActivity;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.home.ActionBarController;
import com.cylelix.lom.sequences.SequenceFragment;
import com.cylelix.lom.sequences.SequenceIntroView;
import com.cylelix.lom.sequences.quiz.game.QuizStandardFragment;
import com.cylelix.lom.utils.BackstackCode;

public class SequenceQuizSoloFragment extends SequenceFragment implements SequenceIntroView.Listener {

    public static SequenceQuizSoloFragment newInstance(Sequence sequence) {
        return newInstance(sequence, null);
    }

    /**
     * Only the uids are stored, so the sequence and its training must be non-null. The options
     * bundle is nested under its own key only when one is given.
     */
    public static SequenceQuizSoloFragment newInstance(Sequence sequence, Bundle options) {
        Bundle args = new Bundle();
        args.putString("arg_sequence_uid", sequence.getUid());
        args.putString("arg_training_uid", sequence.getTraining().getUid());
        if (options != null) {
            args.putBundle("arg_options", options);
        }
        SequenceQuizSoloFragment fragment = new SequenceQuizSoloFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared after super.onCreate, so whatever value the parent set there is overridden and
        // this screen keeps no back action.
        this.onBackAction = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sequenceIntroView.configureWithQuiz(sequenceQuiz());
        // Adding only an unparented view avoids the exception a ViewGroup throws when a child that
        // already has a parent is added again.
        if (sequenceIntroView.getParent() == null) {
            cardSupportFrameLayout.addView(sequenceIntroView);
        }
        sequenceIntroView.setListener(this);
    }

    private SequenceQuiz sequenceQuiz() {
        // The cast assumes the sequence loaded for this fragment is a SequenceQuiz; any other type
        // throws ClassCastException.
        return (SequenceQuiz) this.sequence;
    }

    @Override
    public String backStackCode() {
        return BackstackCode.SEQUENCE_QUIZ;
    }

    @Override
    public void sequenceIntroductionCompleted(SequenceIntroView sequenceIntroView) {
        // The bound layout may be null if the view is no longer bound, so the intro view is
        // removed only when it can be.
        if (cardSupportFrameLayout != null) {
            cardSupportFrameLayout.removeView(sequenceIntroView);
        }
        // The quiz fragment receives TRAINING_DETAIL as its back-stack code, while this fragment
        // itself reports SEQUENCE_QUIZ.
        QuizStandardFragment fragment = QuizStandardFragment.newInstance(sequenceQuiz(), BackstackCode.TRAINING_DETAIL);

        getChildFragmentManager().beginTransaction()
                                 .add(R.id.root_layout, fragment)
                                 .setReorderingAllowed(true)
                                 .commit();
        // getActivity returns null once the fragment is detached. The casts assume the host is an
        // AbstractMainActivity and its current fragment is an AbstractFragment.
        final AbstractMainActivity activity = (AbstractMainActivity) getActivity();
        if (activity != null) {
            activity.getActionBarController().setMenuMode(ActionBarController.LeftButtonMode.HIDDEN);
            ((AbstractFragment) activity.getCurrentFragment()).onBackAction = null;
        }
    }

    @Override
    protected void configureStyle() {
    }

    @Override
    public ActionBarController.LeftButtonMode leftButtonMode() {
        return ActionBarController.LeftButtonMode.BACK;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_quiz_solo;
    }

    @BindView(R.id.card_support_layout)
    protected FrameLayout cardSupportFrameLayout;
}
