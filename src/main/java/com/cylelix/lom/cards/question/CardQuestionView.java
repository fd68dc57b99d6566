/*
 * Base for quiz card views. It adds a typed accessor for the card and defines the event that
 * answer controls post when the user picks an answer.
 */
package com.cylelix.lom.cards.question;

import android.content.Context;
import android.util.AttributeSet;

import com.cylelix.lom.cards.simple.CardSimpleView;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.CardQuiz;

public abstract class CardQuestionView extends CardSimpleView {

    //region Constructors
    public CardQuestionView(Context context) {
        super(context);
    }

    public CardQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    //endregion

    //region Public Methods
    public CardQuiz cardQuiz() {
        // Casts the inherited card, so a card that is not a CardQuiz throws ClassCastException
        // here.
        return (CardQuiz)card;
    }
    //endregion

    public static class UserDidAnswerEvent {
        /**
         * userAnswer is the chosen answer block and card is the quiz card it answers. Both are set
         * by the poster before posting on EventBus.
         */
        public BlockInterface userAnswer;
        public Card card;
    }
}
