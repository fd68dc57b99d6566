/*
 * Header row showing the quiz title plus buttons to duel a random player or to choose an opponent.
 * Construction inflates the layout and binds the views. configureWithSequence then styles them
 * through the sequence's StyleManager, sets localized labels, a fallback title and asset icons,
 * and shows or hides the buttons according to the configured duel modes. Clicks are not handled
 * here: they are posted as events on the default EventBus, so a subscriber elsewhere decides what
 * starting a duel does.
 */
package com.cylelix.lom.sequences.quiz.duel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SequenceQuizDuelButtonsHeaderView extends LinearLayout {

    /**
     * Empty marker events; subscribers tell them apart by type alone.
     */
    public class QuizOpponentClickEvent {}
    public class QuizRandomClickEvent {}

    /**
     * Values looked for in the configured duel-mode list to decide which buttons stay visible.
     */
    private static final String DUEL_MODE_RANDOM = "random";
    private static final String DUEL_MODE_OPPONENT = "opponent";

    /******************************************************************************************************************/
    /** Fields *********************************************************************************************************/
    /******************************************************************************************************************/

    @BindView(R.id.random_button) Button randomButton;
    @BindView(R.id.opponent_list_button) Button opponentListButton;
    @BindView(R.id.title) TextView titleTextView;

    /******************************************************************************************************************/
    /** Initialisation *************************************************************************************************/
    /******************************************************************************************************************/

    public SequenceQuizDuelButtonsHeaderView(Context context) {
        super(context);
        init(context);
    }

    public SequenceQuizDuelButtonsHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SequenceQuizDuelButtonsHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflation must come first because ButterKnife.bind looks the views up by id inside this
     * layout.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_quiz_buttons_header, this);
        ButterKnife.bind(this);
    }

    /**
     * The title text style and the button style come from the sequence's style keys; the white
     * background is fixed regardless of style.
     */
    private void configureStyle(StyleManager styleManager) {
        styleManager.configureTextView(titleTextView, "sequence.intro.title.text", "bigTitle");
        styleManager.configureButton(randomButton, "sequence.quizGame.intro.button");
        styleManager.configureButton(opponentListButton, "sequence.quizGame.intro.button");
        setBackgroundColor(Color.WHITE);
    }

    /******************************************************************************************************************/
    /** Utility methods ************************************************************************************************/
    /******************************************************************************************************************/

    public void configureWithSequence(SequenceQuiz sequence) {
        // The training language picks the localized strings for both buttons and for the fallback
        // title.
        String language = sequence.getTrainingLanguage();
        StyleManager styleManager = StyleManager.styleManagerForSequence(sequence);

        configureStyle(styleManager);

        randomButton.setText(LocalizationManager.sharedInstance().localizedString("SequenceQuizViewController.randomDuel.button", language));
        opponentListButton.setText(LocalizationManager.sharedInstance().localizedString("SequenceQuizViewController.chooseOpponent.button", language));

        // title
        String title = sequence.getSequenceIntroductionTitle();
        // A null or empty introduction title falls back to the localized default title.
        title = TextUtils.isEmpty(title) ? LocalizationManager.sharedInstance().localizedString("SequenceQuizViewController.title", language) : title;
        // The parser comes from the same text configuration key used to style the title in
        // configureStyle.
        styleManager.configureTextViewWithParser(titleTextView, title, ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("sequence.intro.title.text", false, false));

        // images
        Drawable random = AssetsManager.Companion.forTraining(sequence.getTraining()).imageForFile("ui/gameQuiz/picto_duel_random_player.png");
        randomButton. setCompoundDrawablesWithIntrinsicBounds(random, null, null, null);

        Drawable opponent = AssetsManager.Companion.forTraining(sequence.getTraining()).imageForFile("ui/gameQuiz/picto_menu_duel_quiz.png");
        opponentListButton.setCompoundDrawablesWithIntrinsicBounds(opponent, null, null, null);

        configureDuelModes();
    }

    /**
     * Configures the duel modes (random duel/opponent duel)
     */
    private void configureDuelModes() {
        List<String> duelModes = ConfigurationManager.sharedInstance().quizGameDuelModes();
        if (!duelModes.isEmpty()) {
            randomButton.setVisibility(duelModes.contains(DUEL_MODE_RANDOM) ? VISIBLE : GONE);
            opponentListButton.setVisibility(duelModes.contains(DUEL_MODE_OPPONENT) ? VISIBLE : GONE);
        }
    }

    /******************************************************************************************************************/
    /** Callbacks ******************************************************************************************************/
    /******************************************************************************************************************/

    @OnClick(R.id.random_button)
    public void onRandomDuelClick() {
        // Posted on the default bus; only registered subscribers to this type receive it.
        EventBus.getDefault().post(new QuizRandomClickEvent());
    }

    @OnClick(R.id.opponent_list_button)
    public void onOpponentsListClick() {
        EventBus.getDefault().post(new QuizOpponentClickEvent());
    }
}
