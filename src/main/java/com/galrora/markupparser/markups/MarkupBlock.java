/*
 * Lets a caller define a tag by supplying a Block object instead of writing a Markup subclass.
 * Each of the five parser hooks is forwarded unchanged to that block, along with the same maps.
 * Block's default hooks do nothing, keep the content as it is and return empty prefix and suffix
 * strings, so a caller overrides only the hooks it needs.
 */
package com.galrora.markupparser.markups;

import com.galrora.markupparser.Markup;

import java.util.Map;

public class MarkupBlock extends Markup {

    /**
     * The delegate that receives every hook call. The class has no null check, so the factory must
     * be given a non-null block.
     */
    private Block block;

    /**
     * Pairs a tag name with the block that will handle it.
     */
    public static MarkupBlock blockMarkup(String tagName, Block block) {
        return new MarkupBlock(tagName, block);
    }

    private MarkupBlock(String tagName, Block block) {
        super(tagName);
        this.block = block;
    }

    /**
     * Base behaviour for a custom tag. The open and close hooks are no-ops, updatedContentString
     * returns its input, and the prefix and suffix are empty strings, so an unmodified Block
     * leaves the text as it found it.
     */
    public static class Block {
        public void openingMarkupFound(String markupPattern, Map<String, Object> styleMap, Map<String, Object> contextMap, Map<String, String> configurations) {}
        public void closingMarkupFound(String markupPattern, Map<String, Object> styleMap, Map<String, Object> contextMap, Map<String, String> configurations) {}
        public String updatedContentString(String contentString, Map<String, Object> styleMap, Map<String, String> contextMap) { return contentString; }
        public String prefixStringForContext(Map<String, Object> styleMap, Map<String, String> contextMap) { return ""; }
        public String suffixStringForContext(Map<String, Object> styleMap, Map<String, String> contextMap) { return ""; }
    }

    @Override
    public void openingMarkupFound(String markupPattern, Map<String, Object> styleMap, Map<String, Object> contextMap, Map<String, String> configurations) {
        block.openingMarkupFound(markupPattern, styleMap, contextMap, configurations);
    }

    @Override
    public String suffixStringForContext(Map<String, Object> styleMap, Map<String, String> contextMap) {
        return block.suffixStringForContext(styleMap, contextMap);
    }

    @Override
    public String updatedContentString(String contentString, Map<String, Object> styleMap, Map<String, String> contextMap) {
        return block.updatedContentString(contentString, styleMap, contextMap);
    }

    @Override
    public void closingMarkupFound(String markupPattern, Map<String, Object> styleMap, Map<String, Object> contextMap, Map<String, String> configurations) {
        block.closingMarkupFound(markupPattern, styleMap, contextMap, configurations);
    }

    @Override
    public String prefixStringForContext(Map<String, Object> styleMap, Map<String, String> contextMap) {
        return block.prefixStringForContext(styleMap, contextMap);
    }
}
