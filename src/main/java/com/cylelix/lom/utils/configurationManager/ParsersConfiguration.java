/*
 * Builds and caches markup parsers that turn tagged text into styled Android spans, using the
 * color, typeface, size and alignment StyleManager gives for a text key. Each public overload
 * settles on a fallback font size and a style manager, then calls
 * buildParserBasedOnTextConfigurationKey, which makes a cache key from all inputs and either
 * returns the stored parser or creates one, runs configureParser on it and stores it. Callers with
 * equal inputs therefore share one parser object, so changing a returned parser changes it for all
 * of them.
 */
package com.cylelix.lom.utils.configurationManager;

import android.graphics.Color;
import android.text.Layout;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;

import com.galrora.markupparser.MarkupParser;
import com.galrora.markupparser.markups.MarkupAlignmentRTL;
import com.galrora.markupparser.markups.MarkupColor;
import com.cylelix.framework.utils.StringUtils;
import com.cylelix.lom.utils.typefaces.CustomTypefaceSpan;

import java.util.HashMap;
import java.util.Map;

public class ParsersConfiguration
{
    /*
        Public Interface
    */

    public static ParsersConfiguration sharedInstance()
    {
        // Created on first use, with no setup call needed beforehand.
        if (sharedInstance == null)
        {
            sharedInstance = new ParsersConfiguration();
        }

        return sharedInstance;
    }

    public MarkupParser parserBasedOnTextConfigurationKey(String textConfigurationKey, boolean addNonBreakingSpaces, boolean disableLineSpacing)
    {
        StyleManager styleManager = StyleManager.sharedInstance();
        // Uses the shared StyleManager and its "body" size as the fallback font size.
        return  buildParserBasedOnTextConfigurationKey(textConfigurationKey, addNonBreakingSpaces, disableLineSpacing, styleManager.applicationUIFontSizeForKey("body"), styleManager);
    }

    public MarkupParser parserBasedOnTextConfigurationKey(String textConfigurationKey, boolean addNonBreakingSpaces, boolean disableLineSpacing, StyleManager styleManager)
    {
        // Same as above with a caller-supplied style manager, whose uid then becomes part of the
        // cache key.
        return  buildParserBasedOnTextConfigurationKey(textConfigurationKey, addNonBreakingSpaces, disableLineSpacing, styleManager.applicationUIFontSizeForKey("body"), styleManager);
    }

    public MarkupParser parserBasedOnTextConfigurationKey(String textConfigurationKey, boolean addNonBreakingSpaces, boolean disableLineSpacing, String defaultSizeKey)
    {
        StyleManager styleManager = StyleManager.sharedInstance();
        // The fallback size comes from the given size key; passing "body" matches the first
        // overload.
        return  buildParserBasedOnTextConfigurationKey(textConfigurationKey, addNonBreakingSpaces, disableLineSpacing, styleManager.applicationUIFontSizeForKey(defaultSizeKey), styleManager);
    }

    public MarkupParser parserBasedOnTextConfigurationKey(String textConfigurationKey, boolean addNonBreakingSpaces, boolean disableLineSpacing, String defaultSizeKey, StyleManager styleManager)
    {
        return  buildParserBasedOnTextConfigurationKey(textConfigurationKey, addNonBreakingSpaces, disableLineSpacing, styleManager.applicationUIFontSizeForKey(defaultSizeKey), styleManager);
    }

    /*
        Private
    */

    private Map<String, MarkupParser> parserMap;
    /**
     * Set once by sharedInstance and never reset.
     */
    private static ParsersConfiguration sharedInstance;

    private ParsersConfiguration()
    {
        // Cache from generateParserKey output to configured parser; entries are only added, never
        // removed.
        parserMap = new HashMap<>();
    }

    private MarkupParser buildParserBasedOnTextConfigurationKey(String textConfigurationKey, boolean addNonBreakingSpaces, boolean disableLineSpacing, int specificDefaultFontSize, StyleManager styleManager)
    {
        // Every input that shapes the parser is in the key, so calls differing only in RTL state
        // or style manager get separate parsers.
        String parserKey = generateParserKey(textConfigurationKey, addNonBreakingSpaces, disableLineSpacing, specificDefaultFontSize, styleManager);

        MarkupParser markupParser = parserMap.get(parserKey);
        // On a miss the parser is fully configured before it is stored, so the map only holds
        // finished parsers.
        if (markupParser == null)
        {
            markupParser = MarkupParser.defaultMarkupParser();
            configureParser(markupParser, textConfigurationKey, addNonBreakingSpaces, disableLineSpacing, specificDefaultFontSize, styleManager);
            parserMap.put(parserKey, markupParser);
        }

        return markupParser;
    }

