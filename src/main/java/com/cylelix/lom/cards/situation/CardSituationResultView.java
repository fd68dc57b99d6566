/*
 * Shows the outcome of answering a situation card. It has a caption for whether the user's score
 * rose, fell or stayed, and a gauge whose arrow swings from the previous score's angle to the
 * final score's. It also shows the final result's image, a count of the cards left and a continue
 * button. Calls must follow the order configure, then prepareForAnimation, then
 * animateToCurrentScore, because each uses state the earlier one stores. angleForScore turns a
 * score into a gauge angle from the sequence's results, and tapping continue notifies the
 * listener.
 */
package com.cylelix.lom.cards.situation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.CardSituation;
import com.cylelix.lom.data.model.impl.TrainingGameResult;
import com.cylelix.lom.sequences.trainingGame.TrainingGameManager;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.HashMap;

public class CardSituationResultView extends LinearLayout
{
    // UI
    @BindView(R.id.score_caption) TextView scoreCaptionTextView;
    @BindView(R.id.caption) TextView captionTextView;
    @BindView(R.id.scale) ImageView scaleImageView;

    @BindView(R.id.arrow_layout) FrameLayout arrowLayout;
    @BindView(R.id.arrow) ImageView arrowImageView;
    @BindView(R.id.score) ImageView scoreImageView;

    @BindView(R.id.continue_view) CardSituationContinueView continueView;

    // Data
    private float animationTargetAngle;

    private TrainingGameManager trainingGameManager;
    protected String currentTrainingLanguageCode;
    private StyleManager style;
    private LocalizationManager localization;

    private AssetsManager assetsManager;

    // Listener
    public interface Listener
    {
        void cardSituationResultDidFinish(CardSituationResultView resultView);
    }
    private Listener listener;


    public CardSituationResultView(Context context)
    {
        super(context);
        init();
    }

