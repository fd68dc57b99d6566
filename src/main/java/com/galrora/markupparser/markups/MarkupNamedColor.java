/*
 * Handles a tag whose color is fixed when the instance is built, as with a named color tag. When
 * that color is null it falls back to the parser's default foreground color configuration. If that
 * is null too, the color span is removed from the style map.
 */
package com.galrora.markupparser.markups;

import android.text.style.ForegroundColorSpan;

import com.galrora.markupparser.Markup;

import java.util.Map;

public class MarkupNamedColor extends Markup {

    public static final String STYLE_KEY = ForegroundColorSpan.class.getSimpleName();
    /**
     * May be null, which makes the tag restore the parser's default color instead of setting its
     * own.
     */
    private Integer color;

    public static MarkupNamedColor namedColorMarkup(Integer color, String tag) {
        return new MarkupNamedColor(color, tag);
    }

    private MarkupNamedColor(Integer color, String tag) {
        super(tag);
        this.color = color;
    }

    @Override
    public void openingMarkupFound(String markupPattern, Map<String, Object> styleMap, Map<String, Object> contextMap, Map<String, String> configurations) {
        super.openingMarkupFound(markupPattern, styleMap, contextMap, configurations);

        Integer currentColor = null;
        if (color != null) {
            currentColor = color;
        } else {
            // The default is read from the parser's default configuration under the
            // ForegroundColorSpan class's simple name.
            currentColor = (Integer) getParser().getDefaultConfiguration().get(ForegroundColorSpan.class.getSimpleName());
        }

        if (currentColor != null) {
            styleMap.put(STYLE_KEY, new ForegroundColorSpan(currentColor));
        } else {
            // With no color at all, the span is removed, so this tag also cancels a color set by
            // an enclosing tag.
            styleMap.remove(STYLE_KEY);
        }
    }
}
