/*
 * Base for the end-of-sequence screens. On creation it resolves the sequence from the fragment
 * arguments and picks the language to use, then keeps shared localisation and style managers for
 * subclasses. It also colours the background image view, offers a back action and turns off
 * message-queue popups.
 */
package com.cylelix.lom.sequences.end;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;

import com.galrora.markupparser.MarkupParser;
import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

public abstract class SequenceEndFragment extends AbstractFragment {

    /**
     * Keys under which the fragment arguments carry the sequence and training uids.
     */
    protected static final String ARG_SEQUENCE_UID = "arg_sequence_uid";
    protected static final String ARG_TRAINING_UID = "arg_training_uid";

    protected String trainingUid;
    protected String trainingLanguage;
    protected Sequence sequence;

    protected MarkupParser titleParser;
    protected MarkupParser descriptionParser;
    protected StyleManager style;
    protected LocalizationManager localization;

    @BindView(R.id.background_image_view) protected ImageView backgroundImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();

        // Without arguments, trainingUid, sequence and trainingLanguage all stay null.
        if (arguments != null) {
            trainingUid = arguments.getString(ARG_TRAINING_UID);
            sequence = Sequence.sequenceForTraining(arguments.getString(ARG_SEQUENCE_UID), trainingUid);
            // When no sequence matches the uids, the app's current language is used as the
            // training language.
            if (sequence == null) {
                trainingLanguage = LocalizationManager.sharedInstance().getCurrentLanguageCode();
            }
            else {
                trainingLanguage = sequence.getTrainingLanguage();
            }
        }

        // Set whether or not arguments exist; configureStyle reads style, so it depends on
        // onCreate having run.
        localization = LocalizationManager.sharedInstance();
        style = StyleManager.sharedInstance();
    }

    @Override
    public boolean allowMessageQueuePopups() {
        return false;
    }

    @Override
    protected void configureStyle() {
        backgroundImageView.setBackgroundColor(style.colorForKey("sequence.end.background"));
    }

    protected void back() {
        NavigationUtils.goBack();
    }
}
