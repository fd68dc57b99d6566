/*
 * Handles the "u" tag by adding an UnderlineSpan to the style map when none is stored there yet.
 */
package com.galrora.markupparser.markups;

import android.text.style.UnderlineSpan;

import com.galrora.markupparser.Markup;

import java.util.Map;

public class MarkupUnderline extends Markup {

    public static final String TAG = "u";
    public static final String STYLE_KEY = UnderlineSpan.class.getSimpleName();

    public static MarkupUnderline underlineMarkup() {
        return new MarkupUnderline();
    }

    private MarkupUnderline() {
        super(TAG);
    }

    @Override
    public void openingMarkupFound(String markupPattern, Map<String, Object> styleMap, Map<String, Object> contextMap, Map<String, String> configurations) {
        super.openingMarkupFound(markupPattern, styleMap, contextMap, configurations);

        // When an enclosing "u" has already stored a span, that instance is kept and no second
        // span is added.
        if (styleMap.get(STYLE_KEY) == null) {
            styleMap.put(STYLE_KEY, new UnderlineSpan());
        }
    }
}
