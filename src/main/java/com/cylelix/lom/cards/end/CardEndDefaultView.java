/*
 * Shows the end screen of an ordinary sequence: a check image, an optional coaching background
 * image, a rounded message panel with a title and completion text, and a continue button that goes
 * back. configureStyle styles the panel, button and title, and creates the title and description
 * parsers. configure sets the images and caption and then refreshes the completion text with those
 * parsers, so styling has to happen first. The completion text depends on whether any unlocked,
 * non-completed coachings remain in the default Realm.
 */
package com.cylelix.lom.cards.end;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.Utils;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import io.realm.Realm;
import io.realm.RealmQuery;

public class CardEndDefaultView extends CardEndView {

    @BindView(R.id.card_check_image_view) protected ImageView checkCardImageView;
    @BindView(R.id.title_text_view) protected TextView titleTextView;
    @BindView(R.id.description_text_view) protected TextView descriptionTextView;
    @BindView(R.id.block_message_layout) protected LinearLayout blockMessageLayout;
    @BindView(R.id.back_button) protected Button backButton;

    public CardEndDefaultView(Context context) {
        super(context);
    }

    public CardEndDefaultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardEndDefaultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void configureStyle(StyleManager styleManager) {
        super.configureStyle(styleManager);

        GradientDrawable backgroundDrawable = new GradientDrawable();
        // The corner radius is read as a style integer and converted with pixelToDp before being
        // applied to the panel background.
        backgroundDrawable.setCornerRadius(Utils.pixelToDp(getContext().getApplicationContext(), styleManager.integerForKey("sequence.end.support.background.radius")));
        backgroundDrawable.setColor(styleManager.colorForKey("sequence.end.support.background"));
        blockMessageLayout.setBackground(backgroundDrawable);
        styleManager.configureButton(backButton, "sequence.end.button");
        styleManager.configureTextView(titleTextView, "sequence.end.caption.text", "title");
        titleParser = ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("sequence.end.caption.text", false, false, styleManager);
        descriptionParser = ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("sequence.end.text", false, false, styleManager);
    }

    @Override
    protected void configure() {
        super.configure();
        // The asset manager is scoped to the sequence's training and resolves the check image path
        // below.
        AssetsManager assetsManager = AssetsManager.Companion.forTraining(sequence.getTraining());
        backButton.setText(localization.localizedString("globals.continue", trainingLanguage));
        checkCardImageView.setImageDrawable(assetsManager.imageForFile("ui/cards/card_check.png"));

        // The coaching image is loaded into the background only when the sequence has a coaching;
        // otherwise the background view is left as it is.
        if (sequence.getCoaching() != null) {
            AssetsManager.Companion.forTraining(sequence.getTraining()).setImageFromFileFresco(sequence.getCoaching().getImage(), backgroundImageView);
        }
        refreshCompletionMessage();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_default_end;
    }

    private void refreshCompletionMessage() {
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        RealmQuery<Coaching> coachings = Coaching.unlockedNonCompletedCoachingsQuery(false, realm);
        String completionMessage;
        // When no coachings remain, a non-empty sequence completion text wins over the
        // all-coachings-completed message. When some remain, the sequence's completion text is
        // used as it is, even if it is empty.
        if(coachings.count() == 0) {
            completionMessage = localization.localizedString("HomeViewController.allCoachingsCompletion.message", trainingLanguage);
            if(!TextUtils.isEmpty(sequence.getSequenceCompletion())) {
                completionMessage = sequence.getSequenceCompletion();
            }
        } else {
            completionMessage = sequence.getSequenceCompletion();
        }
        styleManager.configureTextViewWithParser(descriptionTextView, completionMessage, descriptionParser);

        // An empty sequence title falls back to the localized sequence-end caption.
        String prefixTitle = TextUtils.isEmpty(sequence.getSequenceCompletionTitle()) ? localization.localizedString("SequenceEndViewController.sequenceEnd.caption", trainingLanguage)
                : sequence.getSequenceCompletionTitle();
        styleManager.configureTextViewWithParser(titleTextView, prefixTitle, titleParser);
    }

    @OnClick(R.id.back_button)
    public void onBackClick() {
        // The button runs the inherited back() behaviour.
        back();
    }

}
