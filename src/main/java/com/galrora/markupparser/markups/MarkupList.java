/*
 * Handles the "ul" and "ol" tags with a stack of per-list configuration maps kept in the context
 * map under CONFIGURATIONS_KEY. Opening a list pushes a map with its ordered flag and nesting
 * depth, and closing it pops that map. MarkupListItem reads the top map to build each bullet and
 * keeps its running POSITION_KEY counter in that same map, so each list counts its own items.
 * allMarkups returns both list tags together with the list item tag they rely on.
 */
package com.galrora.markupparser.markups;

import com.galrora.markupparser.Markup;
import com.cylelix.framework.utils.ValuesUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarkupList extends Markup {

    /**
     * Context-map key of the configuration stack; the other keys index entries inside each pushed
     * map.
     */
    public static final String CONFIGURATIONS_KEY = "GONMarkupList.configurations";
    public static final String INDENTATION_KEY = "GONMarkupList.indentation";
    public static final String ORDERED_KEY = "GONMarkupList.ordered";
    private static final String ORDERED_TAG = "ol";
    private static final String UNORDERED_TAG = "ul";
    public static final String POSITION_KEY = "GONMarkupList.position";
    private boolean ordered;

    public static List<Markup> allMarkups() {
        return Arrays.asList(
                listMarkup(),
                orderedListMarkup(),
                MarkupListItem.listItemMarkup()
        );
    }

    private static MarkupList listMarkup() {
        return new MarkupList(UNORDERED_TAG, false);
    }

    private static MarkupList orderedListMarkup() {
        return new MarkupList(ORDERED_TAG, true);
    }

    private MarkupList(String tagName, boolean ordered) {
        super(tagName);
        this.ordered = ordered;
    }

    @Override
    public void openingMarkupFound(String markupPattern, Map<String, Object> styleMap, Map<String, Object> contextMap, Map<String, String> configurations) {

        // The top of the stack is the enclosing list; it is null for an outermost list, which then
        // keeps depth 0.
        Map<String, Object> lastLevelConfiguration = (Map<String, Object>) currentContextConfiguration(CONFIGURATIONS_KEY, contextMap);
        int indentation = 0;
        if (lastLevelConfiguration != null) {
            // Depth is one more than the parent's: an outer list gets 0, a list nested in it 1,
            // and one nested again 2.
            indentation = ValuesUtils.integerFromObject(lastLevelConfiguration.get(INDENTATION_KEY))+1;
        }

        // A fresh map per list means a nested list starts without a POSITION_KEY, so its items
        // count from 1 independently of the parent's items.
        Map<String, Object> localConfiguration = new HashMap<>();
        localConfiguration.put(ORDERED_KEY, this.ordered);
        localConfiguration.put(INDENTATION_KEY, indentation);
        pushConfiguration(localConfiguration, contextMap, CONFIGURATIONS_KEY);
    }

    @Override
    public void closingMarkupFound(String markupPattern, Map<String, Object> styleMap, Map<String, Object> contextMap, Map<String, String> configurations) {
        super.closingMarkupFound(markupPattern, styleMap, contextMap, configurations);

        // Popping exposes the parent's map again, so items after a nested list continue the
        // parent's position count, e.g. 1, 2, nested list, then 3.
        popContextConfiguration(CONFIGURATIONS_KEY, contextMap);
    }

    @Override
    public String updatedContentString(String contentString, Map<String, Object> styleMap, Map<String, String> contextMap) {
        // The list tag contributes no text of its own through this hook.
        return "";
    }
}
