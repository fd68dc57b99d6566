/*
 * Shows the end screen of a sushi game sequence by reusing the CardEndGameView layout logic with a
 * words-pool layout. The title and the perfect, success and failure messages each come from the
 * sequence when set and fall back to the superclass text otherwise. configureSequenceEnd hands the
 * game's threshold and word total to the base configureEndFragment.
 */
package com.cylelix.lom.cards.end;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.SequenceSushiGame;

public class CardEndSushiGameView extends CardEndGameView {

    public CardEndSushiGameView(Context context) {
        super(context);
    }

    public CardEndSushiGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardEndSushiGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void configureSequenceEnd(SequenceSushiGame sequenceSushiGame, int position) {
        // Passes the sequence's success threshold and its total word count, with the caller's
        // position, to the base configureEndFragment.
        configureEndFragment(sequenceSushiGame.getSuccessThreshold(), sequenceSushiGame.getTotalWordsCount(),position);
    }

    @Override
    protected String endTitle() {
        // An empty or null title from the sequence keeps the superclass default; the three message
        // overrides below follow the same rule.
        if (TextUtils.isEmpty(sequenceSushiGame().getSequenceCompletionTitle())) {
            return super.endTitle();
        }
        return sequenceSushiGame().getSequenceCompletionTitle();
    }

    @Override
    protected String perfectMessage() {
        if (TextUtils.isEmpty(sequenceSushiGame().getSequenceConclusionPerfect())) {
            return super.perfectMessage();
        }
        return sequenceSushiGame().getSequenceConclusionPerfect();
    }

    @Override
    protected String successMessage() {
        if (TextUtils.isEmpty(sequenceSushiGame().getSequenceConclusionSuccess())) {
            return super.successMessage();
        }
        return sequenceSushiGame().getSequenceConclusionSuccess();
    }

    @Override
    protected String failureMessage() {
        if (TextUtils.isEmpty(sequenceSushiGame().getSequenceConclusionFailure())) {
            return super.failureMessage();
        }
        return sequenceSushiGame().getSequenceConclusionFailure();
    }

    /* Helpers */

    protected SequenceSushiGame sequenceSushiGame() {
        // The cast throws ClassCastException if the bound sequence is not a SequenceSushiGame, so
        // this card must only be bound to sushi game sequences.
        return (SequenceSushiGame) sequence;
    }

    @Override
    protected int getLayoutResource() {
        // Uses the words-pool end layout, so every view id the base class binds must exist in that
        // layout.
        return R.layout.fragment_sequence_words_pool_end;
    }
}
