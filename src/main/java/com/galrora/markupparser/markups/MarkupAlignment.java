/*
 * Maps the "center", "left" and "right" tags to Android paragraph alignments for left-to-right
 * text. Each instance holds one alignment, and when its opening tag is parsed it writes an
 * AlignmentSpan.Standard into the shared style map. allMarkups builds the three instances
 * together. Every instance writes under the same key, so a later alignment tag replaces the span
 * already stored there.
 */
package com.galrora.markupparser.markups;

import android.text.Layout;
import android.text.style.AlignmentSpan;

import com.galrora.markupparser.Markup;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MarkupAlignment extends Markup {

    public static final String STYLE_KEY = AlignmentSpan.class.getSimpleName();

    private static final String CENTER = "center";
    private static final String LEFT = "left";
    private static final String RIGHT = "right";
    private static final String JUSTIFIED = "justified";
    private static final String NATURAL = "natural";
    /**
     * The alignment this tag applies; it is fixed by the factory method that built the instance.
     */
    private Layout.Alignment alignment;

    public static List<Markup> allMarkups() {
        return Arrays.asList(
                centerMarkup(),
                leftMarkup(),
                rightMarkup()
        );
    }

    private static Markup centerMarkup() {
        return new MarkupAlignment(CENTER, Layout.Alignment.ALIGN_CENTER);
    }

    private static Markup leftMarkup() {
        // ALIGN_NORMAL is the leading edge of the text, which is the left side in left-to-right
        // text.
        return new MarkupAlignment(LEFT, Layout.Alignment.ALIGN_NORMAL);
    }

    private static Markup rightMarkup() {
        // ALIGN_OPPOSITE is the trailing edge, which is the right side in left-to-right text.
        return new MarkupAlignment(RIGHT, Layout.Alignment.ALIGN_OPPOSITE);
    }

    private MarkupAlignment(String tagName, Layout.Alignment alignment) {
        super(tagName);
        this.alignment = alignment;
    }

    @Override
    public void openingMarkupFound(String markupPattern, Map<String, Object> styleMap, Map<String, Object> contextMap, Map<String, String> configurations) {
        // Writing under STYLE_KEY overwrites any alignment already in the map, so the tag opened
        // last decides the alignment.
        styleMap.put(STYLE_KEY, new AlignmentSpan.Standard(alignment));
    }
}
