/*
 * Handles the same three alignment tags for right-to-left text, where the leading edge is on the
 * right. "left" therefore maps to ALIGN_OPPOSITE and "right" to ALIGN_NORMAL, while "center" stays
 * centered. Its STYLE_KEY has the same value as the left-to-right class, so mixing tags from both
 * classes overwrites one span.
 */
package com.galrora.markupparser.markups;

import android.text.Layout;
import android.text.style.AlignmentSpan;

import com.galrora.markupparser.Markup;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MarkupAlignmentRTL extends Markup {

    public static final String STYLE_KEY = AlignmentSpan.class.getSimpleName();

    private static final String CENTER = "center";
    private static final String LEFT = "left";
    private static final String RIGHT = "right";
    private Layout.Alignment alignment;

    public static List<Markup> allMarkups() {
        return Arrays.asList(
                centerMarkup(),
                leftMarkup(),
                rightMarkup()
        );
    }

    private static Markup centerMarkup() {
        return new MarkupAlignmentRTL(CENTER, Layout.Alignment.ALIGN_CENTER);
    }

    private static Markup leftMarkup() {
        // In right-to-left text the left side is the trailing edge, so the opposite alignment puts
        // text on the left.
        return new MarkupAlignmentRTL(LEFT, Layout.Alignment.ALIGN_OPPOSITE);
    }

    private static Markup rightMarkup() {
        // In right-to-left text the leading, normal edge is the right side.
        return new MarkupAlignmentRTL(RIGHT, Layout.Alignment.ALIGN_NORMAL);
    }

    private MarkupAlignmentRTL(String tagName, Layout.Alignment alignment) {
        super(tagName);
        this.alignment = alignment;
    }

    @Override
    public void openingMarkupFound(String markupPattern, Map<String, Object> styleMap, Map<String, Object> contextMap, Map<String, String> configurations) {
        // Replaces any alignment span already stored under this shared key.
        styleMap.put(STYLE_KEY, new AlignmentSpan.Standard(alignment));
    }
}
