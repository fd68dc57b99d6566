/*
 * Lays answer items out in a vertical, padded layout inside a scroll view and acts as the listener
 * of every item. configureWithCard clears the answered flag and rebuilds the items from the card's
 * answer blocks; a click from one item unchecks all the others. Only the first confirmation after
 * each configureWithCard reaches the listener; later ones are dropped.
 */
package com.cylelix.lom.cards.situation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.cylelix.lom.data.model.impl.Block;
import com.cylelix.lom.data.model.impl.CardSituation;
import com.cylelix.lom.utils.Utils;

/**
 * The answers of a situation card, one item each. A tap selects an answer (the others show as not
 * chosen), a second tap on it confirms it; the first confirmed answer is the card's answer.
 */
public class CardSituationAnswersView extends ScrollView implements CardSituationAnswerItemView.Listener {

    /**
     * Both sizes are in dp and converted to pixels with Utils.dpToPixel when used.
     */
    private static final int PADDING_DP = 16;
    private static final int SPACING_DP = 8;

    public interface Listener {
        void cardSituationAnswersDidAnswer(CardSituationAnswersView answersView, Block block);
    }

    private final LinearLayout answersLayout;
    private Listener listener;
    /**
     * Set by the first confirmation and cleared only by configureWithCard.
     */
    private boolean answered;

    public CardSituationAnswersView(Context context) {
        this(context, null);
    }

    public CardSituationAnswersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        answersLayout = new LinearLayout(context);
        answersLayout.setOrientation(LinearLayout.VERTICAL);
        answersLayout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = Utils.dpToPixel(context, PADDING_DP);
        answersLayout.setPadding(padding, padding, padding, padding);
        // Stretches the answers layout to at least the scroll view's height, so its vertical
        // centering can place a few short answers mid-screen.
        setFillViewport(true);
        addView(answersLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void configureWithCard(CardSituation card) {
        // Reset before the rebuild so that a reused view can report an answer for the new card.
        answered = false;
        answersLayout.removeAllViews();
        int spacing = Utils.dpToPixel(getContext(), SPACING_DP);
        for (Block block : card.getBlocksAnswers()) {
            CardSituationAnswerItemView itemView = new CardSituationAnswerItemView(getContext(), card);
            itemView.configureWithBlock(block);
            itemView.setListener(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Half the spacing above and below each item: two neighbours end up 4 + 4 = 8 dp
            // apart, and the first and last get 4 dp more inside the 16 dp padding.
            params.setMargins(0, spacing / 2, 0, spacing / 2);
            answersLayout.addView(itemView, params);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnswerClicked(CardSituationAnswerItemView view, Block block) {
        for (int i = 0; i < answersLayout.getChildCount(); i++) {
            // The cast holds because configureWithCard adds only answer items to this layout.
            CardSituationAnswerItemView itemView = (CardSituationAnswerItemView) answersLayout.getChildAt(i);
            if (itemView != view) {
                itemView.setChecked(false);
            }
        }
    }

    @Override
    public void onAnswerConfirmed(CardSituationAnswerItemView view, Block block) {
        if (answered) {
            return;
        }
        answered = true;
        // The flag is set even without a listener, so a listener set later still gets no report
        // for this card.
        if (listener != null) {
            listener.cardSituationAnswersDidAnswer(this, block);
        }
    }
}
