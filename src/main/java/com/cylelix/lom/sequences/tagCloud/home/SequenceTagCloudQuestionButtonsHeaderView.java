/*
 * Header row with a title, a description and a start button, all filled from a SequenceTagCloud.
 * Each constructor inflates the layout and binds the views, so configureWithSequence can be called
 * as soon as the view exists. That method applies styles first, then sets the localized button
 * text, then the title and description. Tapping the start button posts a StartTagCloudClickEvent
 * on the default EventBus, so the view needs no reference to whoever handles it.
 */
package com.cylelix.lom.sequences.tagCloud.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.SequenceTagCloud;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import org.greenrobot.eventbus.EventBus;

public class SequenceTagCloudQuestionButtonsHeaderView extends LinearLayout {

    /**
     * Assigned by the binding class during ButterKnife.bind; null before init and after unbinding.
     */
    @BindView(R.id.tag_cloud_start_button) protected Button startButton;
    @BindView(R.id.tag_cloud_header_title) protected TextView titleTextView;
    @BindView(R.id.tag_cloud_header_description) protected TextView descriptionTextView;

    public SequenceTagCloudQuestionButtonsHeaderView(Context context) {
        super(context);
        init(context);
    }

    public SequenceTagCloudQuestionButtonsHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SequenceTagCloudQuestionButtonsHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Adds the layout as children of this view; bind must come after it so that the ids can be
        // found.
        inflate(context, R.layout.view_tag_cloud_buttons_header, this);
        ButterKnife.bind(this);
    }

    private void configureStyle(StyleManager styleManager) {
        styleManager.configureTextView(titleTextView, "sequence.tagCloud.sessions.header.title.text", "bigTitle");
        styleManager.configureTextView(descriptionTextView, "sequence.tagCloud.sessions.header.description.text", "mediumText");
        styleManager.configureButton(startButton, "sequence.tagCloud.sessions.header.button");
        // Each configuration key pairs a widget with its style; the style names match those passed
        // to the parsers below.
        setBackgroundColor(styleManager.colorForKey("sequence.tagCloud.sessions.header.background"));
    }

    public void configureWithSequence(SequenceTagCloud sequenceTagCloud) {
        StyleManager styleManager = StyleManager.styleManagerForSequence(sequenceTagCloud);
        configureStyle(styleManager);

        // The button text uses the sequence's training language and is uppercased. The title and
        // description fallbacks instead use the training's current language code.
        startButton.setText(StringUtils.toUpperCase(LocalizationManager.sharedInstance().localizedString("SequenceTagCloudViewController.joinSession.button", sequenceTagCloud.getTrainingLanguage())));

        String lang = sequenceTagCloud.getTraining().getCurrentLanguageCode();

        // The sequence's own introduction title wins when it is non-empty. Both null and "" fall
        // back to the localized default, and the description follows the same rule.
        String localizedTitle = TextUtils.isEmpty(sequenceTagCloud.getSequenceIntroductionTitle()) ? LocalizationManager.sharedInstance().localizedString("SequenceTagCloudViewController.title", lang):sequenceTagCloud.getSequenceIntroductionTitle();
        String localizedDescription = TextUtils.isEmpty(sequenceTagCloud.getSequenceIntroduction()) ? LocalizationManager.sharedInstance().localizedString("SequenceTagCloudViewController.caption", lang):sequenceTagCloud.getSequenceIntroduction();


        // Runs after configureStyle so the parsed text is set last. The parser is built from the
        // same key and style name as the plain styling.
        styleManager.configureTextViewWithParser(titleTextView, localizedTitle, ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("sequence.tagCloud.sessions.header.title.text", false, false, "bigTitle"));
        styleManager.configureTextViewWithParser(descriptionTextView, localizedDescription, ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("sequence.tagCloud.sessions.header.description.text", false, false, "mediumText"));
    }

    @OnClick(R.id.tag_cloud_start_button)
    public void onStartClick() {
        // Any subscriber registered on the default bus receives this; the header does not know who
        // handles it.
        EventBus.getDefault().post(new StartTagCloudClickEvent());
    }

    /**
     * Carries no data; subscribers match on its type. As a non-static inner class, each instance
     * holds a reference to the posting view.
     */
    public class StartTagCloudClickEvent {
    }
}
