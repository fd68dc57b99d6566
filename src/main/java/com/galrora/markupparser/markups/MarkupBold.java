/*
 * Handles the "b" tag by switching to the bold variant of the typeface already in effect. It reads
 * the typeface name from a CustomTypefaceSpan in the style map, or from StyleManager's default
 * name when none is stored. It then asks TypefacesManager for the bold version and stores a new
 * span. The italic and strong tags share this key, so nested tags build on each other's typeface
 * names.
 */
package com.galrora.markupparser.markups;

import android.graphics.Typeface;

import com.galrora.markupparser.Markup;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.typefaces.CustomTypefaceSpan;
import com.cylelix.lom.utils.typefaces.TypefacesManager;

import java.util.Map;

public class MarkupBold extends Markup {

    public static final String TAG = "b";
    public static final String STYLE_KEY = CustomTypefaceSpan.class.getSimpleName();

    public static MarkupBold boldMarkup() {
        return new MarkupBold();
    }

    private MarkupBold() {
        super(TAG);
    }

    @Override
    public void openingMarkupFound(String markupPattern, Map<String, Object> styleMap, Map<String, Object> contextMap, Map<String, String> configurations) {
        super.openingMarkupFound(markupPattern, styleMap, contextMap, configurations);

        String typefaceName;
        // A span stored by an enclosing b, i or strong tag gives the base name, so "b" inside "i"
        // asks for the bold variant of the italic face's name.
        if (styleMap.get(STYLE_KEY) != null) {
            typefaceName = ((CustomTypefaceSpan)styleMap.get(STYLE_KEY)).getTypefaceName();
        } else {
            typefaceName = StyleManager.sharedInstance().getDefaultTypefaceName();
        }

        Typeface typeface = TypefacesManager.sharedInstance().boldTypefaceForName(typefaceName);
        // A missing bold variant is only logged; execution continues to the span below.
        if (typeface == null) {
            LogUtils.e("MarkupBold", "Bold version for font "+typefaceName+" not specified in fonts.json");
        }

        // The span records the name TypefacesManager reports for the resolved typeface, and a
        // nested tag reads that name back at the lookup above.
        styleMap.put(STYLE_KEY, new CustomTypefaceSpan(typeface, TypefacesManager.sharedInstance().nameForTypeFace(typeface)));
    }
}
