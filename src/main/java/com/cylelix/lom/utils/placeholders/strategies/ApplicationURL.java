/*
 * Supplies the APPLICATION_URL placeholder with the share URL read from the shared app
 * configuration, whatever training or sequence is passed.
 */
package com.cylelix.lom.utils.placeholders.strategies;

import android.content.Context;

import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.placeholders.PlaceholderStrategy;

public class ApplicationURL extends PlaceholderStrategy {

    public ApplicationURL() {
        // Sets the inherited token that this strategy resolves.
        placeholder = "APPLICATION_URL";
    }

    @Override
    public String getValue(Context context, String placeholder, Training training, Sequence sequence) {
        return AppConfig.sharedInstance().shareApplicationUrl();
    }
}
