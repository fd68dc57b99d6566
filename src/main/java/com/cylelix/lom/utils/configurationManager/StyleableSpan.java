package com.cylelix.lom.utils.configurationManager;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.TypedValue;

import com.cylelix.lom.LOMCoreApplication;

/**
 * Styles a piece of text like a TextView configured with the same style key: the key's colour,
 * typeface and, when one is set, size (in sp), read from the shared StyleManager.
 */
public class StyleableSpan extends MetricAffectingSpan {

    private final String styleKey;

    public StyleableSpan(String styleKey) {
        this.styleKey = styleKey;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setColor(StyleManager.sharedInstance().colorForKey(styleKey));
        // Drawing also applies the typeface and size, so the text is drawn with the same metrics
        // it was measured with.
        updateMeasureState(textPaint);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        StyleManager styleManager = StyleManager.sharedInstance();
        textPaint.setTypeface(styleManager.typefaceForKey(styleKey));
        float fontSize = styleManager.fontSizeForKey(styleKey);
        // A size of 0 means the key sets no size, and the text keeps the size of the text around
        // it.
        if (fontSize != 0) {
            // For example, 16 sp with a scaledDensity of 2 gives 32 px.
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, LOMCoreApplication.get().getResources().getDisplayMetrics()));
        }
    }
}
