/*
 * Backs a ViewPager with a sequence's card views: getCount adds one page for the end card when one
 * is given, instantiateItem builds a fresh view for each card page or reuses the single shared end
 * view, and destroyItem detaches it. Pages are the views themselves, which isViewFromObject relies
 * on. Subclasses can change how a card view is made or bound through the two protected hooks.
 */
package com.cylelix.lom.sequences.scroll;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.cylelix.lom.cards.CardView;
import com.cylelix.lom.cards.end.CardEndView;
import com.cylelix.lom.cards.exercise.CardExerciseView;
import com.cylelix.lom.cards.flash.CardFlashView;
import com.cylelix.lom.cards.information.CardInformationView;
import com.cylelix.lom.cards.memo.CardMemoView;
import com.cylelix.lom.cards.question.CardSliderView;
import com.cylelix.lom.cards.quiz.CardQuizView;
import com.cylelix.lom.cards.situation.CardSituationView;
import com.cylelix.lom.cards.survey.CardSurveyOpenTextView;
import com.cylelix.lom.cards.survey.CardSurveyView;
import com.cylelix.lom.cards.transition.CardTransitionView;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.types.CardQuizLayoutType;
import com.cylelix.lom.data.types.CardSurveyLayoutType;

import java.util.List;

/**
 * One page per card, in order, then the end card when there is one. Each page is the card's own
 * view, chosen by the card's type and layout, and is tagged with its position.
 */
public class SequenceScrollPagerAdapter extends PagerAdapter {

    protected final Context context;
    private final List<Card> cards;
    /**
     * Null means no end page: getCount then counts cards alone, e.g. 5 cards give 5 pages, or 6
     * with an end view.
     */
    private final CardEndView endCardView;

    public SequenceScrollPagerAdapter(Context context, List<Card> cards, CardEndView endCardView) {
        this.context = context;
        this.cards = cards;
        this.endCardView = endCardView;
    }

    @Override
    public int getCount() {
        return cards.size() + (endCardView != null ? 1 : 0);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        // Positions 0 to cards.size()-1 are cards; any higher position is the end view, reached
        // only when endCardView is non-null.
        if (position < cards.size()) {
            Card card = cards.get(position);
            CardView cardView = createCardView(card);
            // The card number is the zero-based page position, set before binding.
            cardView.setCardNumber(position);
            bindCardView(cardView, card);
            view = cardView;
        }
        else {
            // The end card is built once by the fragment; it may still hang in an older pager.
            if (endCardView.getParent() != null) {
                ((ViewGroup) endCardView.getParent()).removeView(endCardView);
            }
            view = endCardView;
        }
        // The tag holds the page position, e.g. 0 for the first card and cards.size() for the end
        // view.
        view.setTag(position);
        container.addView(view);
        // The view is also the key object, so isViewFromObject compares by identity and
        // destroyItem casts it back to a View.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    protected void bindCardView(CardView cardView, Card card) {
        // Called after setCardNumber, so an override sees the number already set.
        cardView.bind(card);
    }

    /**
     * The view of a card; quiz and survey cards have one per layout.
     */
    protected CardView createCardView(Card card) {
        switch (card.cardType()) {
            case TRANSITION:
                return new CardTransitionView(context);
            case QUIZ:
                // The layout code is compared as a string; a null code falls through to the plain
                // quiz view.
                if (CardQuizLayoutType.SLIDER.getValue().equals(card.layoutStringCode())) {
                    return new CardSliderView(context);
                }
                return new CardQuizView(context);
            case FLASH:
                return new CardFlashView(context);
            case SITUATION:
                return new CardSituationView(context);
            case EXERCISE:
                return new CardExerciseView(context);
            case MEMO:
                return new CardMemoView(context);
            case SURVEY:
                if (CardSurveyLayoutType.OPEN_TEXT.getValue().equals(card.layoutStringCode())) {
                    return new CardSurveyOpenTextView(context);
                }
                return new CardSurveyView(context);
            case INFO:
            // Unknown card types are shown as information cards.
            default:
                return new CardInformationView(context);
        }
    }
}
