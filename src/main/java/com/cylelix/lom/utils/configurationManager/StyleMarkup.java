/*
 * A markup type whose opening marker applies a fixed style configuration. When the marker is
 * found, it adds spans for alignment, color, size and typeface from that configuration. Alignment,
 * color and size are optional, but a typeface span is always added: either the named font or
 * StyleManager's default typeface. The isRTL flag is passed to the alignment conversion.
 */
package com.cylelix.lom.utils.configurationManager;

import android.graphics.Typeface;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;

import com.galrora.colorUtils.ColorUtils;
import com.galrora.markupparser.Markup;
import com.galrora.markupparser.markups.MarkupColor;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.utils.typefaces.CustomTypefaceSpan;
import com.cylelix.lom.utils.typefaces.TypefacesManager;

import java.util.Map;

public class StyleMarkup extends Markup {
    private static final String TAG = StyleMarkup.class.getSimpleName();

    private static final String MARKUP_ALIGNMENT_KEY = "alignment";
    private static final String MARKUP_FONT_KEY = "font";
    private static final String MARKUP_COLOR_KEY = "color";
    private static final String MARKUP_SIZE_KEY = "size";

    /**
     * The configuration is fixed when the markup is created and is read again at every opening
     * marker.
     */
    private Map<String, Object> markupConfiguration;
    private boolean isRTL;

    public static StyleMarkup markup(String marker, Map<String, Object> configuration, boolean isRTL) {
        return new StyleMarkup(marker, configuration, isRTL);
    }

    private StyleMarkup(String marker, Map<String, Object> configuration, boolean isRTL) {
        super(marker);

        markupConfiguration = configuration;
        this.isRTL = isRTL;
    }

    @Override
    public void openingMarkupFound(String marker, Map<String, Object> spans, Map<String, Object> configuration, Map<String, String> properties) {
        // The superclass runs first, so the spans put below replace any it stored under the same
        // keys.
        super.openingMarkupFound(marker, spans, configuration, properties);

	    //alignment
        Object alignment = markupConfiguration.get(MARKUP_ALIGNMENT_KEY);
        if (alignment != null) {
            // The configured alignment must be a String; any other type makes this cast throw
            // ClassCastException.
            spans.put(AlignmentSpan.class.getSimpleName(), new AlignmentSpan.Standard(StyleManager.textAlignmentFromString((String) alignment, isRTL)));
        }

        //color
        Object color = markupConfiguration.get(MARKUP_COLOR_KEY);
        if (color != null) {
            spans.put(MarkupColor.STYLE_KEY, new ForegroundColorSpan(ColorUtils.representedColor((String) color)));
        }

        //size
        Object size = markupConfiguration.get(MARKUP_SIZE_KEY);
        if (size != null) {
            float coef;
            // On tablets the configured size is scaled by 1.2 and truncated. For example, 20
            // becomes 24 dp and 17 becomes 20 dp, because 20.4 is cut down to 20.
            if (StyleManager.isTablet()) {
                coef = 1.2f;
            } else {
                coef = 1f;
            }
            spans.put(AbsoluteSizeSpan.class.getSimpleName(), new AbsoluteSizeSpan((int)(ValuesUtils.integerFromObject(size) * coef), true));
        }

        //font
        Object font = markupConfiguration.get(MARKUP_FONT_KEY);
        if (font != null) {
            Typeface typeface = TypefacesManager.sharedInstance().typefaceForName((String) font);
            // A font name the TypefacesManager doesn't know is only logged. The span is still
            // built, with a null typeface.
            if (typeface == null) {
                LogUtils.e(TAG, "Font " + font + " not specified in fonts.json");
            }
            spans.put(CustomTypefaceSpan.class.getSimpleName(), new CustomTypefaceSpan(typeface, (String) font));
        } else {
            // When no font is configured, the default typeface is used, so every style markup
            // replaces any inherited typeface span.
            Typeface defaultTypeface = TypefacesManager.sharedInstance().typefaceForName(StyleManager.sharedInstance().getDefaultTypefaceName());
            if (defaultTypeface == null)  {
                LogUtils.e(TAG, "Default font " + StyleManager.sharedInstance().getDefaultTypefaceName() +  " not specified in fonts.json");
            }
            spans.put(CustomTypefaceSpan.class.getSimpleName(), new CustomTypefaceSpan(defaultTypeface, StyleManager.sharedInstance().getDefaultTypefaceName()));
        }
    }
}
