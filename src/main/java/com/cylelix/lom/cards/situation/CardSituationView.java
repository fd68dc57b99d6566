/*
 * Shows a situation card as a question block and an image stacked in a scroll view, with a
 * ViewFlipper below. User scrolling of the scroll view is turned off, so only the animators here
 * move it. bind stores the card and its style, and setTrainingGameManager then runs configure,
 * which fills the question, sizes the blocks once they are measured and sets this view as listener
 * of the answers, result and correction subviews. A chosen answer updates the manager's score,
 * scrolls to the flipper and tells the listener. When the result finishes, the card either ends or
 * flips on to the correction, whose end also finishes it.
 */
package com.cylelix.lom.cards.situation;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.cards.CardView;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Block;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.CardSituation;
import com.cylelix.lom.sequences.trainingGame.TrainingGameManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.views.LockableScrollView;

public class CardSituationView extends CardView implements CardSituationAnswersView.Listener, CardSituationCorrectionView.Listener, CardSituationResultView.Listener{

	@BindView(R.id.scrollview) LockableScrollView scrollView;
	@BindView(R.id.question) TextView situationTextView;
    @BindView(R.id.arrows) CardSituationArrowsView arrowsView;
	@BindView(R.id.question_layout) LinearLayout questionLayout;
	@BindView(R.id.image) SimpleDraweeView imageImageView;
	@BindView(R.id.image_layout) FrameLayout imageLayout;
	@BindView(R.id.flipper) ViewFlipper flipper;
	@BindView(R.id.answers_view) CardSituationAnswersView answersView;
	@BindView(R.id.result_view) CardSituationResultView resultView;
	@BindView(R.id.correction_view) CardSituationCorrectionView correctionView;

	/**
	 * Set by onQuestionClick to true after it scrolls to the question block; the next tap scrolls
	 * back to 0 and clears it. The scroll in cardSituationAnswersDidAnswer leaves it unchanged.
	 */
	private boolean isOnAnswers = false;

	/**
	 * situationCardDidAnswer receives the 350 ms scroll duration as its delay.
	 * situationCardDidFinish fires once there are no comment blocks, or once the correction view
	 * has finished.
	 */
	public interface Listener {
        void situationCardDidAnswer(CardSituationView situationCardView, long delay);
        void situationCardDidFinish(CardSituationView situationCardView);
	}

	private Listener listener;
	private TrainingGameManager trainingGameManager;
	private AssetsManager assetsManager;

	public CardSituationView(Context context) {
        super(context);
    }

    public CardSituationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardSituationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	@Override
	protected void configureStyle(StyleManager style) {
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_card_situation;
	}

	/**
	 * Stores the card, language and style and applies the style, but does not configure views.
	 * configure only runs from setTrainingGameManager, so that call has to come after bind.
	 */
	@Override
	public void bind(Card card) {
		this.card = card;
		this.trainingLanguage = card.getTraining().getCurrentLanguageCode();
		this.styleManager = StyleManager.styleManagerForSequence(this.card.getSequence());

		this.configureStyle(styleManager);
	}

	/**
	 * Needs card, styleManager and trainingGameManager to be set already. assetsManager is
	 * assigned only near the end, after updateLayout has queued the delayed image load that reads
	 * it.
	 */
	@Override
	protected void configure() {
		this.configureQuestionBlock();
		this.updateLayout();

		this.answersView.configureWithCard(getCardSituation());
		this.resultView.configure(trainingGameManager, getCardSituation(), this.styleManager);
		this.correctionView.configureWithCard(getCardSituation());

		this.answersView.setListener(this);
		this.resultView.setListener(this);
		this.correctionView.setListener(this);

		this.scrollView.setScrollingEnabled(false);
		this.assetsManager = AssetsManager.Companion.forTraining(this.card.getTraining());
		this.arrowsView.configure(this.assetsManager);
	}

	private void configureQuestionBlock(){
		this.situationTextView.setText(this.getCardSituation().spannableSituation());
		this.questionLayout.setBackgroundColor(this.styleManager.colorForKey("sequence.trainingGame.question.background"));
	}

	private CardSituation getCardSituation(){
		return (CardSituation) this.card;
	}

