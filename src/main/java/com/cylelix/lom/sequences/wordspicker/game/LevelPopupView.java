/*
 * Shows the level introduction popup: it inflates its layout, binds the content view, level label
 * and play button, styles the label and button for a sequence, and reports a play tap to a
 * Listener. configureLevelIntroduction must run after binding, and the listener must be set before
 * the button is tapped.
 */
package com.cylelix.lom.sequences.wordspicker.game;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galrora.markupparser.MarkupParser;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.utils.LanguageUtils;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

public class LevelPopupView extends FrameLayout {

    @BindView(R.id.popup_layout) protected View contentView;
    @BindView(R.id.level_text_view) protected TextView levelTextView;
    @BindView(R.id.play_button) protected Button playButton;

    private MarkupParser parser;
    private Listener listener;

    public interface Listener {
        void sequenceLevelIntroductionCompleted(LevelPopupView levelPopupView);
    }

    public LevelPopupView(Context context) {
        super(context);
        init(context);
    }

    public LevelPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors route here; the layout has to be inflated before ButterKnife.bind so that
     * the bound ids exist in the view tree.
     */
    public void init(Context context) {
        inflate(context, R.layout.view_level_popup, this);
        ButterKnife.bind(this);
        contentView.setBackgroundColor(Color.WHITE);
    }

    public void configureLevelIntroduction(final Sequence sequence, final String levelText, final String playButtonText) {
        StyleManager styleManager = StyleManager.styleManagerForSequence(sequence);
        parser = ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("sequence.wordsPicker.level.text", false, false, "body", styleManager);
        // configureButton sets the localized "globals.play" title, and the playButtonText set at
        // the end of this method then replaces it.
        styleManager.configureButton(playButton, LocalizationManager.sharedInstance().localizedString("globals.play"), "sequence.wordsPicker.level.button");

        // The level text is wrapped for bidirectional display according to the sequence's training
        // language before it is parsed and styled.
        styleManager.configureTextViewWithParser(levelTextView, LanguageUtils.INSTANCE.getBidiText(levelText, sequence.getTrainingLanguage()), parser);
        playButton.setText(playButtonText);
    }

    @OnClick(R.id.play_button)
    protected void startSequence() {
        // If no listener has been set, this call throws NullPointerException.
        listener.sequenceLevelIntroductionCompleted(this);
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
