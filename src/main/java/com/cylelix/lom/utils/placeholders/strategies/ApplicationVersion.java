/*
 * Resolves the APPLICATION_VERSION placeholder to a fixed version string, the same on every call
 * regardless of context, training or sequence.
 */
package com.cylelix.lom.utils.placeholders.strategies;

import android.content.Context;

import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.utils.placeholders.PlaceholderStrategy;

public class ApplicationVersion extends PlaceholderStrategy {

    public ApplicationVersion() {
        placeholder = "APPLICATION_VERSION";
    }

    @Override
    public String getValue(Context context, String placeholder, Training training, Sequence sequence) {
        return "2.0.0";
    }
}
