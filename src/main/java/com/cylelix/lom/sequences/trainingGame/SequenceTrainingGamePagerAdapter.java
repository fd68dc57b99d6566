package com.cylelix.lom.sequences.trainingGame;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import com.cylelix.lom.cards.CardView;
import com.cylelix.lom.cards.end.CardEndView;
import com.cylelix.lom.cards.situation.CardSituationView;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.SequenceTrainingGame;
import com.cylelix.lom.sequences.scroll.SequenceScrollPagerAdapter;

/**
 * The training game's situation cards, each scored through the game's manager and reporting to
 * the sequence screen, then the end card.
 */
public class SequenceTrainingGamePagerAdapter extends SequenceScrollPagerAdapter {

    private final TrainingGameManager trainingGameManager;
    private final CardSituationView.Listener listener;

    public SequenceTrainingGamePagerAdapter(Context context, SequenceTrainingGame sequence, TrainingGameManager trainingGameManager,
                                            CardEndView endCardView, CardSituationView.Listener listener) {
        // Pages come from the sequence's card list; the end card view is handed to the base
        // adapter to show last.
        super(context, sequence.getCards().list(), endCardView);
        this.trainingGameManager = trainingGameManager;
        this.listener = listener;
    }

    @Override
    protected CardView createCardView(Card card) {
        // Every card gets a situation view whatever its type, which is what lets bindCardView cast
        // without checking.
        CardSituationView view = new CardSituationView(context);
        view.setListener(listener);
        return view;
    }

    /**
     * A situation card fills its views only once it has the manager.
     */
    @Override
    protected void bindCardView(CardView cardView, Card card) {
        // The base binding runs first; the manager is set after it.
        super.bindCardView(cardView, card);
        ((CardSituationView) cardView).setTrainingGameManager(trainingGameManager);
    }

    /**
     * The page shown at the position, if the pager holds it; null otherwise.
     */
    public CardView getCardViewAtPosition(ViewPager viewPager, int position) {
        // Relies on each page being tagged with its position; a tagged view that is not a CardView
        // makes the cast throw.
        return (CardView) viewPager.findViewWithTag(position);
    }
}
