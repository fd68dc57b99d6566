package com.galrora.markupparser.markups;

import com.galrora.markupparser.Markup;

import java.util.Map;

public class MarkupLineBreak extends Markup {

    public static final String TAG = "br";
    private static final String CARRIAGE_RETURN = "\u2028";
    private static final String NEW_LINE = "\n";

    public static MarkupLineBreak lineBreakMarkup() {
        return new MarkupLineBreak();
    }

    private MarkupLineBreak() {
        super(TAG);
    }

    // Inside a list, a line separator is used so the break does not start a new list item
    @Override
    public String updatedContentString(String contentString, Map<String, Object> styleMap, Map<String, String> contextMap) {
        // The key is only present inside a list.
        if (styleMap.get(MarkupList.CONFIGURATIONS_KEY) != null) {
            return CARRIAGE_RETURN;
        }
        return NEW_LINE;
    }
}
