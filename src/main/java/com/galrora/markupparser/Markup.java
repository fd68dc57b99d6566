package com.galrora.markupparser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One tag of the markup language. For each element of its tag the parser calls, in order:
 * openingMarkupFound (the element's style map may be changed there; it starts as a copy of the
 * enclosing element's), prefixStringForContext, updatedContentString for each piece of text
 * directly inside the element (once with "" for an element without any content, like "<br/>"),
 * suffixStringForContext and closingMarkupFound. The context map is shared by the whole parse;
 * markups keep stacks of configurations in it with pushConfiguration, currentContextConfiguration
 * and popContextConfiguration.
 */
public abstract class Markup {

    private final String tagName;
    private MarkupParser parser;

    public Markup(String tagName) {
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }

    /**
     * The parser this markup was added to.
     */
    public MarkupParser getParser() {
        return parser;
    }

    /**
     * Package-private: only the parser sets this, and getParser returns null until it does.
     */
    void setParser(MarkupParser parser) {
        this.parser = parser;
    }

    public void openingMarkupFound(String markupPattern, Map<String, Object> styleMap, Map<String, Object> contextMap, Map<String, String> configurations) {
    }

    public void closingMarkupFound(String markupPattern, Map<String, Object> styleMap, Map<String, Object> contextMap, Map<String, String> configurations) {
    }

    /**
     * By default the text is kept unchanged.
     */
    public String updatedContentString(String contentString, Map<String, Object> contextMap, Map<String, String> configurations) {
        return contentString;
    }

    public String prefixStringForContext(Map<String, Object> contextMap, Map<String, String> configurations) {
        return "";
    }

    public String suffixStringForContext(Map<String, Object> contextMap, Map<String, String> configurations) {
        return "";
    }

    /* region Context stacks */

    @SuppressWarnings("unchecked")
    protected void pushConfiguration(Object configuration, Map<String, Object> contextMap, String key) {
        // The value under the key must be a List, or the cast throws ClassCastException; the stack
        // is created on the first push.
        List<Object> stack = (List<Object>) contextMap.get(key);
        if (stack == null) {
            stack = new ArrayList<>();
            contextMap.put(key, stack);
        }
        stack.add(configuration);
    }

    /**
     * The configuration pushed last under the key, or null when none is left.
     */
    @SuppressWarnings("unchecked")
    protected Object currentContextConfiguration(String key, Map<String, Object> contextMap) {
        List<Object> stack = (List<Object>) contextMap.get(key);
        if (stack == null || stack.isEmpty()) {
            return null;
        }
        // Last in, first out: pushing in openingMarkupFound and popping in closingMarkupFound
        // makes nested elements see their innermost configuration.
        return stack.get(stack.size() - 1);
    }

    /**
     * Removes the configuration pushed last; the key itself goes once its stack is empty.
     */
    @SuppressWarnings("unchecked")
    protected void popContextConfiguration(String key, Map<String, Object> contextMap) {
        List<Object> stack = (List<Object>) contextMap.get(key);
        // Popping a key that was never pushed does nothing.
        if (stack == null) {
            return;
        }
        if (!stack.isEmpty()) {
            stack.remove(stack.size() - 1);
        }
        // Once the stack is empty the key is removed, so the next push starts a new stack.
        if (stack.isEmpty()) {
            contextMap.remove(key);
        }
    }

    /* endregion */
}
