/*
 * Builds styled markup parsers for the app's screen texts and registers each one with
 * MarkupParserManager under one of the public key constants. Every parser starts from the
 * library's default parser. Its default configuration then gets a color, size, typeface and
 * alignment that StyleManager reads for a style key, and it takes StyleManager's shared markup
 * blocks. An optional pre-parsing hook adds non-breaking spaces to the content. configureParsers
 * registers all seven named parsers, while longTextParserWithTextViewStyle builds an unregistered
 * parser sized from an existing TextView.
 */
package com.cylelix.lom.utils.configurationManager;

import android.text.Layout;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.galrora.markupparser.MarkupParser;
import com.galrora.markupparser.MarkupParserManager;
import com.galrora.markupparser.markups.MarkupColor;
import com.cylelix.framework.utils.StringUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.utils.typefaces.CustomTypefaceSpan;

import java.util.Map;

public class ParsersConfigurator {

    public static final String ABOUT_PARSER_KEY = "aboutParser";
    public static final String CONTACT_PARSER_KEY = "contactParser";
    public static final String DISCLAIMER_PARSER_KEY = "disclaimerParser";
    public static final String INTRODUCTION_TITLE_PARSER_KEY = "introductionTitleParser";
    public static final String INTRODUCTION_CAPTION_PARSER_KEY = "introductionCaptionParser";
    public static final String MESSAGE_POPUP_PARSER_KEY = "messagePopupParser";
    public static final String MESSAGE_POPUP_NO_IMAGE_PARSER_KEY = "messagePopupNoImageParser";

    private ParsersConfigurator() {
        // Static class
    }


    /**
     * Registers seven parsers, since the message popup configures two. Each helper registers its
     * parser inside longTextParser, so the call order here only affects the order of registration.
     */
    public static void configureParsers() {
        configureAboutParser();
        configureContactParser();
        configureDisclaimerParser();
        configureMessagePopupParser();
        configureIntroductionCaptionParser();
        configureIntroductionTitleParser();
    }

    private static void configureIntroductionTitleParser() {
        // Title and caption take their size from the style entry for their own key, not from the
        // shared body size.
        longTextParser(INTRODUCTION_TITLE_PARSER_KEY, "introduction.title.text", true, true);
    }

    private static void configureIntroductionCaptionParser() {
        longTextParser(INTRODUCTION_CAPTION_PARSER_KEY, "introduction.caption.text", true, true);
    }

    private static void configureMessagePopupParser() {
        // Both popup parsers read the same style key. The no-image one also gets line spacing,
        // which shortTextParser sets on the instance after longTextParser has registered it.
        longTextParser(MESSAGE_POPUP_PARSER_KEY, "messagePopup.text", true);
        shortTextParser(MESSAGE_POPUP_NO_IMAGE_PARSER_KEY, "messagePopup.text", true);
    }

    private static void configureDisclaimerParser() {
        // The two-argument overload always turns the non-breaking-space hook on.
        longTextParser(DISCLAIMER_PARSER_KEY, "disclaimer.text");
    }

    private static void configureContactParser() {
        longTextParser(CONTACT_PARSER_KEY, "contact.text");
    }

    private static void configureAboutParser() {
        longTextParser(ABOUT_PARSER_KEY, "about.text");
    }

    private static void addLineSpacingToParser(MarkupParser parser) {
        // The spacing value comes from the same lookup as font sizes, using LINE_SPACING_KEY.
        parser.setLineSpacing(StyleManager.sharedInstance().applicationUIFontSizeForKey(StyleTextSizeKeys.LINE_SPACING_KEY));
    }

    private static MarkupParser shortTextParser(String name, String textKey, boolean shouldProcessEndline) {
        MarkupParser parser = longTextParser(name, textKey, shouldProcessEndline);

        addLineSpacingToParser(parser);

        return parser;
    }

    private static MarkupParser longTextParser(String name, String textKey, boolean shouldProcessEndline) {
        // Passing false means the size always comes from the body font size.
        return longTextParser(name, textKey, shouldProcessEndline, false);
    }

