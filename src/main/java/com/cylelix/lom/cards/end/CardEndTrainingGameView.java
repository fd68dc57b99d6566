/*
 * Shows the result of a training game: a result image and message picked from the player's score,
 * a title and a continue control that goes back. The base bind(Sequence) sets up style,
 * localization and training language first. configureEndChallenge then receives the
 * TrainingGameManager and fills in the texts and image from its sequence and score. The end sound
 * is played separately through playTrainingGameEndSound.
 */
package com.cylelix.lom.cards.end;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.cards.situation.CardSituationContinueView;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.TrainingGameResult;
import com.cylelix.lom.players.audio.SoundEffectManager;
import com.cylelix.lom.sequences.trainingGame.TrainingGameManager;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class CardEndTrainingGameView extends CardEndView {

    @BindView(R.id.title_text_view)         protected TextView titleTextView;
    @BindView(R.id.result_text_view)        protected TextView resultTextView;
    @BindView(R.id.result_image_view)       protected ImageView resultImageView;
    @BindView(R.id.continue_view)           protected CardSituationContinueView continueView;

    /**
     * Supplies both the sequence and the user score; it stays null until configureEndChallenge is
     * called.
     */
    private TrainingGameManager manager;

    public CardEndTrainingGameView(Context context) {
        super(context);
    }

    public CardEndTrainingGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardEndTrainingGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called after bind(Sequence), because refreshing uses the localization, style
     * manager, title parser and training language that bind sets up.
     */
    public void configureEndChallenge(TrainingGameManager manager){
        this.manager = manager;

        refreshCompletionMessage();
    }

    @Override
    protected void configureStyle(StyleManager styleManager) {
        // The base call paints the background with the sequence end colour; the transparent colour
        // set next must come after it, or that colour would show.
        super.configureStyle(styleManager);

        backgroundImageView.setBackgroundColor(Color.TRANSPARENT);
        // This parser renders the title in refreshCompletionMessage.
        titleParser = ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("sequence.trainingGame.end.title.text", false, false, "title", styleManager);
    }

    private void refreshCompletionMessage(){
        // The sequence maps the manager's current score to one TrainingGameResult, which supplies
        // both the image file and the message shown.
        TrainingGameResult result = manager.getSequence().resultForScore(manager.getUserScore());
        AssetsManager assetsManager = AssetsManager.Companion.forTraining(manager.getSequence().getTraining());
        // The image file name is resolved against the assets of the sequence's own training.
        Drawable resultImage = assetsManager.imageForFile(result.getResultImage());
        resultImageView.setImageDrawable(resultImage);
        resultTextView.setText(result.spannableMessage());

        String title = manager.getSequence().getSequenceCompletionTitle();

        // A null or empty completion title falls back to the localized default title.
        if (TextUtils.isEmpty(title))
            title = localization.localizedString("SequenceTrainingGameEndViewController.title", trainingLanguage);

        styleManager.configureTextViewWithParser(titleTextView, title, titleParser);

        continueView.configure(localization.localizedString("globals.continue", trainingLanguage));
    }

    public void playTrainingGameEndSound(boolean completed){
        // true plays the ChallengeCompleted effect and false plays GameOver.
        SoundEffectManager.sharedInstance().playSound(completed ? SoundEffectManager.SoundEffect.ChallengeCompleted : SoundEffectManager.SoundEffect.GameOver);
    }

    /* Click handling */

    @OnClick(R.id.continue_button)
    public void continueTrainingGame(){
        // Continuing only navigates back through the base class; it posts no event.
        back();
    }

    /* Helpers */

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_training_game_end;
    }
}
