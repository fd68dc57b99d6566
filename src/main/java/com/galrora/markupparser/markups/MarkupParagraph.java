/*
 * Handles the "p" tag, which adds no styling but appends a newline after the paragraph's content.
 */
package com.galrora.markupparser.markups;

import com.galrora.markupparser.Markup;

import java.util.Map;

public class MarkupParagraph extends Markup {

    public static final String TAG = "p";

    public static MarkupParagraph paragraphMarkup() {
        return new MarkupParagraph();
    }

    private MarkupParagraph() {
        super(TAG);
    }

    @Override
    public String suffixStringForContext(Map<String, Object> styleMap, Map<String, String> contextMap) {
        // The newline makes the following text start on its own line.
        return "\n";
    }
}
