package com.cylelix.lom.sequences.webContent;

import com.cylelix.lom.R;
import com.cylelix.lom.sequences.SequenceFragment;

public class SequenceWebContentFragment extends SequenceFragment {
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_about;
    }

    /**
     * Always throws, so this fragment cannot be styled or shown yet.
     */
    @Override
    protected void configureStyle() {
        throw new IllegalStateException("SequenceWebContent not yet implemented");
    }
}
