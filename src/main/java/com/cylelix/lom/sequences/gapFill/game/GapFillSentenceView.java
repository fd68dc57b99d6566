/*
 * Text view for the question sentence, fixed to exactly four lines and vertically centred, with
 * its look taken from the gap-fill question style keys; all three constructors pass through the
 * same init.
 */
package com.cylelix.lom.sequences.gapFill.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.cylelix.lom.utils.configurationManager.StyleManager;

public class GapFillSentenceView extends AppCompatTextView
{
    public GapFillSentenceView(Context context)
    {
        super(context);
        init(context);
    }

    public GapFillSentenceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public GapFillSentenceView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {
        // Setting both the minimum and maximum lines to 4 keeps the view height constant whatever
        // the sentence length.
        setMinLines(4);
        setMaxLines(4);
        setGravity(Gravity.CENTER_VERTICAL);

        StyleManager.sharedInstance().configureTextView(this, "sequence.gapfill.question.text", "body");
    }
}
