/*
 * Resolves CONTENT_LANGUAGE to the most specific language on hand: the sequence's training
 * language, else the training's current language code, else the app-wide current language code.
 */
package com.cylelix.lom.utils.placeholders.strategies;

import android.content.Context;

import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.placeholders.PlaceholderStrategy;

public class ContentLanguage extends PlaceholderStrategy {

    public ContentLanguage() {
        placeholder = "CONTENT_LANGUAGE";
    }

    @Override
    public String getValue(Context context, String placeholder, Training training, Sequence sequence) {
        // A non-null sequence wins even when a training is also passed, so a call with both
        // returns the sequence's language; the manager is consulted only when both are null.
        if(sequence!=null) {
            return sequence.getTrainingLanguage();
        }
        else if(training!=null){
            return training.getCurrentLanguageCode();
        }
        else {
            return LocalizationManager.sharedInstance().getCurrentLanguageCode();
        }

    }
}
