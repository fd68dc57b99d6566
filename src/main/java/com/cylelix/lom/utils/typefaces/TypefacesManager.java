/*
 * Loads the font files listed under the asset "fonts/" folder when initialize runs, and indexes
 * each resulting Typeface by the PostScript name read from the file itself. Lookups then go
 * through that name: the Typeface, its asset file, the reverse Typeface-to-name map, and bold or
 * italic variants resolved through fallback names taken from StyleManager. initialize must run
 * before sharedInstance returns anything but null, and AssetsManager and StyleManager are used
 * while it runs.
 */
package com.cylelix.lom.utils.typefaces;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.cylelix.framework.utils.LogUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypefacesManager {
    /**
     * Registered Typefaces keyed by PostScript name; every other map here is keyed by the same
     * names.
     */
    private Map<String, Typeface> mapTypefaces;
    /**
     * Reverse of mapTypefaces, used by nameForTypeFace.
     */
    private Map<Typeface, String> mapNames;
    /**
     * PostScript name to the file name exactly as listed by AssetsManager, without the "shared/"
     * prefix.
     */
    private Map<String, String> mapTypefacesFiles;
    /**
     * PostScript name to a small map whose "italic" and "bold" entries hold the PostScript name of
     * the variant to use.
     */
    private Map<String, Map<String, String>> mapTraits;

    /**
     * Null until initialize runs; sharedInstance() never creates it.
     */
    private static TypefacesManager sharedInstance;

    private static final String TAG = TypefacesManager.class.getSimpleName();

    private static final String ITALIC_KEY = "italic";
    private static final String BOLD_KEY = "bold";

    private static final String FONTS_FOLDER = "fonts/";
    private static final String SHARED_FOLDER = "shared/";

    public static TypefacesManager sharedInstance()
    {
        return sharedInstance;
    }

    public static void initialize(Context context) {
        // Each call builds a new manager and reloads every font, replacing the previous instance.
        sharedInstance = new TypefacesManager(context);
    }

    private TypefacesManager(Context context) {
        mapTypefaces = new HashMap<String, Typeface>();
        mapNames = new HashMap<Typeface, String>();
        mapTypefacesFiles = new HashMap<String, String>();
        mapTraits = new HashMap<String, Map<String, String>>();
        // Any exception while listing or registering is printed and swallowed, so initialize still
        // succeeds and the manager keeps whatever it filled so far, possibly nothing.
        try {
            List<String> arrayFonts = AssetsManager.Companion.sharedInstance().filesAtPath(FONTS_FOLDER);
            registerTypefaces(context, arrayFonts);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerTypefaces(Context context, List<String> arrayFonts)
    {
        LogUtils.d(TAG, "Registering typefaces :");
        for (String font : arrayFonts)
        {
            try {
                // The name comes from the font data opened through AssetsManager, while the
                // Typeface is created from the same file name prefixed with "shared/". A failure
                // on one font is logged and only that font is skipped.
                TypefaceDescription ttf = new TypefaceDescription(AssetsManager.Companion.sharedInstance().inputStreamForFile(font));
                Typeface loadedTypeface = Typeface.createFromAsset(context.getAssets(), SHARED_FOLDER + font);

                // If two files declare the same PostScript name, the later one replaces the
                // earlier in the name-keyed maps.
                mapTypefaces.put(ttf.getPostscriptName(), loadedTypeface);
                mapNames.put(loadedTypeface, ttf.getPostscriptName());
                mapTypefacesFiles.put(ttf.getPostscriptName(), font);
                LogUtils.d(TAG, "- " + SHARED_FOLDER + font + " => " + ttf.getPostscriptName());
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG, "- " + SHARED_FOLDER + font + " => " + e.getMessage());
            }
        }

        Map<String, Object> mapBoldTraits = StyleManager.sharedInstance().getBoldFallbackFonts();
        Map<String, Object> mapItalicTraits = StyleManager.sharedInstance().getItalicFallbackFonts();
        // Traits are built only for names that registered successfully. Empty or missing fallback
        // values are not stored, so a name can end up with an empty traits map.
        mapTraits = new HashMap<String, Map<String, String>>();
        for (String name : mapTypefaces.keySet()) {
            Map<String, String> traits = new HashMap<String, String>();
            mapTraits.put(name, traits);
            String italicFallback = ValuesUtils.stringFromObject(mapItalicTraits.get(name));
            if (!TextUtils.isEmpty(italicFallback)) {
                traits.put(ITALIC_KEY, italicFallback);
            }
            String boldFallback = ValuesUtils.stringFromObject(mapBoldTraits.get(name));
            if (!TextUtils.isEmpty(boldFallback)) {
                traits.put(BOLD_KEY, boldFallback);
            }
        }
    }

    public Typeface typefaceForName(String name) {
        return mapTypefaces.get(name);
    }

    public String typefaceFileForName(String name) {
        return mapTypefacesFiles.get(name);
    }

    /**
     * A name with no traits entry, or with no bold fallback, resolves to its own Typeface.
     * Example: if "Foo-Regular" maps bold to "Foo-Bold", this returns the Typeface registered as
     * "Foo-Bold", or null if that name was never registered.
     */
    public Typeface boldTypefaceForName(String name) {
        final Map<String, String> traits = mapTraits.get(name);
        if (traits == null) return typefaceForName(name);
        String boldName = traits.get(BOLD_KEY);
        if (TextUtils.isEmpty(boldName)) boldName = name;
        return typefaceForName(boldName);
    }

    /**
     * Resolves the same way as boldTypefaceForName, but through the "italic" fallback.
     */
    public Typeface italicTypefaceForName(String name) {
        final Map<String, String> traits = mapTraits.get(name);
        if (traits == null) return typefaceForName(name);
        String italicName = traits.get(ITALIC_KEY);
        if (TextUtils.isEmpty(italicName)) italicName = name;
        return typefaceForName(italicName);
    }

    /**
     * Returns null for any Typeface that is not a key of mapNames.
     */
    public String nameForTypeFace(Typeface typeface)
    {
        return mapNames.get(typeface);
    }

}
