/*
 * Handles the "strong" tag by switching to the bold variant of the current typeface. It takes the
 * typeface name from a CustomTypefaceSpan already in the style map, or from StyleManager's default
 * name. It looks up the bold version through TypefacesManager and stores a new span under the key
 * it shares with the b and i tags.
 */
package com.galrora.markupparser.markups;

import android.graphics.Typeface;

import com.galrora.markupparser.Markup;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.typefaces.CustomTypefaceSpan;
import com.cylelix.lom.utils.typefaces.TypefacesManager;

import java.util.Map;

public class MarkupStrong extends Markup {

    public static final String TAG = "strong";
    public static final String STYLE_KEY = CustomTypefaceSpan.class.getSimpleName();

    public static MarkupStrong strongMarkup() {
        return new MarkupStrong();
    }

    private MarkupStrong() {
        super(TAG);
    }

    @Override
    public void openingMarkupFound(String markupPattern, Map<String, Object> styleMap, Map<String, Object> contextMap, Map<String, String> configurations) {
        super.openingMarkupFound(markupPattern, styleMap, contextMap, configurations);

        String typefaceName;
        // An enclosing b, i or strong tag's span supplies the base name, so strong inside i asks
        // for the bold variant of the italic face's name.
        if (styleMap.get(STYLE_KEY) != null) {
            typefaceName = ((CustomTypefaceSpan)styleMap.get(STYLE_KEY)).getTypefaceName();
        } else {
            typefaceName = StyleManager.sharedInstance().getDefaultTypefaceName();
        }

        Typeface typeface = TypefacesManager.sharedInstance().boldTypefaceForName(typefaceName);
        if (typeface == null) {
            // A missing bold variant is only logged, and execution continues to store the span
            // below.
            LogUtils.e("MarkupStrong", "Bold version for font "+typefaceName+" not specified in fonts.json");
        }

        styleMap.put(STYLE_KEY, new CustomTypefaceSpan(typeface, typefaceName));
    }
}
