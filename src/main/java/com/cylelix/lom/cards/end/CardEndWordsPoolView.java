/*
 * Shows the end screen of a words-pool sequence. It keeps the scoring flow of CardEndGameView but
 * takes the title and conclusion texts from the sequence. configureSequenceEnd passes the
 * sequence's success threshold and the two percentages to configureEndFragment. Each text hook
 * reads its string from the inherited sequence field cast to SequenceWordsPool, and falls back to
 * the parent's text when that string is null or empty.
 */
package com.cylelix.lom.cards.end;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.SequenceWordsPool;

public class CardEndWordsPoolView extends CardEndGameView
{
    public CardEndWordsPoolView(Context context)
    {
        super(context);
    }

    public CardEndWordsPoolView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CardEndWordsPoolView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The argument is used only for its success threshold; the text hooks read the inherited
     * sequence field instead.
     */
    public void configureSequenceEnd(SequenceWordsPool sequenceWordsPool, int successQuizzPercent, int successExercisePercent)
    {
        configureEndFragment(sequenceWordsPool.getSuccessThreshold(), successQuizzPercent, successExercisePercent);
    }

    @Override
    protected String endTitle()
    {
        // TextUtils.isEmpty treats both null and "" as missing, so either one keeps the parent's
        // default title.
        if(TextUtils.isEmpty(sequenceWordsPool().getSequenceCompletionTitle()))
        {
            return super.endTitle();
        }
        return sequenceWordsPool().getSequenceCompletionTitle();
    }

    @Override
    protected String perfectMessage()
    {
        if(TextUtils.isEmpty(sequenceWordsPool().getSequenceConclusionPerfect()))
        {
            return super.perfectMessage();
        }
        return sequenceWordsPool().getSequenceConclusionPerfect();
    }

    @Override
    protected String successMessage()
    {
        if(TextUtils.isEmpty(sequenceWordsPool().getSequenceConclusionSuccess()))
        {
            return super.successMessage();
        }
        return sequenceWordsPool().getSequenceConclusionSuccess();
    }

    @Override
    protected String failureMessage()
    {
        if(TextUtils.isEmpty(sequenceWordsPool().getSequenceConclusionFailure()))
        {
            return super.failureMessage();
        }
        return sequenceWordsPool().getSequenceConclusionFailure();
    }

    protected SequenceWordsPool sequenceWordsPool()
    {
        // Throws ClassCastException if sequence holds any other type, so every hook above depends
        // on this cast.
        return (SequenceWordsPool) sequence;
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.fragment_sequence_words_pool_end;
    }
}
