/*
 * Creates the fragment for a sequence by finding a static newInstance method on the fragment class
 * named by the sequence's type and invoking it reflectively with a null receiver. Any reflective
 * failure, such as a missing or non-public method, is printed and null is returned.
 */
package com.cylelix.lom.utils.factories;

import android.os.Bundle;

import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.sequences.SequenceFragment;

public class SequenceFragmentFactory {
    private static final String FRAGMENT_NEW_INSTANCE_METHOD_NAME = "newInstance";

    public static SequenceFragment fragmentForSequence(Sequence sequence) {
        SequenceFragment instance = null;
        try {
            instance = (SequenceFragment) sequence.sequenceType().getFragmentClass().getMethod(FRAGMENT_NEW_INSTANCE_METHOD_NAME, new Class[]{Sequence.class}).invoke(null, sequence);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    /**
     * With null arguments this falls back to newInstance(Sequence). Otherwise the fragment class
     * must declare a public static newInstance(Sequence, Bundle), or the result is null.
     */
    public static SequenceFragment fragmentForSequence(Sequence sequence, Bundle arguments) {
        if (arguments == null) {
            return fragmentForSequence(sequence);
        }

        SequenceFragment instance = null;
        try {
            instance = (SequenceFragment) sequence.sequenceType().getFragmentClass().getMethod(FRAGMENT_NEW_INSTANCE_METHOD_NAME, Sequence.class, Bundle.class).invoke(null, sequence, arguments);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }
}