    public CardSituationResultView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public CardSituationResultView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        inflate(getContext(), R.layout.view_card_situation_result, this);
        ButterKnife.bind(this);
    }

    public void prepareForAnimation(int previousScore, int finalScore, CardSituation card)
    {
        assetsManager = AssetsManager.Companion.forTraining(card.getTraining());

        Drawable arrowDrawable = assetsManager.imageForFile("ui/gameTrainingGame/arrow.png");
        Drawable scaleDrawable = assetsManager.imageForFile("ui/gameTrainingGame/scale.png");

        arrowImageView.setImageDrawable(arrowDrawable);
        scaleImageView.setImageDrawable(scaleDrawable);

        // The arrow layout's parent must use RelativeLayout params, or this cast fails. Setting
        // the height to twice the arrow image's height puts the layout's center, the default
        // rotation pivot, at the arrow's height from the top.
        RelativeLayout.LayoutParams arrowLayoutParams = (RelativeLayout.LayoutParams) arrowLayout.getLayoutParams();
        arrowLayoutParams.height = 2 * arrowDrawable.getIntrinsicHeight();
        arrowLayout.setLayoutParams(arrowLayoutParams);


        String scoreCaption;

        // The caption compares the manager's current user score with previousScore, not
        // finalScore. A sequence caption is used when set, otherwise a default key, and either one
        // is then looked up as a localization key.
        if(trainingGameManager.getUserScore() > previousScore)
        {
            scoreCaption = trainingGameManager.getSequence().getScoreIncreasedCaption();

            if(TextUtils.isEmpty(scoreCaption))
                scoreCaption = "SituationCardVersoViewController.userScoreIncreased.message";
        }
        else if(trainingGameManager.getUserScore() < previousScore)
        {
            scoreCaption = trainingGameManager.getSequence().getScoreDecreasedCaption();

            if(TextUtils.isEmpty(scoreCaption))
                scoreCaption = "SituationCardVersoViewController.userScoreDecreased.message";
        }
        else
        {
            scoreCaption = trainingGameManager.getSequence().getScoreUnchangedCaption();

            if(TextUtils.isEmpty(scoreCaption))
                scoreCaption = "SituationCardVersoViewController.userScoreUnchanged.message";
        }

        style.configureTextViewWithParser(scoreCaptionTextView,
                localization.localizedString(scoreCaption, currentTrainingLanguageCode),
                ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("sequence.trainingGame.result.status.text", false, false, "title", style)
        );

        // Duration 0 snaps the arrow to the previous score without animating, so the later
        // animation starts from there.
        arrowLayout.animate().rotation(angleForScore(previousScore)).setDuration(0).start();

        animationTargetAngle = angleForScore(finalScore);

        Drawable scoreDrawable = assetsManager.imageForFile(trainingGameManager.getSequence().resultForScore(finalScore).getResultImage());
        scoreImageView.setImageDrawable(scoreDrawable);

        String caption = localization.localizedString("SituationCardVersoViewController.currentClientSatisfaction.caption", currentTrainingLanguageCode);
        // Counts the cards after this one. With 5 cards, position 2 gives 5 - 1 - 2 = 2, which
        // selects the n-cards caption with REMAINING_CARD set to 2. Position 4 gives 0 and adds
        // nothing.
        int remainingCards = card.getSequence().getCardsCount() - 1 - card.getPosition();
        switch (remainingCards)
        {
            case 0:
                break;
            case 1:
                caption += "\n\n" + localization.localizedString("SituationCardVersoViewController.oneCardRemaining.caption", currentTrainingLanguageCode);
                break;
            default:
                caption += "\n\n" + localization.localizedStringWithPlaceholders("SituationCardVersoViewController.nCardsRemaining.caption", new HashMap<String, String>(){{ put("REMAINING_CARD", String.valueOf(remainingCards)); }}, currentTrainingLanguageCode);
                break;
        }

        captionTextView.setText(caption);

        // Button title
        String buttonTitle;
        // A card with comment blocks always offers the comment step first. Otherwise the button
        // continues while cards remain and finishes when none do.
        if(!card.getBlocksComment().isEmpty())
            buttonTitle = localization.localizedString("globals.comment", currentTrainingLanguageCode);
        else
            buttonTitle = remainingCards > 0 ? localization.localizedString("globals.continue", currentTrainingLanguageCode) : localization.localizedString("globals.finish", currentTrainingLanguageCode);

        continueView.configure(buttonTitle);
    }

    public void animateToCurrentScore(boolean animated)
    {
        // The 350 ms start delay applies even when animated is false, so the arrow still jumps
        // only after that delay.
        arrowLayout.animate().rotation(animationTargetAngle).setDuration(animated ? 350 : 0).setStartDelay(350).start();
    }

    public float angleForScore(int score)
    {
        float angle;

        // Result
        TrainingGameResult gameResult = trainingGameManager.getSequence().resultForScore(score);

        // Angle step
        double maxRotation = - Math.PI / 2;
        // The half-turn from -90 to +90 degrees is split into one equal sector per result, and the
        // result's position picks its sector.
        double angleStep = Math.PI / trainingGameManager.getSequence().getResults().size();

        // Bounded ranges count one extra step
        int rangeCount = (gameResult.getTo() != Integer.MAX_VALUE) ? gameResult.range() + 1 : gameResult.range();

        // Search angle
        double rotation = maxRotation + gameResult.getPosition() * angleStep + (angleStep / rangeCount) * (score - ((gameResult.getFrom() != Integer.MIN_VALUE) ? gameResult.getFrom() : 0));
        // Within the sector the arrow advances in proportion to the score minus the result's lower
        // bound, which counts as 0 when unbounded. Example: 4 results give 45° sectors. A result
        // at position 1 with from 10, a bounded to and range() 9 gives rangeCount 10, so score 15
        // yields -90 + 45 + 4.5 × 5 = -22.5°.
        angle = (float) Math.toDegrees(rotation);

        // Bounds
        angle = Math.min(Math.max(angle, -90), 90);

        return angle;
    }

    // Configuration
    public void configure(TrainingGameManager manager, Card card, StyleManager configuration)
    {
        // The language code is taken from the card's training once here and reused for every
        // localized string in prepareForAnimation.
        this.trainingGameManager = manager;
        currentTrainingLanguageCode = card.getTraining().getCurrentLanguageCode();
        this.style = configuration;
        this.localization = LocalizationManager.sharedInstance();

        // Caption
        style.configureLabel(captionTextView, "sequence.trainingGame.result.caption.text", "body");
    }

    public void setListener(Listener listener)
    {
        this.listener = listener;
    }

    // Actions
    @OnClick(R.id.continue_button)
    public void continueTrainingGame()
    {
        // Without a listener, the tap does nothing.
        if(listener != null)
            listener.cardSituationResultDidFinish(this);
    }
}
