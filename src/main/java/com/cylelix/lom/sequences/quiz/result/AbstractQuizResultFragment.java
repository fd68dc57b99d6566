/*
 * Base for quiz result screens. It declares the view fields shared by those screens and styles
 * them from the shared style object. configureStyle gives the root the general background and the
 * header and content areas the intro background. It also sets localized labels on the correction
 * and back buttons in the training language. allowMessageQueuePopups reports false for these
 * screens.
 */
package com.cylelix.lom.sequences.quiz.result;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cylelix.lom.R;
import com.cylelix.lom.sequences.quiz.AbstractQuizFragment;
import com.cylelix.lom.utils.localization.LocalizationManager;

public abstract class AbstractQuizResultFragment extends AbstractQuizFragment {

    @BindView(R.id.title_text_view)
    protected TextView titleTextView;
    @BindView(R.id.caption_text_view)
    protected TextView captionTextView;
    @BindView(R.id.correction_button)
    protected Button correctionButton;
    @BindView(R.id.back_button)
    protected Button backButton;
    @BindView(R.id.header_layout)
    protected LinearLayout headerLayout;
    @BindView(R.id.content_layout)
    protected LinearLayout contentLayout;
    @BindView(R.id.root_layout)
    protected LinearLayout rootLayout;

    @Override
    protected void configureStyle() {
        // The root takes the general background key, while the inner header and content areas
        // share the intro background, so the two can differ.
        rootLayout.setBackgroundColor(style.colorForKey("background"));

        // Read once and applied to both header and content so the two panels always match.
        int background = style.colorForKey("sequence.intro.background");
        headerLayout.setBackgroundColor(background);
        contentLayout.setBackgroundColor(background);

        style.configureTextView(this.titleTextView, "sequence.intro.title.text", "bigTitle");
        style.configureTextView(this.captionTextView, "sequence.end.caption.text", "title");
        // Button text is looked up in the training language, not the device language; both buttons
        // use the same button style key.
        style.configureButton(correctionButton, LocalizationManager.sharedInstance().localizedString("SequenceQuizEndViewController.showCorrection.button", trainingLanguage), "sequence.quizGame.intro.button");
        style.configureButton(backButton, LocalizationManager.sharedInstance().localizedString("globals.continue", trainingLanguage), "sequence.quizGame.intro.button");
    }

    /**
     * Overrides the base answer so message-queue popups are not allowed while a result screen is
     * showing.
     */
    @Override
    public boolean allowMessageQueuePopups() {
        return false;
    }
}
