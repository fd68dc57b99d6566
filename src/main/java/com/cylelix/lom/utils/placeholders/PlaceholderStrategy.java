package com.cylelix.lom.utils.placeholders;

import android.content.Context;

import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;

/**
 * Gives the value of one placeholder, named by the subclass, for a training or a sequence when
 * there is one.
 */
public abstract class PlaceholderStrategy {

    protected String placeholder;

    /**
     * sequence is null when there is none, so implementations must handle that case.
     */
    public abstract String getValue(Context context, String placeholder, Training training, Sequence sequence);
}
