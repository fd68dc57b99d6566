/*
 * Handles the "color" tag by parsing its "value" attribute with ColorUtils.representedColor and
 * storing a ForegroundColorSpan for the enclosed text.
 */
package com.galrora.markupparser.markups;

import android.text.style.ForegroundColorSpan;

import com.galrora.colorUtils.ColorUtils;
import com.galrora.markupparser.Markup;

import java.util.Map;

public class MarkupColor extends Markup {

    public static final String TAG = "color";
    public static final String STYLE_KEY = ForegroundColorSpan.class.getSimpleName();
    private static final String VALUE = "value";

    public static MarkupColor colorMarkup() {
        return new MarkupColor();
    }

    private MarkupColor() {
        super(TAG);
    }

    @Override
    public void openingMarkupFound(String markupPattern, Map<String, Object> styleMap, Map<String, Object> contextMap, Map<String, String> configurations) {
        super.openingMarkupFound(markupPattern, styleMap, contextMap, configurations);

        Integer colorValue = ColorUtils.representedColor(configurations.get(VALUE));
        // When representedColor returns null, the map is left untouched, so any color already
        // stored stays in effect.
        if (colorValue != null) {
            styleMap.put(STYLE_KEY, new ForegroundColorSpan(colorValue));
        }
    }
}
