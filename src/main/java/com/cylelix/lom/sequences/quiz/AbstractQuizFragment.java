/*
 * Base for quiz screens. In onCreate it rebuilds the quiz state from the fragment arguments: it
 * loads the sequence by its id and training id, then keeps the sequence's training language, the
 * back stack code to return to, the shared localization instance and a style manager for the
 * sequence. Subclasses read these protected fields once super.onCreate has run, and their
 * arguments must carry the ids under the ARG_ keys.
 */
package com.cylelix.lom.sequences.quiz;

import android.os.Bundle;

import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

public abstract class AbstractQuizFragment extends AbstractFragment {

    protected static final String ARG_SEQUENCE_UID = "arg_sequence_uid";
    protected static final String ARG_TRAINING_UID = "arg_training_uid";
    protected static final String ARG_BACKSTACK_CODE = "arg_backstack_code";

    protected LocalizationManager localization;
    protected String trainingUid;
    protected Sequence sequence;
    protected StyleManager style;
    protected String trainingLanguage;
    protected String backstackCodeToGoBackTo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments these fields stay null, yet the style manager below is still built
        // from sequenceQuiz().
        if (args != null) {
            trainingUid = args.getString(ARG_TRAINING_UID);
            sequence = Sequence.sequenceForTraining(args.getString(ARG_SEQUENCE_UID), trainingUid);
            trainingLanguage = sequence.getTrainingLanguage();
            backstackCodeToGoBackTo = args.getString(ARG_BACKSTACK_CODE);
        }
        localization = LocalizationManager.sharedInstance();
        style = StyleManager.styleManagerForSequence(sequenceQuiz());
    }

    /**
     * Casts the loaded sequence, so a sequence of any other type throws ClassCastException and a
     * null sequence gives null.
     */
    protected SequenceQuiz sequenceQuiz() {
        return (SequenceQuiz) this.sequence;
    }

    @Override
    public boolean allowMessageQueuePopups() {
        return false;
    }
}
