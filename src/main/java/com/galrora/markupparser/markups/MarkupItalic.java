/*
 * Handles the "i" tag by switching to the italic variant of the current typeface. It uses the name
 * held by a CustomTypefaceSpan already in the style map, or StyleManager's default name. It asks
 * TypefacesManager for the italic version and stores a new span under the key shared with the bold
 * and strong tags, so styles stack when nested.
 */
package com.galrora.markupparser.markups;

import android.graphics.Typeface;

import com.galrora.markupparser.Markup;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.typefaces.CustomTypefaceSpan;
import com.cylelix.lom.utils.typefaces.TypefacesManager;

import java.util.Map;

public class MarkupItalic extends Markup {

    public static final String TAG = "i";
    public static final String STYLE_KEY = CustomTypefaceSpan.class.getSimpleName();

    public static MarkupItalic italicMarkup() {
        return new MarkupItalic();
    }

    private MarkupItalic() {
        super(TAG);
    }

    @Override
    public void openingMarkupFound(String markupPattern, Map<String, Object> styleMap, Map<String, Object> contextMap, Map<String, String> configurations) {
        super.openingMarkupFound(markupPattern, styleMap, contextMap, configurations);

        String typefaceName;
        // An enclosing bold tag's span supplies the base name, so "i" inside "b" requests the
        // italic variant of the bold face's name.
        if (styleMap.get(STYLE_KEY) != null) {
            typefaceName = ((CustomTypefaceSpan)styleMap.get(STYLE_KEY)).getTypefaceName();
        } else {
            typefaceName = StyleManager.sharedInstance().getDefaultTypefaceName();
        }

        Typeface typeface = TypefacesManager.sharedInstance().italicTypefaceForName(typefaceName);
        if (typeface == null) {
            // A missing italic variant is only logged, and the span below is built from whatever
            // the lookup returned.
            LogUtils.e("MarkupItalic", "Italic version for font "+typefaceName+" not specified in fonts.json");
        }

        // Storing the resolved typeface's name lets a nested b or strong tag look up its variant
        // from this face.
        styleMap.put(STYLE_KEY, new CustomTypefaceSpan(typeface, TypefacesManager.sharedInstance().nameForTypeFace(typeface)));
    }
}