    private static MarkupParser longTextParser(String name, String textKey, boolean shouldProcessEndline, boolean shouldUseSpecificSizes) {
        MarkupParser parser = MarkupParser.defaultMarkupParser();
        Map<String, Object> defaultConfig = parser.getDefaultConfiguration();
        // Every parser built here gets a base color from the style key, so unstyled text is still
        // colored.
        defaultConfig.put(MarkupColor.STYLE_KEY, new ForegroundColorSpan(StyleManager.sharedInstance().colorForKey(textKey)));
        int textSize;
        if (shouldUseSpecificSizes) {
            // A result of 0 counts as "no specific size". If the style entry gives 18, the text
            // uses 18 dp.
            textSize = ValuesUtils.integerFromObject(StyleManager.sharedInstance().valueForKey(textKey, ".size"));
            if (textSize == 0) {
                textSize = StyleManager.sharedInstance().applicationUIFontSizeForKey(StyleTextSizeKeys.BODY_FONT_SIZE_KEY);
            }
        } else {
            textSize = StyleManager.sharedInstance().applicationUIFontSizeForKey(StyleTextSizeKeys.BODY_FONT_SIZE_KEY);
        }
        // The true flag makes AbsoluteSizeSpan read textSize as dp. The class-name keys match the
        // keys StyleMarkup writes into its spans map.
        defaultConfig.put(AbsoluteSizeSpan.class.getSimpleName(), new AbsoluteSizeSpan(textSize, true));

        defaultConfig.put(CustomTypefaceSpan.class.getSimpleName(), StyleManager.sharedInstance().typefaceSpanForKey(textKey));

        //Force change the base alignment
        Layout.Alignment baseAlignment = StyleManager.sharedInstance().alignmentForKey(textKey);
        // Alignment is stored under AlignmentSpan's simple name, the same key StyleMarkup uses for
        // its alignment override.
        parser.getDefaultConfiguration().put(AlignmentSpan.class.getSimpleName(), new AlignmentSpan.Standard(baseAlignment));

        parser.addMarkups(StyleManager.sharedInstance().markupParserBlocks());
        if (shouldProcessEndline) {
            // The hook runs on the raw content before markup parsing, so the non-breaking spaces
            // are in place before any spans are placed.
            parser.setHookBlock(new MarkupParser.Block() {
                @Override
                public String preParsingProcess(String content) {
                    return StringUtils.stringByAddingNonBreakingSpaceCharacters(content);
                }
            });
        }

        MarkupParserManager.registerMarkupParser(name, parser);

        return parser;
    }

    private static MarkupParser longTextParser(String name, String textKey) {
        return longTextParser(name, textKey, true);
    }

    /**
     * Unlike longTextParser, this parser is not registered and gets no line spacing. Its size
     * follows the given TextView instead of StyleManager.
     */
    public static MarkupParser longTextParserWithTextViewStyle(TextView textView, String textKey, boolean shouldProcessEndline) {
        MarkupParser parser = MarkupParser.defaultMarkupParser();
        Map<String, Object> defaultConfig = parser.getDefaultConfiguration();
        defaultConfig.put(MarkupColor.STYLE_KEY, new ForegroundColorSpan(StyleManager.sharedInstance().colorForKey(textKey)));

        // getTextSize returns pixels, so the span is built without the dp flag to keep that unit.
        defaultConfig.put(AbsoluteSizeSpan.class.getSimpleName(), new AbsoluteSizeSpan((int) textView.getTextSize()));

        defaultConfig.put(CustomTypefaceSpan.class.getSimpleName(), StyleManager.sharedInstance().typefaceSpanForKey(textKey));

        //Force change the base alignment
        Layout.Alignment baseAlignment = StyleManager.sharedInstance().alignmentForKey(textKey);
        parser.getDefaultConfiguration().put(AlignmentSpan.class.getSimpleName(), new AlignmentSpan.Standard(baseAlignment));

        parser.addMarkups(StyleManager.sharedInstance().markupParserBlocks());
        if (shouldProcessEndline) {
            parser.setHookBlock(new MarkupParser.Block() {
                @Override
                public String preParsingProcess(String content) {
                    return StringUtils.stringByAddingNonBreakingSpaceCharacters(content);
                }
            });
        }

        return parser;
    }

}
