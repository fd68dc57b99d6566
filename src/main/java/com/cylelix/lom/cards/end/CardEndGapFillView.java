/*
 * Specializes the game end card for gap-fill sequences. configureSequenceEnd passes the sequence's
 * success threshold and question count, together with the player's result, into the parent's end
 * setup. The text overrides use the sequence's own completion title and conclusion messages
 * whenever they are set, and fall back to the parent's defaults otherwise.
 */
package com.cylelix.lom.cards.end;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.SequenceGapFill;

public class CardEndGapFillView extends CardEndGameView {

    public CardEndGapFillView(Context context) {
        super(context);
    }

    public CardEndGapFillView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardEndGapFillView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void configureSequenceEnd(SequenceGapFill sequenceGapFill, int result) {
        this.configureEndFragment(sequenceGapFill.getSuccessThreshold(), sequenceGapFill.getQuestionsCount(), result);
    }

    @Override
    protected String endTitle() {
        // TextUtils.isEmpty treats both null and "" as empty, so either value selects the
        // inherited default; the three message overrides below follow the same rule.
        if (TextUtils.isEmpty(sequenceGapFill().getSequenceCompletionTitle())) {
            return super.endTitle();
        }
        return sequenceGapFill().getSequenceCompletionTitle();
    }

    @Override
    protected String perfectMessage() {
        if (TextUtils.isEmpty(sequenceGapFill().getSequenceConclusionPerfect())) {
            return super.perfectMessage();
        }
        return sequenceGapFill().getSequenceConclusionPerfect();
    }

    @Override
    protected String successMessage() {
        if (TextUtils.isEmpty(sequenceGapFill().getSequenceConclusionSuccess())) {
            return super.successMessage();
        }
        return sequenceGapFill().getSequenceConclusionSuccess();
    }

    @Override
    protected String failureMessage() {
        if (TextUtils.isEmpty(sequenceGapFill().getSequenceConclusionFailure())) {
            return super.failureMessage();
        }
        return sequenceGapFill().getSequenceConclusionFailure();
    }

    /**
     * Casts the inherited sequence field; this throws ClassCastException if the sequence is not a
     * SequenceGapFill.
     */
    protected SequenceGapFill sequenceGapFill() {
        return (SequenceGapFill) sequence;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_gap_fill_end;
    }
}
