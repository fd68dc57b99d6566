/*
 * Shows a quiz card as a two-sided flip view whose front lists the question lines and whose back
 * shows the answer, each created fresh and bound to the current card. When a user-answered event
 * arrives on the main thread for this same card, the chosen answer position is handed to the back
 * view, and then the card flips to it.
 */
package com.cylelix.lom.cards.quiz;

import android.content.Context;
import android.util.AttributeSet;

import com.cylelix.lom.R;
import com.cylelix.lom.cards.CardFlipView;
import com.cylelix.lom.cards.CardView;
import com.cylelix.lom.cards.answer.CardAnswerView;
import com.cylelix.lom.cards.question.CardQuestionLinesView;
import com.cylelix.lom.cards.question.CardQuestionView;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardQuizView extends CardFlipView {

    public CardQuizView(Context context) {
        super(context);
    }

    public CardQuizView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardQuizView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_card_quiz;
    }

    @Override
    protected void configureStyle(StyleManager styleManager) {
    }

    /**
     * Builds a new question-lines view on each call and binds it to the card field, so the card
     * must be set before the flip view asks for its front.
     */
    @Override
    protected CardView rectoView() {
        CardQuestionLinesView cardQuestionLinesView = new CardQuestionLinesView(getContext());
        cardQuestionLinesView.bind(card);
        return cardQuestionLinesView;
    }

    @Override
    protected CardView versoView() {
        CardAnswerView cardAnswerView = new CardAnswerView(getContext());
        cardAnswerView.bind(card);
        return cardAnswerView;
    }

    /**
     * Every subscribed quiz view receives each answer event, so the handler first checks that the
     * event's card uid matches its own card.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CardQuestionView.UserDidAnswerEvent event) {
        // Returns at once for another card's answer, so a pager holding several quiz cards flips
        // only the one that was answered.
        if(!event.card.getUid().equals(card.getUid())) {
            return;
        }

        // The answer's position is passed on as the index for the answer view to show. It is
        // forwarded only when the current back is a CardAnswerView.
        int index = event.userAnswer.getPosition();
        if (versoView !=null && versoView instanceof CardAnswerView) {
            ((CardAnswerView) versoView).setAnswerIndex(index);
        }
        // The flip to the back runs for every event that passes the uid check, whether or not an
        // index was forwarded.
        flipToVerso(true);
    }
}