    private String generateParserKey(String textConfigurationKey, boolean addNonBreakingSpaces, boolean disableLineSpacing, int specificDefaultFontSize, StyleManager styleManager)
    {
        // Example: key "title", non-breaking spaces on, disableLineSpacing false and size 16 give
        // "title-true-false-16-", then the style manager's uid, then "-false" when not
        // right-to-left.
        StringBuilder result = new StringBuilder();

        // Null and empty keys give the same prefix, matching applyDefaultTextConfiguration, which
        // treats both as no key.
        result.append((TextUtils.isEmpty(textConfigurationKey) ? "" : textConfigurationKey));
        result.append("-");
        result.append(addNonBreakingSpaces);
        result.append("-");
        result.append(disableLineSpacing);
        result.append("-");
        result.append(specificDefaultFontSize);
        result.append("-");
        result.append(styleManager.getUid());
        result.append("-");
        result.append(styleManager.isTextAlignmentRTL());

        return result.toString();
    }

    private MarkupParser applyDefaultTextConfiguration(String textConfigurationKey, int specificDefaultFontSize, MarkupParser markupParser, StyleManager styleManager)
    {
        Map<String, Object> defaultTextConfiguration = markupParser.getDefaultConfiguration();

        // With no key, fixed defaults apply and specificDefaultFontSize is ignored: black, the
        // "sequence.cards.body.text" typeface and the "body" size.
        if (TextUtils.isEmpty(textConfigurationKey))
        {
            defaultTextConfiguration.put(MarkupColor.STYLE_KEY, new ForegroundColorSpan(Color.BLACK));
            defaultTextConfiguration.put(CustomTypefaceSpan.class.getSimpleName(), styleManager.typefaceSpanForKey("sequence.cards.body.text"));
            defaultTextConfiguration.put(AbsoluteSizeSpan.class.getSimpleName(), new AbsoluteSizeSpan(styleManager.applicationUIFontSizeForKey("body"), true));
            defaultTextConfiguration.put(AlignmentSpan.class.getSimpleName(), new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL));
            if (styleManager.isTextAlignmentRTL())
            {
                defaultTextConfiguration.put(AlignmentSpan.class.getSimpleName(), new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL));
            }
        }
        else
        {
            defaultTextConfiguration.put(MarkupColor.STYLE_KEY, new ForegroundColorSpan(styleManager.colorForKey(textConfigurationKey)));
            defaultTextConfiguration.put(CustomTypefaceSpan.class.getSimpleName(), styleManager.typefaceSpanForKey(textConfigurationKey));

            // The cast to int truncates a fractional size, e.g. 18.7 becomes 18; a result of 0
            // keeps the fallback size passed in.
            int fontSize = (int)styleManager.fontSizeForKey(textConfigurationKey);
            if (fontSize != 0)
            {
                specificDefaultFontSize = fontSize;
            }
            // The true flag gives the size in density-independent pixels.
            defaultTextConfiguration.put(AbsoluteSizeSpan.class.getSimpleName(), new AbsoluteSizeSpan(specificDefaultFontSize, true));

            // Alignment is taken from the key here, whereas the no-key branch uses ALIGN_NORMAL.
            Layout.Alignment alignment = styleManager.alignmentForKey(textConfigurationKey);
            defaultTextConfiguration.put(AlignmentSpan.class.getSimpleName(), new AlignmentSpan.Standard(alignment));

        }

        return markupParser;
    }

    private MarkupParser configureParser(MarkupParser markupParser, String textConfigurationKey, boolean addNonBreakingSpaces, boolean disableLineSpacing, int specificDefaultFontSize, StyleManager styleManager)
    {
        // Defaults go in first, then the style manager's markup blocks, then the right-to-left
        // markups only when RTL alignment is on.
        applyDefaultTextConfiguration(textConfigurationKey, specificDefaultFontSize, markupParser, styleManager);
        markupParser.addMarkups(styleManager.markupParserBlocks());

        if (styleManager.isTextAlignmentRTL())
        {
            markupParser.addMarkups(MarkupAlignmentRTL.allMarkups());
        }

        if (addNonBreakingSpaces)
        {
            // The hook runs on the raw input before markup parsing, inserting non-breaking spaces;
            // without the flag no hook is set here.
            markupParser.setHookBlock(new MarkupParser.Block()
            {
                @Override
                public String preParsingProcess(String inputString)
                {
                    return StringUtils.stringByAddingNonBreakingSpaceCharacters(inputString);
                }
            });
        }

        if (!disableLineSpacing)
        {
            addLineSpacingToParser(markupParser);
        }

        return markupParser;
    }

    private void addLineSpacingToParser(MarkupParser markupParser)
    {
        // Reads "lineSpacing" from the shared StyleManager, even when the parser was built for a
        // different style manager.
        int lineSpacing = StyleManager.sharedInstance().applicationUIFontSizeForKey("lineSpacing");
        markupParser.setLineSpacing(lineSpacing);
    }
}
