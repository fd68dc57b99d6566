/*
 * Shows the end card of a survey sequence: a check image, a title, a centred message on a rounded
 * coloured panel, and continue and restart buttons. bind(Sequence) in the base class runs
 * configureStyle before configure, so the markup parsers built during styling are ready when the
 * texts are set. Titles and messages come from the sequence and fall back to localized defaults
 * when they are empty. Button taps do not navigate here; they post an event on the default
 * EventBus for whoever subscribes to it.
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
import com.cylelix.lom.utils.Utils;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import org.greenrobot.eventbus.EventBus;

public class CardEndSurveyView extends CardEndView {

    @BindView(R.id.card_check_image_view)           protected ImageView checkCardImageView;
    @BindView(R.id.title_text_view)                 protected TextView titleTextView;
    @BindView(R.id.block_message_layout)            protected LinearLayout blockMessageLayout;
    @BindView(R.id.description_text_view)           protected TextView descriptionTextView;
    @BindView(R.id.validate_button)                 protected Button validateButton;
    @BindView(R.id.restart_button)                  protected Button restartButton;

    public CardEndSurveyView(Context context) {
        super(context);
    }

    public CardEndSurveyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardEndSurveyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Calls the base first so localization and the background colour are set before this card's
     * own styling.
     */
    @Override
    protected void configureStyle(StyleManager styleManager) {
        super.configureStyle(styleManager);
        this.styleManager = styleManager;

        GradientDrawable drawable = new GradientDrawable();
        // The corner radius is read as an integer style value and passed through Utils.pixelToDp
        // before being applied to the drawable.
        drawable.setCornerRadius(Utils.pixelToDp(getContext().getApplicationContext(),styleManager.integerForKey("sequence.end.support.background.radius")));
        drawable.setColor(styleManager.colorForKey("sequence.end.support.background"));
        blockMessageLayout.setBackground(drawable);
        // Both buttons take the same button style key, so they look alike.
        styleManager.configureButton(validateButton,"sequence.end.button");
        styleManager.configureButton(restartButton,"sequence.end.button");
        styleManager.configureTextView(titleTextView,"sequence.end.caption.text","title");
        // These parsers are stored in the base class fields and used by configure to render the
        // title and description.
        titleParser = ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("sequence.end.caption.text",false,false,styleManager);
        descriptionParser = ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("sequence.end.text",false,false,styleManager);
    }

    @Override
    protected void configure() {
        // The base call sets trainingLanguage, which every localizedString call below depends on.
        super.configure();
        // The assets manager is resolved from the sequence's training, so images come from that
        // training's files.
        AssetsManager assetsManager = AssetsManager.Companion.forTraining(sequence.getTraining());

        validateButton.setText(localization.localizedString("globals.continue", trainingLanguage));
        restartButton.setText(localization.localizedString("SequenceSurveyViewController.restartButton.title", trainingLanguage));
        // TextUtils.isEmpty is true for both null and "", so a missing or blank completion title
        // uses the localized default caption.
        String actualTitle = (TextUtils.isEmpty(sequence.getSequenceCompletionTitle())) ? localization.localizedString("SequenceEndViewController.sequenceEnd.caption", trainingLanguage) : sequence.getSequenceCompletionTitle();
        styleManager.configureTextViewWithParser(titleTextView,actualTitle,titleParser);
        String actualText = (TextUtils.isEmpty(sequence.getSequenceCompletion())) ? localization.localizedString("SequenceSurveyViewController.completion.message", trainingLanguage) : sequence.getSequenceCompletion();
        // The message is wrapped in center tags so the description parser renders it centred,
        // whether it came from the sequence or from the localized default.
        actualText = "<center>"+actualText+"</center>";
        styleManager.configureTextViewWithParser(descriptionTextView,actualText,descriptionParser);
        checkCardImageView.setImageDrawable(assetsManager.imageForFile("ui/cards/card_check.png"));

        // A coaching image is only loaded over the background when the sequence has coaching;
        // otherwise the background keeps the colour set during styling.
        if (sequence.getCoaching() != null) {
            AssetsManager.Companion.forTraining(sequence.getTraining()).setImageFromFileFresco(sequence.getCoaching().getImage(), backgroundImageView);
        }
    }

    @OnClick(R.id.restart_button)
    public void onRestartClick() {
        // Posts a new event object on each tap; subscribers react to the event type and get no
        // data with it.
        EventBus.getDefault().post(new SequenceSurveyRestartedEvent());
    }

    @OnClick(R.id.validate_button)
    public void onValidateClick() {
        EventBus.getDefault().post(new SequenceSurveyCompletedEvent());
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_survey_end;
    }

    /**
     * Marker event types with no fields; being inner classes, they can only be created from a
     * CardEndSurveyView instance.
     */
    public class SequenceSurveyRestartedEvent {}
    public class SequenceSurveyCompletedEvent {}

}
