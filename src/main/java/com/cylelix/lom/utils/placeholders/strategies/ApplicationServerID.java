/*
 * Supplies the APPLICATION_SERVER_ID placeholder with the server application ID from the shared
 * app configuration. The context, training and sequence arguments play no part in the result.
 */
package com.cylelix.lom.utils.placeholders.strategies;

import android.content.Context;

import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.placeholders.PlaceholderStrategy;

public class ApplicationServerID extends PlaceholderStrategy {

    /**
     * Sets the inherited token that this strategy answers for.
     */
    public ApplicationServerID() {
        placeholder = "APPLICATION_SERVER_ID";
    }

    @Override
    public String getValue(Context context, String placeholder, Training training, Sequence sequence) {
        return AppConfig.sharedInstance().serverApplicationID();
    }
}
