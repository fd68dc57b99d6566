package com.cylelix.lom.utils.typefaces;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws text with a given typeface and remembers the font name it was resolved from, so nested
 * markups can derive the bold or italic face of the same family. A null typeface leaves the text's
 * typeface unchanged.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;
    private final String typefaceName;

    public CustomTypefaceSpan(Typeface typeface, String typefaceName) {
        this.typeface = typeface;
        this.typefaceName = typefaceName;
    }

    public String getTypefaceName() {
        return typefaceName;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // Drawing and measuring apply the same typeface, so the width laid out matches the glyphs
        // drawn.
        apply(textPaint);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        apply(textPaint);
    }

    /**
     * A null typeface leaves the paint's current typeface in place rather than resetting it.
     */
    private void apply(Paint paint) {
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
    }
}
