/*
 * Handles the "strike" tag by adding a StrikethroughSpan to the style map when none is stored
 * there yet.
 */
package com.galrora.markupparser.markups;

import android.text.style.StrikethroughSpan;

import com.galrora.markupparser.Markup;

import java.util.Map;

public class MarkupStrikethrought extends Markup {

    public static final String TAG = "strike";
    public static final String STYLE_KEY = StrikethroughSpan.class.getSimpleName();

    public static MarkupStrikethrought strikethroughtMarkup() {
        return new MarkupStrikethrought();
    }

    private MarkupStrikethrought() {
        super(TAG);
    }

    @Override
    public void openingMarkupFound(String markupPattern, Map<String, Object> styleMap, Map<String, Object> contextMap, Map<String, String> configurations) {
        super.openingMarkupFound(markupPattern, styleMap, contextMap, configurations);

        // A nested strike tag finds a span already stored and keeps that instance instead of
        // creating a second one.
        if (styleMap.get(STYLE_KEY) == null) {
            styleMap.put(STYLE_KEY, new StrikethroughSpan());
        }
    }
}
