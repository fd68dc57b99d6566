/*
 * Shows the end screen of a words picker sequence through CardEndGameView, with its own layout.
 * The title and the perfect, success and failure messages come from the sequence when they are
 * non-empty and otherwise from the superclass. configureSequenceEnd hands the game's threshold and
 * correct-word total to the base configureEndFragment.
 */
package com.cylelix.lom.cards.end;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.SequenceWordsPicker;

public class CardEndWordsPickerView extends CardEndGameView {

    public CardEndWordsPickerView(Context context) {
        super(context);
    }

    public CardEndWordsPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardEndWordsPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void configureSequenceEnd(SequenceWordsPicker sequenceWordsPicker, int position) {
        // The total passed is the count of correct words, not of all words, together with the
        // threshold and the caller's position.
        configureEndFragment(sequenceWordsPicker.getSuccessThreshold(), sequenceWordsPicker.getTotalCorrectWordsCount(),position);
    }

    @Override
    protected String endTitle() {
        // TextUtils.isEmpty covers both null and "", so either one falls back to the superclass
        // title; the message overrides below use the same check.
        if (TextUtils.isEmpty(sequenceWordsPicker().getSequenceCompletionTitle())) {
            return super.endTitle();
        }
        return sequenceWordsPicker().getSequenceCompletionTitle();
    }

    @Override
    protected String perfectMessage() {
        if (TextUtils.isEmpty(sequenceWordsPicker().getSequenceConclusionPerfect())) {
            return super.perfectMessage();
        }
        return sequenceWordsPicker().getSequenceConclusionPerfect();
    }

    @Override
    protected String successMessage() {
        if (TextUtils.isEmpty(sequenceWordsPicker().getSequenceConclusionSuccess())) {
            return super.successMessage();
        }
        return sequenceWordsPicker().getSequenceConclusionSuccess();
    }

    @Override
    protected String failureMessage() {
        if (TextUtils.isEmpty(sequenceWordsPicker().getSequenceConclusionFailure())) {
            return super.failureMessage();
        }
        return sequenceWordsPicker().getSequenceConclusionFailure();
    }

    /* Helpers */

    protected SequenceWordsPicker sequenceWordsPicker() {
        // Throws ClassCastException if the bound sequence is not a SequenceWordsPicker, so this
        // card must be bound only to that sequence type.
        return (SequenceWordsPicker) sequence;
    }

    @Override
    protected int getLayoutResource() {
        // Uses the words picker end layout, which must hold every view id the base class binds.
        return R.layout.fragment_sequence_words_picker_end;
    }
}
