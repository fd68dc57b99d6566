/*
 * Resolves PLATFORM_VERSION to the string "11", the same number the migration manager uses as the
 * latest platform version.
 */
package com.cylelix.lom.utils.placeholders.strategies;

import android.content.Context;

import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.utils.placeholders.PlaceholderStrategy;

public class PlatformVersion extends PlaceholderStrategy {

    public PlatformVersion() {
        placeholder = "PLATFORM_VERSION";
    }

    @Override
    public String getValue(Context context, String placeholder, Training training, Sequence sequence) {
        return String.valueOf(11);
    }
}
