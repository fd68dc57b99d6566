/*
 * Resolves the LANGUAGE placeholder to the localized string stored under the globals.lang key, so
 * the value comes from the localization manager and never from the training or sequence passed in.
 */
package com.cylelix.lom.utils.placeholders.strategies;

import android.content.Context;

import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.placeholders.PlaceholderStrategy;

public class Language extends PlaceholderStrategy {

    public Language() {
        placeholder = "LANGUAGE";
    }

    @Override
    public String getValue(Context context, String placeholder, Training training, Sequence sequence) {
        return LocalizationManager.sharedInstance().localizedString("globals.lang");
    }
}