    /**
     * Heights are read from measured views, so the sizing runs in a callback given to
     * UIUtils.postOnPreDraw. Example: a 1600 px view with a 400 px question block gives a 1200 px
     * image area and a 1600 px flipper, so the flipper fills a whole screen once scrolled to.
     */
    private void updateLayout() {
        UIUtils.postOnPreDraw(this.questionLayout, new Runnable() {
            @Override
            public void run() {
                int height = questionLayout.getMeasuredHeight();
                int fullHeight = CardSituationView.this.getMeasuredHeight();

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageLayout.getLayoutParams();
                params.height = fullHeight - height;
                imageLayout.setLayoutParams(params);
                // The image load is posted 200 ms after the new height is set on imageLayout.
                imageLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        assetsManager.setImageFromFileFresco(getCardSituation().getImage(), imageImageView);
                    }
                }, 200);

                params = (LinearLayout.LayoutParams) answersView.getLayoutParams();
                params.height = fullHeight - height;
                answersView.setLayoutParams(imageLayout.getLayoutParams());

                params = (LinearLayout.LayoutParams) flipper.getLayoutParams();
                params.height = fullHeight;
                flipper.setLayoutParams(params);
            }
        });

        // Flipper changes slide the new child in from the right and the old one out to the left,
        // over 350 ms.
        Animation in = AnimationUtils.loadAnimation(this.getContext(), R.anim.slide_in_from_right);
        Animation out = AnimationUtils.loadAnimation(this.getContext(), R.anim.slide_out_to_left);
        in.setDuration(350);
        out.setDuration(350);

        flipper.setInAnimation(in);
        flipper.setOutAnimation(out);
    }

	public void setTrainingGameManager(TrainingGameManager trainingGameManager){
		this.trainingGameManager = trainingGameManager;
		this.configure();
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * The score is read before userDidAnswerWithBlock changes it, so the result view can animate
	 * from old to new. For example, 40 before and 50 after gives prepareForAnimation(40, 50,
	 * card).
	 */
	@Override
	public void cardSituationAnswersDidAnswer(CardSituationAnswersView answersView, final Block block) {
		final int previousScore = this.trainingGameManager.getUserScore();
		this.trainingGameManager.userDidAnswerWithBlock(block);
        this.resultView.prepareForAnimation(previousScore, this.trainingGameManager.getUserScore(), this.getCardSituation());

		int translateAnimationDuration = 350;
        // Scrolls until the flipper's top reaches the top of the scroll view. The same 350 ms is
        // handed to the listener as the delay.
        int target = flipper.getTop();
        ObjectAnimator imageViewObjectAnimator = ObjectAnimator.ofInt(scrollView, "scrollY", target).setDuration(translateAnimationDuration);
        imageViewObjectAnimator.start();

        this.resultView.animateToCurrentScore(true);

		if (listener != null) {
			listener.situationCardDidAnswer(this, translateAnimationDuration);
		}
	}

	/**
	 * A situation with no comment blocks ends here. Otherwise the flipper advances to its next
	 * child, and the card ends later through cardSituationCorrectionDidFinish.
	 */
	@Override
	public void cardSituationResultDidFinish(CardSituationResultView resultView) {
		if (this.getCardSituation().getBlocksComment().isEmpty()) {
			if (this.listener != null) {
				this.listener.situationCardDidFinish(this);
			}
		} else {
			flipper.showNext();
		}
	}

	@Override
	public void cardSituationCorrectionDidFinish(CardSituationCorrectionView questionCorrectionView) {
		if (this.listener != null) {
			this.listener.situationCardDidFinish(this);
		}
	}

    public void startArrowAnimation() {
        this.arrowsView.startAnimation();
    }

    /**
     * Toggles between scroll position 0 and the question block's top over 350 ms, and rotates the
     * arrows on every tap.
     */
    @OnClick(R.id.question_layout)
    public void onQuestionClick() {
        if (this.isOnAnswers) {
            ObjectAnimator imageViewObjectAnimator = ObjectAnimator.ofInt(scrollView, "scrollY", 0).setDuration(350);
            imageViewObjectAnimator.start();
        } else {
            int target = questionLayout.getTop();
            ObjectAnimator imageViewObjectAnimator = ObjectAnimator.ofInt(scrollView, "scrollY", target).setDuration(350);
            imageViewObjectAnimator.start();
        }
        this.isOnAnswers = !this.isOnAnswers;
        this.arrowsView.rotate();
    }

}
