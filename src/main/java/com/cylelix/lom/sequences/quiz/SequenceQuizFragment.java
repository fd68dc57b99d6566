/*
 * Container screen for a quiz sequence. On first creation it picks a duel or a solo child fragment
 * from the quiz mode and adds it into R.id.quiz_fragment. newInstance packs the sequence id, the
 * training id and any options into the arguments, and onCreate relies on the superclass having
 * loaded the sequence from them. After recreation the child fragment manager has already restored
 * the child, so onCreate only looks it up.
 */
package com.cylelix.lom.sequences.quiz;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.data.types.QuizModeType;
import com.cylelix.lom.home.ActionBarController;
import com.cylelix.lom.sequences.SequenceFragment;
import com.cylelix.lom.sequences.quiz.duel.SequenceQuizDuelFragment;
import com.cylelix.lom.sequences.quiz.solo.SequenceQuizSoloFragment;
import com.cylelix.lom.utils.BackstackCode;

public class SequenceQuizFragment extends SequenceFragment {

    private Fragment quizFragment;

    public SequenceQuizFragment() {
        super();
    }

    public static SequenceQuizFragment newInstance(Sequence sequence) {
        return newInstance(sequence, null);
    }

    public static SequenceQuizFragment newInstance(Sequence sequence, Bundle options) {
        Bundle args = new Bundle();
        // These keys equal the literal values of AbstractQuizFragment's ARG_SEQUENCE_UID and
        // ARG_TRAINING_UID.
        args.putString("arg_sequence_uid", sequence.getUid());
        args.putString("arg_training_uid", sequence.getTraining().getUid());
        // Options are stored only when given, so the one-argument newInstance leaves out the
        // arg_options entry altogether.
        if (options != null) {
            args.putBundle("arg_options", options);
        }
        SequenceQuizFragment fragment = new SequenceQuizFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null saved state means the child is already restored, and adding it again would
        // stack a second copy in the same container.
        if (savedInstanceState == null) {
            // Any mode that does not map to DUEL falls back to the solo fragment.
            if (QuizModeType.DUEL == QuizModeType.fromString(sequenceQuiz().getQuizMode())) {
                // options is an inherited field, passed through unchanged to whichever child is
                // built.
                quizFragment = SequenceQuizDuelFragment.newInstance(sequenceQuiz(), options);
            } else {
                quizFragment = SequenceQuizSoloFragment.newInstance(sequenceQuiz(), options);
            }
            // Reordering is allowed so the fragment manager may optimise this add together with
            // other pending operations.
            getChildFragmentManager().beginTransaction().add(R.id.quiz_fragment, quizFragment).setReorderingAllowed(true).commit();
        } else {
            quizFragment = getChildFragmentManager().findFragmentById(R.id.quiz_fragment);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_quiz;
    }

    private SequenceQuiz sequenceQuiz() {
        return (SequenceQuiz) this.sequence;
    }

    @Override
    public String backStackCode() {
        return BackstackCode.SEQUENCE_QUIZ;
    }

    @Override
    public ActionBarController.LeftButtonMode leftButtonMode() {
        return ActionBarController.LeftButtonMode.BACK;
    }

    @Override
    protected void configureStyle() {

    }

    @Override
    protected String analyticsScreenViewName() {
        return "SequenceQuiz";
    }
}
