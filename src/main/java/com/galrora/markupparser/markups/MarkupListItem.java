/*
 * Handles the "li" tag. On opening, it increments the position counter stored in the innermost
 * list's configuration map. It then builds a prefix from that map's depth, ordered flag and
 * position, and stores it in the style map as a BulletTextSpan. Each item ends with a newline
 * suffix. The item depends on an enclosing "ul" or "ol" having pushed a configuration under
 * MarkupList.CONFIGURATIONS_KEY.
 */
package com.galrora.markupparser.markups;

import android.text.style.LeadingMarginSpan;

import com.galrora.markupparser.Markup;
import com.galrora.markupparser.span.BulletTextSpan;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.LOMCoreApplication;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MarkupListItem extends Markup {

    public static final String TAG = "li";
    /**
     * Bullet symbols chosen by nesting depth; the two entries alternate as lists nest deeper.
     */
    private static List<String> bullets = Arrays.asList(
            "\u2022",
            "\u25E6"
    );
    public static final String STYLE_KEY = LeadingMarginSpan.Standard.class.getSimpleName();

    public static MarkupListItem listItemMarkup() {
        return new MarkupListItem();
    }

    private MarkupListItem() {
        super(TAG);
    }

    private String bulletForIndentation(int indentation) {
        // The modulo cycles through the symbols: depth 0 uses the first, depth 1 the second, and
        // depth 2 wraps back to the first.
        return bullets.get(indentation%bullets.size());
    }

    private String unorderedListItemPrefixForIndentation(int indentation, int position, Map<String, Object> localConfiguration, Map<String, Object> contextMap) {
        // Example: at depth 2 the prefix is two tabs, the first bullet symbol and a space.
        // Position is ignored for unordered items.
        return listItemIndentation(indentation) + bulletForIndentation(indentation) + " ";
    }

    private String orderedListItemPrefixForIndentation(int indentation, int position, Map<String, Object> localConfiguration, Map<String, Object> contextMap) {
        String toReturn = listItemIndentation(indentation);
        // Top-level ordered items show only their position, so the third item gets "3. ".
        if (indentation == 0) {
            return toReturn + position+". ";
        }
        // Nested ordered items show depth plus one, then the position. The second item at depth 1
        // becomes a tab followed by "2.2 "; the parent item's number is not used.
        return toReturn + (indentation + 1) + "."+(position)+" ";
    }

    @Override
    public void openingMarkupFound(String markupPattern, Map<String, Object> styleMap, Map<String, Object> contextMap, Map<String, String> configurations) {
        super.openingMarkupFound(markupPattern, styleMap, contextMap, configurations);

        Map<String, Object> localConfiguration = (Map<String, Object>) currentContextConfiguration(MarkupList.CONFIGURATIONS_KEY, contextMap);

        // The counter is absent for a list's first item, so it starts from 0 and the increment
        // makes the first item 1.
        Integer itemPosition = (Integer)localConfiguration.get(MarkupList.POSITION_KEY);
        if (itemPosition == null) itemPosition = 0;
        itemPosition++;
        // The counter is written back before buildBullet runs, because buildBullet reads the
        // position from this same map.
        localConfiguration.put(MarkupList.POSITION_KEY, itemPosition);

        // The span is built with the application context obtained from LOMCoreApplication.get().
        styleMap.put(STYLE_KEY, new BulletTextSpan(LOMCoreApplication.get(), buildBullet(contextMap)));
    }

    private String buildBullet(Map<String, Object> contextMap) {
        Map<String, Object> localConfiguration = (Map<String, Object>) currentContextConfiguration(MarkupList.CONFIGURATIONS_KEY, contextMap);
        // Depth and position come from the map MarkupList pushed and from the counter updated just
        // above.
        int indentation = ValuesUtils.integerFromObject(localConfiguration.get(MarkupList.INDENTATION_KEY));
        int position = ValuesUtils.integerFromObject(localConfiguration.get(MarkupList.POSITION_KEY));

        boolean ordered = ValuesUtils.booleanFromObject(localConfiguration.get(MarkupList.ORDERED_KEY));

        // The ordered flag picks numbered or bulleted prefix formatting.
        return ( (ordered) ? orderedListItemPrefixForIndentation(indentation, position, localConfiguration, contextMap) : unorderedListItemPrefixForIndentation(indentation, position, localConfiguration, contextMap));
    }

    private String listItemIndentation(int indentation) {
        // Produces one tab per depth level, and an empty string at depth 0.
        StringBuilder toReturn = new StringBuilder();
        for (int i=0; i < indentation; i++) {
            toReturn.append("\t");
        }
        return toReturn.toString();
    }

    @Override
    public String suffixStringForContext(Map<String, Object> styleMap, Map<String, String> contextMap) {
        // Ends each item with a newline so the next item starts on its own line.
        return "\n";
    }
}
