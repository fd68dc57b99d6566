package com.galrora.markupparser;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.CharacterStyle;

import com.galrora.markupparser.markups.MarkupAlignment;
import com.galrora.markupparser.markups.MarkupBold;
import com.galrora.markupparser.markups.MarkupColor;
import com.galrora.markupparser.markups.MarkupItalic;
import com.galrora.markupparser.markups.MarkupLineBreak;
import com.galrora.markupparser.markups.MarkupList;
import com.galrora.markupparser.markups.MarkupNamedColor;
import com.galrora.markupparser.markups.MarkupParagraph;
import com.galrora.markupparser.markups.MarkupStrikethrought;
import com.galrora.markupparser.markups.MarkupStrong;
import com.galrora.markupparser.markups.MarkupUnderline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns marked-up text into a Spannable. Tags are written "<name attribute="value">", closed by
 * "</name>" or by "</>" (which closes the innermost open tag) or self-closed "<name/>". Each tag
 * name is handled by the Markup registered under it; a tag without a markup is dropped but its
 * text kept. Tags still open at the end are closed there. The spans of the default configuration
 * cover all text that no markup styles otherwise.
 */
public class MarkupParser {

    /**
     * Hook run on the raw text before parsing.
     */
    public static class Block {
        /**
         * Returns the text unchanged. The tags are looked for in the string this returns, not in
         * the input.
         */
        public String preParsingProcess(String inputString) {
            return inputString;
        }
    }

    // Groups: 1 closing slash, 2 tag name (absent in "</>"), 3 attributes, 4 self-closing slash.
    private static final Pattern TAG_PATTERN = Pattern.compile(
            "<(/?)([A-Za-z][\\w.\\-]*)?((?:\\s+[\\w.\\-:]+\\s*=\\s*(?:\"[^\"]*\"|'[^']*'|[^\\s\"'>/]+))*)\\s*(/?)>");
    /**
     * The value is in group 2 when double-quoted, group 3 when single-quoted and group 4 when
     * bare. It has the same syntax as an attribute in group 3 of TAG_PATTERN, so every attribute
     * that pattern accepted is found again here.
     */
    private static final Pattern ATTRIBUTE_PATTERN = Pattern.compile(
            "([\\w.\\-:]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s\"'>/]+))");

    /**
     * Insertion order is kept, so the named colour markups are registered in the order they are
     * put here.
     */
    private static final Map<String, Integer> NAMED_COLORS = new LinkedHashMap<>();

    static {
        NAMED_COLORS.put("black", Color.BLACK);
        NAMED_COLORS.put("white", Color.WHITE);
        NAMED_COLORS.put("gray", Color.GRAY);
        NAMED_COLORS.put("red", Color.RED);
        NAMED_COLORS.put("green", Color.GREEN);
        NAMED_COLORS.put("blue", Color.BLUE);
        NAMED_COLORS.put("yellow", Color.YELLOW);
        NAMED_COLORS.put("cyan", Color.CYAN);
        NAMED_COLORS.put("magenta", Color.MAGENTA);
    }

    private final Map<String, Markup> markups = new HashMap<>();
    private final Map<String, Object> defaultConfiguration = new HashMap<>();
    private Block hookBlock;
    private float lineSpacing;

    /**
     * A new parser with the standard tags: center/left/right, b, i, strong, u, strike, color,
     * br, p, ul/ol/li and the named colours (red, blue, ...).
     */
    public static MarkupParser defaultMarkupParser() {
        MarkupParser parser = new MarkupParser();
        // Order matters: a later addMarkup under the same tag name replaces the earlier one, so
        // the named colours added last win over any earlier markup of the same name.
        parser.addMarkups(MarkupAlignment.allMarkups());
        parser.addMarkup(MarkupBold.boldMarkup());
        parser.addMarkup(MarkupItalic.italicMarkup());
        parser.addMarkup(MarkupStrong.strongMarkup());
        parser.addMarkup(MarkupUnderline.underlineMarkup());
        parser.addMarkup(MarkupStrikethrought.strikethroughtMarkup());
        parser.addMarkup(MarkupColor.colorMarkup());
        parser.addMarkup(MarkupLineBreak.lineBreakMarkup());
        parser.addMarkup(MarkupParagraph.paragraphMarkup());
        parser.addMarkups(MarkupList.allMarkups());
        for (Map.Entry<String, Integer> namedColor : NAMED_COLORS.entrySet()) {
            parser.addMarkup(MarkupNamedColor.namedColorMarkup(namedColor.getValue(), namedColor.getKey()));
        }
        return parser;
    }

