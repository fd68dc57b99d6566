/*
 * Sets up the toolbox sequence screen on top of SequenceScrollProgressFragment. It supplies only a
 * factory for its arguments, its layout, an empty style hook and its analytics screen name.
 */
package com.cylelix.lom.sequences.toolbox;

import android.os.Bundle;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.sequences.scroll.SequenceScrollProgressFragment;

public class SequenceToolboxFragment extends SequenceScrollProgressFragment {

    public static SequenceToolboxFragment newInstance(Sequence sequence) {
        return newInstance(sequence, null);
    }

    /**
     * The sequence and training uids go into the arguments Bundle. options is nested under
     * "arg_options" only when it is not null, so the one-argument form leaves that key out.
     */
    public static SequenceToolboxFragment newInstance(Sequence sequence, Bundle options) {
        Bundle arguments = new Bundle();
        arguments.putString("arg_sequence_uid", sequence.getUid());
        arguments.putString("arg_training_uid", sequence.getTraining().getUid());
        if (options != null) {
            arguments.putBundle("arg_options", options);
        }
        SequenceToolboxFragment fragment = new SequenceToolboxFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    // region Layout

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_default;
    }

    @Override
    protected void configureStyle() {

    }

    @Override
    protected String analyticsScreenViewName() {
        // Name reported for screen-view analytics.
        return "SequenceToolbox";
    }

    // endregion
}