    /**
     * A markup added later replaces one added earlier under the same tag name.
     */
    public void addMarkup(Markup markup) {
        // The markup gets its parser before it can be reached through the map.
        markup.setParser(this);
        markups.put(markup.getTagName(), markup);
    }

    public void addMarkups(List<Markup> markupList) {
        for (Markup markup : markupList) {
            addMarkup(markup);
        }
    }

    /**
     * Spans, by style key, for text outside any markup; editable in place.
     */
    public Map<String, Object> getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public void setHookBlock(Block hookBlock) {
        this.hookBlock = hookBlock;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    /* region Parsing */

    public SpannableStringBuilder spannableString(String inputString) {
        Parse parse = new Parse();
        // Null input gives an empty builder, and the hook is not run.
        if (inputString == null) {
            return parse.output;
        }
        String text = hookBlock != null ? hookBlock.preParsingProcess(inputString) : inputString;

        Matcher matcher = TAG_PATTERN.matcher(text);
        int position = 0;
        while (matcher.find()) {
            // Groups 1 and 4 always take part in a match (possibly empty), so they are never null.
            // Group 2 is null for "</>".
            boolean closing = !matcher.group(1).isEmpty();
            String name = matcher.group(2);
            // "<>" and "</ name>"-like leftovers are not tags.
            if (name == null && !closing) {
                // The position is not moved, so the matched characters stay in the output as plain
                // text.
                continue;
            }
            parse.text(text.substring(position, matcher.start()));
            position = matcher.end();
            if (closing) {
                // A null name, from "</>", closes the innermost open element.
                parse.close(name);
            } else {
                parse.open(name, attributes(matcher.group(3)));
                if (!matcher.group(4).isEmpty()) {
                    // For "<name/>" the element just opened is the innermost, so it is closed at
                    // once and gets no text.
                    parse.close(null);
                }
            }
        }
        parse.text(text.substring(position));
        // Element 0 is the root and is never closed. The rest close innermost first, so each one's
        // suffix comes after its children's.
        while (parse.elements.size() > 1) {
            parse.closeInnermost();
        }
        parse.applySpans();
        return parse.output;
    }

    private static Map<String, String> attributes(String attributesString) {
        Map<String, String> attributes = new HashMap<>();
        Matcher matcher = ATTRIBUTE_PATTERN.matcher(attributesString);
        while (matcher.find()) {
            // An empty quoted value gives "". A repeated attribute name keeps its last value.
            String value = matcher.group(2) != null ? matcher.group(2) : matcher.group(3) != null ? matcher.group(3) : matcher.group(4);
            attributes.put(matcher.group(1), value);
        }
        return attributes;
    }

    private Markup markupForTag(String name) {
        Markup markup = markups.get(name);
        // The exact name is tried first, so "<B>" uses a markup registered as "B" if there is one,
        // else the one for "b". toLowerCase uses the default locale.
        return markup != null ? markup : markups.get(name.toLowerCase());
    }

    private static class Element {
        final String name;
        final Markup markup;
        final Map<String, String> configurations;
        final Map<String, Object> styleMap;
        /**
         * Set once text or a child tag appears inside. An element closed without it gets the
         * markup's content for "" instead.
         */
        boolean hasContent;

        Element(String name, Markup markup, Map<String, String> configurations, Map<String, Object> styleMap) {
            this.name = name;
            this.markup = markup;
            this.configurations = configurations;
            this.styleMap = styleMap;
        }
    }

    /**
     * The half-open range [start, end) of output, with the style map in force when that text was
     * appended.
     */
    private static class Run {
        final int start;
        final int end;
        final Map<String, Object> styleMap;

        Run(int start, int end, Map<String, Object> styleMap) {
            this.start = start;
            this.end = end;
            this.styleMap = styleMap;
        }
    }

    /**
     * The state of one spannableString call: open elements (the first is the root, styled by the
     * default configuration), the shared context map, the text produced and the style of each
     * piece of it.
     */
    private class Parse {
        final SpannableStringBuilder output = new SpannableStringBuilder();
        final List<Element> elements = new ArrayList<>();
        final Map<String, Object> contextMap = new HashMap<>();
        final List<Run> runs = new ArrayList<>();

        Parse() {
            // The root has a null name, so close(name) never stops at it. Its style map copies the
            // default configuration's entries, so entries changed during a parse don't reach the
            // parser's map. The span objects themselves are shared.
            elements.add(new Element(null, null, new HashMap<String, String>(), new HashMap<>(defaultConfiguration)));
        }

        Element innermost() {
            return elements.get(elements.size() - 1);
        }

        void append(String string, Map<String, Object> styleMap) {
            // Empty strings make no run, so no zero-length span is ever set.
            if (string == null || string.isEmpty()) {
                return;
            }
            int start = output.length();
            output.append(string);
            runs.add(new Run(start, output.length(), styleMap));
        }

        void text(String string) {
            if (string.isEmpty()) {
                return;
            }
            Element element = innermost();
            element.hasContent = true;
            String content = element.markup != null ? element.markup.updatedContentString(string, contextMap, element.configurations) : string;
            append(content, element.styleMap);
        }

        void open(String name, Map<String, String> configurations) {
            // The parent counts as having content, so its empty-content string is not added when
            // it closes.
            innermost().hasContent = true;
            // The child's styles start as a copy of its parent's. Changes made in
            // openingMarkupFound therefore apply only inside this element, and an unknown tag
            // keeps the parent's style.
            Element element = new Element(name, markupForTag(name), configurations, new HashMap<>(innermost().styleMap));
            elements.add(element);
            if (element.markup != null) {
                element.markup.openingMarkupFound(name, element.styleMap, contextMap, configurations);
                // The prefix is fetched after openingMarkupFound, so it sees the context and style
                // that the opening set.
                append(element.markup.prefixStringForContext(contextMap, configurations), element.styleMap);
            }
        }

        /**
         * A null name closes the innermost element; a name closes the innermost element of that
         * name and those opened inside it. A name with no open element is ignored.
         */
        void close(String name) {
            int index = elements.size() - 1;
            if (name != null) {
                // The loop stops at index 0 when no open element has the name. The root's null
                // name never matches.
                while (index > 0 && !name.equals(elements.get(index).name)) {
                    index--;
                }
            }
            // Index 0 means no match, or only the root open. "</>" with nothing open does nothing.
            if (index <= 0) {
                return;
            }
            // Closes everything from the innermost element down to and including the matched one.
            while (elements.size() > index) {
                closeInnermost();
            }
        }

        void closeInnermost() {
            Element element = elements.remove(elements.size() - 1);
            Markup markup = element.markup;
            // An element with no markup leaves no output of its own when it closes.
            if (markup == null) {
                return;
            }
            if (!element.hasContent) {
                append(markup.updatedContentString("", contextMap, element.configurations), element.styleMap);
            }
            // The suffix is taken before closingMarkupFound, so it sees the context as it was
            // inside the element.
            append(markup.suffixStringForContext(contextMap, element.configurations), element.styleMap);
            markup.closingMarkupFound(element.name, element.styleMap, contextMap, element.configurations);
        }

        /**
         * Each span covers the longest stretches of text whose style holds it. A span object
         * needed on two separate stretches is set once and copied for the others, since setting
         * the same object again would move it; a span that can't be copied (a list item's bullet)
         * keeps its first stretch.
         */
        void applySpans() {
            // Keyed by object identity, so two distinct span objects that compare equal stay
            // separate.
            Map<Object, int[]> openRanges = new IdentityHashMap<>();
            Map<Object, Boolean> setSpans = new IdentityHashMap<>();
            for (Run run : runs) {
                for (Object span : run.styleMap.values()) {
                    if (span == null) continue;
                    int[] range = openRanges.get(span);
                    // A run that starts where the span's range ends extends it. Example: runs
                    // [0,5) and [5,9) holding span S make one range [0,9). A later run [12,15)
                    // with S sets [0,9) and starts [12,15).
                    if (range != null && range[1] == run.start) {
                        range[1] = run.end;
                    } else {
                        if (range != null) {
                            setSpan(span, range, setSpans);
                        }
                        openRanges.put(span, new int[]{run.start, run.end});
                    }
                }
            }
            for (Map.Entry<Object, int[]> entry : openRanges.entrySet()) {
                setSpan(entry.getKey(), entry.getValue(), setSpans);
            }
        }

        private void setSpan(Object span, int[] range, Map<Object, Boolean> setSpans) {
            Object spanToSet = span;
            // Only the second and later stretches of a span get a copy. The first stretch set gets
            // the object itself.
            if (setSpans.containsKey(span)) {
                if (span instanceof CharacterStyle) {
                    // The wrapper draws with the same style as the span it wraps.
                    spanToSet = CharacterStyle.wrap((CharacterStyle) span);
                } else if (span instanceof AlignmentSpan) {
                    spanToSet = new AlignmentSpan.Standard(((AlignmentSpan) span).getAlignment());
                } else {
                    return;
                }
            }
            setSpans.put(span, Boolean.TRUE);
            // With exclusive edges, text inserted later at either end of the range does not take
            // the span.
            output.setSpan(spanToSet, range[0], range[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /* endregion */
}
