/*
 * Builds layered style configurations from JSON: a bundled asset file, an optional
 * application-data file and the fonts file, each layer linked to a parent. On construction a layer
 * reads its own raw maps, merges in its parent's (its own entries win), then swaps any value whose
 * text matches a variable name for that variable's value. Static factories cache layers per
 * sequence, training and category in mapStyleManager, and chain them sequence → training → first
 * category → parent categories → the shared instance. initialize(Context) must run before any
 * keyed factory, because it creates the cache and sets the tablet flag that scales sizes and radii
 * at build time. The configure methods then read colors, typefaces, sizes and alignment from a
 * layer and apply them to TextViews, buttons and tab labels.
 */
package com.cylelix.lom.utils.configurationManager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.galrora.colorUtils.ColorUtils;
import com.galrora.markupparser.Markup;
import com.galrora.markupparser.MarkupParser;
import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.FileUtils;
import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.framework.utils.UIUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.LOMCoreApplication;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.TrainingCategory;
import com.cylelix.lom.data.types.ImmutableList;
import com.cylelix.lom.utils.Utils;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.typefaces.CustomTypefaceSpan;
import com.cylelix.lom.utils.typefaces.TypefacesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class StyleManager
{
    private static final String TAG = StyleManager.class.getSimpleName();

    /**
     * The default file is opened from the app's own assets. The target file and the fonts file are
     * read through the AssetsManager passed to the init methods.
     */
    private static final String DEFAULT_STYLE_CONFIGURATION_FILE_NAME = "style.json";
    private static final String TARGET_STYLE_CONFIGURATION_FILE_NAME = "applicationData/style.json";
    private static final String FONT_CONFIGURATION_FILE_NAME = "fonts/fonts.json";

    /**
     * defaultStyleManager is the root layer with no parent. targetStyleManager is its child and is
     * what sharedInstance returns. mapStyleManager holds the keyed layers and stays null until
     * initialize runs.
     */
    private static StyleManager defaultStyleManager;
    private static StyleManager targetStyleManager;
    private static Map<String, StyleManager> mapStyleManager;

    /**
     * Read only when a layer is built or a size is looked up. On tablets, radii that come from
     * variables are doubled and font sizes are multiplied by 1.2.
     */
    private static boolean isTablet = false;

    /**
     * Sentinel for configureTextViewWithParser: when the color argument equals this value, no
     * foreground color span is added.
     */
    public static int COLOR_NOT_OVERRIDDEN = -1000;

    /**
     * Instances come only from the static factories, which set parent, uid and the RTL flag around
     * the init calls.
     */
    private StyleManager()
    {
        // Do nothing
    }

    /**
     * Builds the two global layers lazily, root first, and returns the same target layer on every
     * later call. The keyed cache is not needed here, so this works before initialize.
     */
    public static StyleManager sharedInstance()
    {
        if (defaultStyleManager == null)
        {
            defaultStyleManager = new StyleManager();

            defaultStyleManager.initWithMainAssetFile(DEFAULT_STYLE_CONFIGURATION_FILE_NAME, AssetsManager.Companion.sharedInstance());
            defaultStyleManager.uid = "defaultStyleManager";
            defaultStyleManager.textAlignmentIsRTL = LocalizationManager.sharedInstance().isCurrentLanguageRTL();
        }

        if (targetStyleManager == null)
        {
            targetStyleManager = new StyleManager();

            // The parent must be assigned before initWithFile, because initWithData merges with
            // the parent during construction. A parent set afterwards would inherit nothing.
            targetStyleManager.parent = defaultStyleManager;
            targetStyleManager.initWithFile(TARGET_STYLE_CONFIGURATION_FILE_NAME, AssetsManager.Companion.sharedInstance());
            targetStyleManager.uid = "sharedInstance";
            targetStyleManager.textAlignmentIsRTL = LocalizationManager.sharedInstance().isCurrentLanguageRTL();
        }

        return targetStyleManager;
    }

    /**
     * The sequence layer's parent is its training's layer, so building a sequence style also
     * builds, or fetches from cache, the training and category layers above it.
     */
    public static StyleManager styleManagerForSequence(Sequence sequence)
    {
        return styleManagerForKey(
            styleManagerKeyForSequence(sequence),
            sequence.getColorTheme(),
            AssetsManager.Companion.forTraining(sequence.getTraining()),
            styleManagerForTraining(sequence.getTraining()),
            sequence.getTraining().isCurrentLanguageIsRTL());
    }

    /**
     * Only the first training category is used as parent. With no categories, the training hangs
     * directly under the shared instance.
     */
    public static StyleManager styleManagerForTraining(Training training)
    {
        StyleManager parent = null;
        ImmutableList<TrainingCategory> trainingCategories = training.getTrainingCategories();
        if (trainingCategories != null && !trainingCategories.isEmpty()) {
            parent = styleManagerForTrainingCategory(training.getTrainingCategories().get(0));
        } else {
            parent = StyleManager.sharedInstance();
        }
        return styleManagerForKey(
            styleManagerKeyForTraining(training),
            training.getColorTheme(),
            AssetsManager.Companion.forTraining(training),
            parent,
            training.isCurrentLanguageIsRTL());
    }

    /**
     * Recurses up the category parents; a null category ends the chain at the shared instance.
     * Each category layer reads its files from the shared AssetsManager and takes RTL from the
     * global localization setting, not from a training.
     */
    public static StyleManager styleManagerForTrainingCategory(TrainingCategory trainingCategory)
    {
        if (trainingCategory == null) {
            return StyleManager.sharedInstance();
        }

        return styleManagerForKey(
                styleManagerKeyForTrainingCategory(trainingCategory),
                trainingCategory.getColorTheme(),
                AssetsManager.Companion.sharedInstance(),
                styleManagerForTrainingCategory(trainingCategory.getParent()),
                LocalizationManager.sharedInstance().isCurrentLanguageRTL());
    }

    /**
     * Returns the cached layer for the key if there is one; otherwise builds and caches it. A map
     * with a non-empty "type" yields two layers: a main one from the bundled "style-<type>.json"
     * and, on top of it, a variant from "applicationData/style-<type>.json". A map without a type
     * is used directly as layer data. Any other object gives an empty layer that only inherits
     * from its parent.
     */
    private static StyleManager styleManagerForKey(
        String styleManagerKey,
        Object styleConfiguration,
        AssetsManager manager,
        StyleManager parent,
        boolean textAlignmentIsRTL)
    {
        // This throws a NullPointerException if initialize has not created the cache yet.
        StyleManager mainStyleManager = mapStyleManager.get(styleManagerKey);

        // A cache hit ignores every other argument, including a changed color theme. The reload
        // methods drop the entry so the next call rebuilds it.
        if (mainStyleManager != null)
        {
            return mainStyleManager;
        }

        mainStyleManager = new StyleManager();

        if (parent == null)
        {
            parent = StyleManager.sharedInstance();
        }

        mainStyleManager.parent = parent;
        mainStyleManager.uid = styleManagerKey;
        mainStyleManager.textAlignmentIsRTL = textAlignmentIsRTL;

        if (styleConfiguration instanceof ArchivableMap)
        {
            // The configuration is read with the same "variables", "values" and "markup" keys as a
            // style file.
            Map<String, Object> dictionaryConfiguration = (Map<String, Object>) styleConfiguration;

            String colorTheme = ValuesUtils.stringFromObject(dictionaryConfiguration.get(COLOR_THEME_TYPE));

            if (!TextUtils.isEmpty(colorTheme))
            {
                // Example: type "dark" gives "style-dark.json" for this main layer and
                // "applicationData/style-dark.json" for the variant below.
                mainStyleManager.initWithMainAssetFile(pathForStyleConfigurationVariantMain(colorTheme),  manager);

                StyleManager styleManager = new StyleManager();
                styleManager.parent = mainStyleManager;
                styleManager.initWithFile(pathForStyleConfigurationVariant(colorTheme), manager);
                styleManager.uid = styleManagerKey;
                // The variant takes RTL from the global language, not from the textAlignmentIsRTL
                // argument that was given to the main layer.
                styleManager.textAlignmentIsRTL = LocalizationManager.sharedInstance().isCurrentLanguageRTL();
                // Only the variant is cached under the key. The main layer is reachable only as
                // the variant's parent.
                mapStyleManager.put(styleManagerKey, styleManager);

                return styleManager;
            }
            else
            {
                mainStyleManager.initWithData(dictionaryConfiguration);
            }
        }
        else
        {
            // An empty map still runs aggregateWithParent, so this layer's resolved values are a
            // copy of the parent's merged values.
            mainStyleManager.initWithData(new HashMap<String, Object>());
        }

        mapStyleManager.put(styleManagerKey, mainStyleManager);

        return mainStyleManager;
    }

    /**
     * Must run before any keyed factory and before layers are built, because the tablet
     * coefficients are baked in at build time. Calling it again replaces the cache with an empty
     * map but leaves the two global layers in place.
     */
    public static void initialize(Context context)
    {
        isTablet = context.getResources().getBoolean(R.bool.is_tablet);

        mapStyleManager = new HashMap<>();
    }

    /**
     * Example: sequence uid "s1" in training "t1" gives "SEQUENCE-s1-t1". The sequence uid alone
     * is not enough to make the key.
     */
    private static String styleManagerKeyForSequence(Sequence sequence)
    {
        return String.format(
                Locale.getDefault(),
                "SEQUENCE-%1$s-%2$s",
                sequence.getUid(),
                sequence.getTraining().getUid()
        );
    }

    private static String styleManagerKeyForTraining(Training training)
    {
        return String.format(Locale.getDefault(), "TRAINING-%1$s", training.getUid());
    }

    private static String styleManagerKeyForTrainingCategory(TrainingCategory trainingCategory)
    {
        return String.format(Locale.getDefault(), "TRAINING_CATEGORY-%1$s", trainingCategory.getUid());
    }

    private static final String DEFAULT_BUTTON_KEY = "defaultButton";
    private static final String COLOR_THEME_TYPE = "type";
    private static final String ALIGNMENT_SUFFIX = ".alignment";
    public static final String COLOR_SUFFIX = ".color";
    private static final String RADIUS_SUFFIX = ".radius";
    private static final String FONT_SUFFIX = ".font";
    private static final String FONT_SIZE_SUFFIX = ".size";
    private static final String BUTTON_BACKGROUND_KEY = ".background";
    private static final String BUTTON_HIGHLIGHTED_BACKGROUND_KEY = ".highlightedBackground";
    private static final String BUTTON_TEXT_KEY = ".text";
    private static final String BUTTON_BORDER_KEY = ".border";
    private static final String BUTTON_BACKGROUND_RADIUS_KEY = ".radius";
    private static final String DEFAULT_FONT_KEY = "$font-regular";
    private static final String BOLD_KEY = "bold";
    private static final String ITALIC_KEY = "italic";
    private static final String MARKUP_KEY = "markup";
    private static final String VALUES_KEY = "values";
    private static final String VARIABLES_KEY = "variables";
    private static final String NUMBERS_KEY = "numbers";
    private static final String COLORS_KEY = "colors";
    private static final String DEFAULT_KEY = "default";
    private static final String FONTS_KEY = "fonts";
    private static final String FONTS_FALLBACKS_KEY = "fontsFallbacks";
    private static final String FALLBACKS_TYPEFACES_KEY = "fontsFallbacks";
    private static final String UI_FONT_SIZE_KEY = "uiElementsTextSize";

    /**
     * Only "left", "right" and "center" are mapped. textAlignmentFromString turns any other
     * string, or null, into ALIGN_NORMAL.
     */
    private static Map<String, Layout.Alignment> mapTextAlignment = new HashMap<>();

    private StyleManager parent;
    private Map<String, Object> variables;
    private Map<String, Object> colorVariables;
    private Map<String, Object> fontVariables;
    private Map<String, Object> numberVariables;
    /**
     * flattenValues holds the raw values merged with the parent's. resolvedFlattenValues is the
     * same map after variable substitution, and all lookups read from it.
     */
    private Map<String, Object> flattenValues;
    private Map<String, Object> resolvedFlattenValues;
    private Map<String, Object> markups;
    /**
     * Keyed by markup set name, then by element name, giving that element's attribute map with
     * variables resolved.
     */
    private Map<String, Map<String, Map<String, Object>>> markupsConfiguration;
    private Map<String, Object> fontFallbacks;
    private Map<String, Object> boldFallbackFonts;
    private Map<String, Object> italicFallbackFonts;
    private String defaultTypefaceName;
    /**
     * Sizes from this layer's "uiElementsTextSize" only, already scaled for tablets. Unlike the
     * values maps, it is not merged with the parent's; applicationUIFontSizeForKey walks the chain
     * for it instead.
     */
    private Map<String, Integer> typefacesSizes;
    private String uid;
    private boolean textAlignmentIsRTL;

    static
    {
        mapTextAlignment.put("left", Layout.Alignment.ALIGN_NORMAL);
        mapTextAlignment.put("right", Layout.Alignment.ALIGN_OPPOSITE);
        mapTextAlignment.put("center", Layout.Alignment.ALIGN_CENTER);
    }

    private static final String MARKUP_ALIGNMENT_CENTER_VALUE = "center";
    private static final String MARKUP_ALIGNMENT_LEFT_VALUE = "left";
    private static final String MARKUP_ALIGNMENT_RIGHT_VALUE = "right";

    /**
     * String.replace swaps every ".json", which here occurs only once. For example, "dark" turns
     * "applicationData/style.json" into "applicationData/style-dark.json".
     */
    private static String pathForStyleConfigurationVariant(String colorTheme)
    {
        return TARGET_STYLE_CONFIGURATION_FILE_NAME.replace(".json", "-" + colorTheme + ".json");
    }

    private static String pathForStyleConfigurationVariantMain(String colorTheme)
    {
        return DEFAULT_STYLE_CONFIGURATION_FILE_NAME.replace(".json", "-" + colorTheme + ".json");
    }

    /**
     * Does nothing if the layer was never built. Otherwise it rebuilds only this key; cached
     * layers that already hold the old instance as parent are not rebuilt.
     */
    public static void reloadStyleManagerForSequence(Sequence sequence)
    {
        String key = styleManagerKeyForSequence(sequence);

        if (!mapStyleManager.containsKey(key))
        {
            return;
        }

        mapStyleManager.remove(key);
        styleManagerForSequence(sequence);
    }

    /**
     * The training's category layers are reused from the cache; only the training entry is
     * rebuilt.
     */
    public static void reloadStyleManagerForTraining(Training training)
    {
        String key = styleManagerKeyForTraining(training);

        if (!mapStyleManager.containsKey(key))
        {
            return;
        }

        mapStyleManager.remove(key);
        styleManagerForTraining(training);
    }

    public static void reloadStyleManagerForTrainingCategory(TrainingCategory trainingCategory)
    {
        String key = styleManagerKeyForTrainingCategory(trainingCategory);

        if (!mapStyleManager.containsKey(key))
        {
            return;
        }

        mapStyleManager.remove(key);
        styleManagerForTrainingCategory(trainingCategory);
    }

    /**
     * Reads the style file from the application's bundled assets and the fonts file through the
     * given manager. Any failure, including a missing file or invalid JSON, becomes an
     * IllegalStateException naming this style file.
     */
    private void initWithMainAssetFile(String filePath, AssetsManager manager)
    {
        try
        {
            String contentFile = FileUtils.stringContent(LOMCoreApplication.get().getAssets().open(filePath));
            Map<String, Object> mapFile = (Map<String, Object>)JSONUtils.jsonObjectToJavaObject(
                    new JSONObject(contentFile)
            );

            contentFile = FileUtils.stringContent(manager.inputStreamForFile(FONT_CONFIGURATION_FILE_NAME));
            Map<String, Object> mapFontsFile = (Map<String, Object>)JSONUtils.jsonObjectToJavaObject(
                    new JSONObject(contentFile)
            );

            initWithContent(filePath, mapFile, mapFontsFile);
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Critical error, <" + filePath + "> is malformed", e.getCause());
        }
    }

    /**
     * A style file the manager cannot open (a null stream) becomes an empty map. The layer then
     * adds only fonts and inherits everything else, while the fonts file must still be readable.
     */
    private void initWithFile(String filePath, AssetsManager manager)
    {
        try
        {
            Map<String, Object> mapFile;
            if (manager.inputStreamForFile(filePath) == null) {
                mapFile = new HashMap<>();
            } else {
                String contentFile = FileUtils.stringContent(manager.inputStreamForFile(filePath));
                mapFile = (Map<String, Object>) JSONUtils.jsonObjectToJavaObject(
                        new JSONObject(contentFile)
                );
            }

            String contentFile = FileUtils.stringContent(manager.inputStreamForFile(FONT_CONFIGURATION_FILE_NAME));
            Map<String, Object> mapFontsFile = (Map<String, Object>)JSONUtils.jsonObjectToJavaObject(
                    new JSONObject(contentFile)
            );

            initWithContent(filePath, mapFile, mapFontsFile);
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Critical error, <" + filePath + "> is malformed", e.getCause());
        }
    }

    /**
     * Prepares a style map before extraction. It copies the fonts file's "fontsFallbacks" into it
     * and puts the fonts file's "fonts" map under "variables", so font names can be resolved like
     * color and number variables.
     */
    private void initWithContent(
            String filePath,
            Map<String, Object> mapFile,
            Map<String, Object> mapFontsFile
    ) {
        if (mapFile == null)
        {
            throw new IllegalStateException("Critical error, <" + filePath + "> is malformed");
        }

        if (mapFontsFile == null)
        {
            throw new IllegalStateException("Critical error, <" + FONT_CONFIGURATION_FILE_NAME + "> is malformed");
        }

        // Overwrites any "fontsFallbacks" entry the style file had with the fonts file's own,
        // which may be null.
        mapFile.put(FONTS_FALLBACKS_KEY, mapFontsFile.get(FONTS_FALLBACKS_KEY));

        Map<String, Object> variables = (Map<String, Object>)mapFile.get(VARIABLES_KEY);
        Map<String, Object> fonts = (Map<String, Object>)mapFontsFile.get(FONTS_KEY);

        if (variables == null) {
            Map<String, Object> variableObject = new HashMap<>();
            variableObject.put(FONTS_KEY, fonts);
            mapFile.put(VARIABLES_KEY, variableObject);
        } else {
            ((Map<String, Object>)mapFile.get(VARIABLES_KEY)).put(FONTS_KEY, fonts);
        }

        // The fonts injected under "variables" is also where extractRawData finds the
        // "$font-regular" entry used as the default typeface.
        initWithData(mapFile);
    }

    /**
     * Order matters: resolution runs after the merge, so inherited values are resolved against
     * this layer's variables. Example: parent value "title.color" = "$primary" with parent color
     * "$primary" = "#000000", and a child color "$primary" = "#FFFFFF", resolves to "#FFFFFF" in
     * the child.
     */
    private void initWithData(Map<String, Object> data)
    {
        extractRawData(data);
        aggregateWithParent();
        resolveVariables();
    }

    /**
     * Pulls this layer's own maps out of the data. When "variables" is absent, the color, font and
     * number variable fields keep their previous values, which are null on a new instance.
     */
    private void extractRawData(Map<String, Object> data)
    {
        variables = (Map<String, Object>)data.get(VARIABLES_KEY);
        if (variables != null)
        {
            colorVariables = (Map<String, Object>)variables.get(COLORS_KEY);
            fontVariables = (Map<String, Object>)variables.get(FONTS_KEY);
            numberVariables = (Map<String, Object>)variables.get(NUMBERS_KEY);
        }

        markups = (Map<String, Object>)data.get(MARKUP_KEY);

        // Lookups later read these flattened keys by exact string, such as a key plus ".color" or
        // ".size".
        flattenValues = CollectionUtils.flattenMap((Map<String, Object>) data.get(VALUES_KEY));

        // FALLBACKS_TYPEFACES_KEY has the same text as FONTS_FALLBACKS_KEY, so this reads the
        // entry initWithContent copied from the fonts file.
        fontFallbacks = (Map<String, Object>) data.get(FALLBACKS_TYPEFACES_KEY);
        // Sizes are read and scaled here, during extraction, so isTablet must already be set.
        loadFontsSizeConfiguration(data);

        if (variables == null)
        {
            defaultTypefaceName = null;
        }
        else
        {
            // Variables may lack a "fonts" map when data is passed directly. initWithContent
            // guarantees one for file-based layers.
            Map<String, Object> fonts = (Map<String, Object>)variables.get(FONTS_KEY);
            defaultTypefaceName = fonts == null ? null : (String)fonts.get(DEFAULT_FONT_KEY);
        }

        // Bold and italic fallback maps are only replaced when fallbacks exist. Otherwise they
        // stay null and are later filled from the parent.
        if (fontFallbacks != null)
        {
            boldFallbackFonts = (Map<String, Object>) fontFallbacks.get(BOLD_KEY);
            italicFallbackFonts = (Map<String, Object>) fontFallbacks.get(ITALIC_KEY);
        }
    }

    /**
     * Merges each map with the parent's, this layer's keys winning. The results are always new,
     * non-null maps, and the parent's maps are not modified. Markups use a deep merge, so a child
     * can override single markup attributes.
     */
    private void aggregateWithParent()
    {
        if (parent == null)
        {
            return;
        }

        colorVariables = aggregateFromParent(colorVariables, parent.getColorVariables());
        fontVariables = aggregateFromParent(fontVariables, parent.getFontVariables());
        numberVariables = aggregateFromParent(numberVariables, parent.getNumberVariables());
        markups = aggregateMarkupsFromParent(markups, parent.getMarkups());
        flattenValues = aggregateFromParent(flattenValues, parent.getFlattenValues());

        // The default typeface is inherited only when this layer's fonts map did not define
        // "$font-regular".
        if (defaultTypefaceName == null)
        {
            defaultTypefaceName = parent.getDefaultTypefaceName();
        }

        boldFallbackFonts = aggregateFromParent(boldFallbackFonts, parent.getBoldFallbackFonts());
        italicFallbackFonts = aggregateFromParent(italicFallbackFonts, parent.getItalicFallbackFonts());
    }

    private void resolveVariables()
    {
        // Markups are resolved here, before values, against the merged variables.
        loadMarkupConfigurationUsingVariables(markups);

        if (CollectionUtils.isEmpty(flattenValues))
        {
            resolvedFlattenValues = new HashMap<>();
        }
        else
        {
            resolvedFlattenValues = resolveValuesWithVariables(flattenValues);
        }
    }

    /**
     * A single, non-recursive pass. A value is replaced only when its whole string equals a
     * variable name, so a variable whose value is itself a variable name stays unresolved. When
     * one name is in several groups, numbers win over fonts and fonts over colors, due to putAll
     * order. Example on a tablet: "card.radius" = "$r" with number "$r" = 8 becomes 16.0. A
     * literal radius of 8 stays 8.
     */
    private Map<String, Object> resolveValuesWithVariables(Map<String, Object> rawValues)
    {
        if (CollectionUtils.isEmpty(rawValues))
        {
            return rawValues;
        }

        Map<String, Object> allVariables = new HashMap<>();
        allVariables.putAll(colorVariables);
        allVariables.putAll(fontVariables);
        allVariables.putAll(numberVariables);

        // Values are written into a copy, so entries whose value matches no variable keep their
        // raw value.
        Map<String, Object> resolvedValues = new HashMap<>(rawValues);
        for (Map.Entry<String, Object> entry : rawValues.entrySet())
        {
            Object newObject = allVariables.get(ValuesUtils.stringFromObject(entry.getValue()));
            if (newObject == null)
            {
                continue;
            }
            else if (isTablet && entry.getKey().endsWith(RADIUS_SUFFIX))
            {
                resolvedValues.put(entry.getKey(), 2 * ((Number) newObject).doubleValue());
            }
            else
            {
                resolvedValues.put(entry.getKey(), newObject);
            }
        }
        return resolvedValues;
    }

    /**
     * Only this instance is updated. Other cached layers, parents included, keep the RTL flag they
     * were built with.
     */
    public void updateLanguage() {
        this.textAlignmentIsRTL = LocalizationManager.sharedInstance().isCurrentLanguageRTL();
    }

    //// HasAccess
    public boolean hasValueForKey(String key)
    {
        // Checks this layer's merged map only, so inherited values count. An exact key is needed:
        // "x.background.color" does not satisfy a check for "x.background".
        return resolvedFlattenValues != null && resolvedFlattenValues.containsKey(key);
    }

    //// Get Values
    public int colorForKey(final String key)
    {
        // Tries "<key>.color", then "<key>", then the parent chain, and passes black as the
        // default to ColorUtils.
        String color = (String) valueForKey(key, COLOR_SUFFIX);
        //to ensure there will always be a return value
        return ColorUtils.representedColorWithDefault(color, Color.BLACK);
    }

    /**
     * With an empty suffix, the first two lookups in valueForKey both use the plain key.
     */
    public String stringForKey(String key)
    {
        return (String) valueForKey(key, "");
    }

    public Layout.Alignment alignmentForKey(String key)
    {
        String alignement = (String) valueForKey(key, ALIGNMENT_SUFFIX);
        return StyleManager.textAlignmentFromString(alignement, textAlignmentIsRTL);
    }

    public int integerForKey(String key)
    {
        return ValuesUtils.integerFromObject(valueForKey(key, ""));
    }

    public boolean booleanForKey(String key)
    {
        return ValuesUtils.booleanFromObject(valueForKey(key, ""));
    }

    /**
     * Falls back in three steps: the named font, then the layer's default typeface name, then
     * Typeface.DEFAULT. The missing-font error is logged only when a font name was actually
     * configured.
     */
    public Typeface typefaceForKey(String key)
    {
        String fontName = (String) valueForKey(key, FONT_SUFFIX);
        Typeface typeface = TypefacesManager.sharedInstance().typefaceForName(fontName);

        if (typeface == null)
        {
            if (fontName != null)
            {
                LogUtils.e(TAG, "Missing referenced font: " + fontName + ". Reverting to referenced default font: " + defaultTypefaceName);
            }

            typeface = TypefacesManager.sharedInstance().typefaceForName(defaultTypefaceName);

            if (typeface == null)
            {
                LogUtils.e(TAG, "Missing referenced default font: " + defaultTypefaceName + ". Reverting to default Android font");
                typeface = Typeface.DEFAULT;
            }
        }

        return typeface;
    }

    /**
     * Scaled at lookup time, unlike uiElementsTextSize entries, which are scaled when loaded.
     * Example: a size of 15 on a tablet gives 18.0.
     */
    public float fontSizeForKey(String key) {
        if (isTablet) {
            return ValuesUtils.floatFromObject(valueForKey(key, FONT_SIZE_SUFFIX)) * 1.2f;
        } else {
            return ValuesUtils.floatFromObject(valueForKey(key, FONT_SIZE_SUFFIX));
        }
    }

    /**
     * Falls back to the default typeface's file and returns whatever TypefacesManager gives for
     * it, with no further fallback.
     */
    public String typefaceFileNameForKey(String key)
    {
        String fontName = (String) valueForKey(key, FONT_SUFFIX);
        String fileName = TypefacesManager.sharedInstance().typefaceFileForName(fontName);

        if (fileName != null)
        {
            return fileName;
        }

        return TypefacesManager.sharedInstance().typefaceFileForName(defaultTypefaceName);
    }

    /**
     * Unlike typefaceForKey, this has no Typeface.DEFAULT step; the span gets the default name and
     * whatever typeface it resolves to.
     */
    public CustomTypefaceSpan typefaceSpanForKey(String key)
    {
        String fontName = (String) valueForKey(key, FONT_SUFFIX);
        Typeface typeface = TypefacesManager.sharedInstance().typefaceForName(fontName);

        if (typeface != null)
        {
            return new CustomTypefaceSpan(typeface, fontName);
        }

        return new CustomTypefaceSpan(TypefacesManager.sharedInstance().typefaceForName(defaultTypefaceName), defaultTypefaceName);
    }

    /**
     * Search order: "<key><suffix>", then "<key>", in this layer's resolved values, then the same
     * two keys in each parent up the chain. Example: ("title", ".font") checks "title.font" then
     * "title". Returns null only when no layer matches.
     */
    public Object valueForKey(String key, String suffix)
    {
        if (resolvedFlattenValues == null)
        {
            return null;
        }

        Object value = resolvedFlattenValues.get(key + suffix);

        if (value != null)
        {
            return value;
        }

        value = resolvedFlattenValues.get(key);

        if (value != null)
        {
            return value;
        }

        if (parent != null)
        {
            return parent.valueForKey(key, suffix);
        }

        return null;
    }

    /**
     * Builds parser blocks from the "default" markup set. If this layer has no such set it asks
     * the parent, so some layer in the chain must define one. Block order follows HashMap
     * iteration, which is unspecified.
     */
    public List<Markup> markupParserBlocks()
    {
        Map<String, Map<String, Object>> stringMapMap = markupsConfiguration.get(DEFAULT_KEY);

        if (stringMapMap == null)
        {
            return parent.markupParserBlocks();
        }

        List<Markup> markup = new ArrayList<>();

        for (String name : stringMapMap.keySet())
        {
            Markup markupElement = StyleMarkup.markup(name, stringMapMap.get(name), textAlignmentIsRTL);
            markup.add(markupElement);
        }

        return markup;
    }

    //// Update Elements
    public void configureLabel(TextView label, String rawTypeface, String rawTypefaceSize)
    {
        // Sets no text, and takes the size from the uiElementsTextSize table by name rather than
        // from a ".size" value.
        configureLabel(label, null, rawTypeface, applicationUIFontSizeForKey(rawTypefaceSize));
    }

    private void configureLabel(
            TextView label,
            String text,
            String rawTypeface,
            float fontSize
    ) {
        // Color, alignment and typeface all come from the same key, each tried with its own suffix
        // first.
        label.setTextColor(colorForKey(rawTypeface));
        configureAlignment(label, alignmentForKey(rawTypeface));
        label.setTypeface(typefaceForKey(rawTypeface));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

        if (text != null)
        {
            label.setText(text);
        }
    }

    public void configureButton(TextView button, String rawTypeface)
    {
        configureButton(button, null, rawTypeface);
    }

    public void configureButton(TextView button, String text, String rawTypeface)
    {
        configureButton(button, text, rawTypeface, false);
    }

    public void configureButton(
            final TextView button,
            final String text,
            final String rawTypeface,
            final boolean rounded
    ) {
        // The rounded path always uses a fixed 24 dp radius, ignoring the configured ".radius".
        if (rounded)
        {
            // Rounded buttons are configured on the next pre-draw pass
            UIUtils.postOnPreDraw(button, new Runnable()
            {
                @Override
                public void run()
                {
                    configureButtonInternal(button, text, rawTypeface, rounded);
                }
            });
        }
        else
        {
            // Non-rounded buttons are styled right away, on the calling thread.
            configureButtonInternal(button, text, rawTypeface, rounded);
        }
    }

    /**
     * If "<key>.background" is absent, every background, border, text color and typeface lookup
     * switches to "defaultButton". Only the font size still reads "<key>.text". Example: "submit"
     * without "submit.background" uses "defaultButton.background" but "submit.text" for its size.
     */
    private void configureButtonInternal(
            TextView button,
            String text,
            String rawTypeface,
            boolean rounded
    ) {
        if (button == null)
        {
            return;
        }

        String targetValue = rawTypeface;

        if (!hasValueForKey(rawTypeface + BUTTON_BACKGROUND_KEY))
        {
            targetValue = DEFAULT_BUTTON_KEY;
        }

        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable highlighter = new GradientDrawable();
        GradientDrawable background = new GradientDrawable();

        // The ".radius" value is in dp and converted to pixels. A tablet radius resolved from a
        // variable has already been doubled.
        int cornerRadiusPixel = Utils.dpToPixel(button.getContext(), integerForKey(targetValue + BUTTON_BACKGROUND_RADIUS_KEY));
        highlighter.setCornerRadius(rounded ? (float) Utils.dpToPixel(button.getContext(), 24) : cornerRadiusPixel);
        background.setCornerRadius(rounded ? (float) Utils.dpToPixel(button.getContext(), 24) : cornerRadiusPixel);

        highlighter.setColor(colorForKey(targetValue + BUTTON_HIGHLIGHTED_BACKGROUND_KEY));
        background.setColor(colorForKey(targetValue + BUTTON_BACKGROUND_KEY));

        // The border is drawn only when "<target>.border.color" exists as an exact key. It is 1 dp
        // wide on both states.
        if (hasValueForKey(targetValue + BUTTON_BORDER_KEY + COLOR_SUFFIX))
        {
            int borderColor = colorForKey(targetValue + BUTTON_BORDER_KEY);
            int borderWidthPixel = Utils.dpToPixel(button.getContext(), 1);

            background.setStroke(borderWidthPixel, borderColor);
            highlighter.setStroke(borderWidthPixel, borderColor);
        }

        // The pressed state must be added before the wildcard: StateListDrawable uses the first
        // matching entry, so a wildcard added first would hide the highlight.
        stateListDrawable.addState(new int[]{
                        android.R.attr.state_pressed},
                highlighter);
        stateListDrawable.addState(StateSet.WILD_CARD, background);
        button.setBackground(stateListDrawable);

        float fontSize = fontSizeForKey(rawTypeface + BUTTON_TEXT_KEY);

        // Without a usable "<key>.text" size, the "buttonTitle" UI size is used. The one-argument
        // setTextSize interprets it as SP.
        if (fontSize == 0)
        {
            button.setTextSize(applicationUIFontSizeForKey("buttonTitle"));
        }
        else
        {
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }

        button.setTypeface(typefaceForKey(targetValue + BUTTON_TEXT_KEY));
        button.setTextColor(colorForKey(targetValue + BUTTON_TEXT_KEY));

        if (!TextUtils.isEmpty(text))
        {
            button.setText(text);
        }

        button.setGravity(Gravity.CENTER);

        int padding = button.getResources().getDimensionPixelSize(R.dimen.button_block_horizontal_padding);
        button.setPadding(padding, 0, padding, 0);
        // Removes any text transformation, such as the all-caps one buttons can get from their
        // theme, so the text shows as given.
        button.setTransformationMethod(null);

        if (Build.VERSION.SDK_INT > 21)
        {
            // With the state list animator removed, pressing the button shows only the highlighted
            // drawable, without the theme's press animation.
            button.setStateListAnimator(null);
        }
    }

    /**
     * Expects the TabLayout's first child to be the ViewGroup holding the tab views, each tab
     * being a ViewGroup. Any other structure makes the casts throw. Only direct TextView children
     * of each tab are styled.
     */
    public void configureTabLayout(TabLayout tabLayout, String rawTypeface, String rawTypefaceSize) {
        ViewGroup tabs = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = tabs.getChildCount();
        for (int i = 0; i < tabsCount; i++) {
            ViewGroup tab = (ViewGroup) tabs.getChildAt(i);
            int tabChildCount = tab.getChildCount();
            for (int j = 0; j < tabChildCount; j++) {
                View tabViewChild = tab.getChildAt(j);
                if (tabViewChild instanceof TextView) {
                    configureTextView((TextView) tabViewChild, rawTypeface, rawTypefaceSize);
                }
            }
        }
    }

    /**
     * Sizes from "uiElementsTextSize" are looked up in this layer, then up the parent chain. A key
     * missing from every layer gives 0 at the root, as fontSizeForKey does for a missing size.
     */
    public int applicationUIFontSizeForKey(String key)
    {
        if (typefacesSizes == null || typefacesSizes.isEmpty())
        {
            return parent == null ? 0 : parent.applicationUIFontSizeForKey(key);
        }

        Integer fontSize = typefacesSizes.get(key);

        if (fontSize == null)
        {
            return parent == null ? 0 : parent.applicationUIFontSizeForKey(key);
        }

        return fontSize;
    }

    // Helpers
    public static Layout.Alignment textAlignmentFromString(String alignmentString, boolean rtl)
    {
        // The rtl argument does not change the result here. Direction is handled later by the
        // START and END gravities in configureAlignment.
        Layout.Alignment alignment = mapTextAlignment.get(alignmentString);

        return alignment == null ? Layout.Alignment.ALIGN_NORMAL : alignment;
    }

    /**
     * Rebuilt on every init, so only this layer's sizes are stored. Each size is scaled, then
     * rounded up: on a tablet 14 becomes ceil(16.8) = 17, and 15 becomes 18.
     */
    private void loadFontsSizeConfiguration(Map<String, Object> configuration)
    {
        typefacesSizes = new HashMap<>();
        Map<String, Object> configMap = (Map<String, Object>)configuration.get(UI_FONT_SIZE_KEY);

        if (CollectionUtils.isEmpty(configMap))
        {
            return;
        }

        float sizeCoef = isTablet ? 1.2f : 1f;

        for (Map.Entry<String, Object> entry : configMap.entrySet())
        {
            typefacesSizes.put(entry.getKey(), (int) Math.ceil(ValuesUtils.floatFromObject(entry.getValue()) * sizeCoef));
        }
    }

    /**
     * Expects two levels of maps, set to elements to attributes; any other shape makes the casts
     * throw. Each element's attribute map is resolved against the merged variables.
     */
    private void loadMarkupConfigurationUsingVariables(Map<String, Object> markup)
    {
        markupsConfiguration = new HashMap<>();

        if (CollectionUtils.isEmpty(markup))
        {
            return;
        }

        for (String key : markup.keySet())
        {
            Map<String, Map<String, Object>>  entry = new HashMap<>();

            Map<String, Object> rawEntries = (Map<String, Object>) markup.get(key);
            for (String rawKey : rawEntries.keySet())
            {
                entry.put(rawKey, resolveValuesWithVariables((Map<String, Object>) rawEntries.get(rawKey)));
            }

            markupsConfiguration.put(key, entry);
        }
    }

    /**
     * An empty key skips typeface, color and alignment, but the ".size" lookup still runs. A size
     * of 0 leaves the current text size. Line spacing is reset to no extra and multiplier 1,
     * undoing any spacing a parser set earlier.
     */
    public void configureTextView(final TextView textView, String rawTypeface)
    {
        if (textView == null)
        {
            return;
        }

        if (!TextUtils.isEmpty(rawTypeface))
        {
            textView.setTypeface(typefaceForKey(rawTypeface));
            textView.setTextColor(colorForKey(rawTypeface));
            configureAlignment(textView, alignmentForKey(rawTypeface));
        }

        float fontSize = fontSizeForKey(rawTypeface);

        if (fontSize != 0)
        {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }

        textView.setLineSpacing(0, 1);
    }

    /**
     * The title is passed through the localization manager before it is set; the view is styled
     * first.
     */
    public void configureTextView(TextView view, String rawTypeface, String rawTypefaceSize, String title) {
        configureTextView(view, rawTypeface, rawTypefaceSize);
        view.setText(LocalizationManager.sharedInstance().localizedString(title));
    }

    /**
     * Alignment is applied even when rawTypeface is empty; if no layer matches, the view gets
     * start, vertically centered gravity.
     */
    public void styleAlignForTextView(TextView view, String rawTypeface) {
        configureTextView(view, rawTypeface);
        configureAlignment(view, alignmentForKey(rawTypeface));
    }

    /**
     * Typeface and color come from the style key, while the size is looked up by name in the
     * uiElementsTextSize table across the layer chain.
     */
    public void configureTextView(TextView textView, String rawTypeface, String rawTypefaceSize)
    {
        if (textView == null)
        {
            return;
        }

        if (!TextUtils.isEmpty(rawTypeface))
        {
            textView.setTypeface(typefaceForKey(rawTypeface));
            textView.setTextColor(colorForKey(rawTypeface));
        }

        if (!TextUtils.isEmpty(rawTypefaceSize))
        {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, applicationUIFontSizeForKey(rawTypefaceSize));
        }

        textView.setLineSpacing(0, 1);
    }

    public void configureTextViewWithParser(TextView textView, String content, MarkupParser parser)
    {
        configureTextViewWithParser(textView, content, parser, COLOR_NOT_OVERRIDDEN);
    }

    /**
     * Any color other than COLOR_NOT_OVERRIDDEN is laid over the whole parsed text as one
     * foreground span. Line spacing comes from the parser, not from the style.
     */
    public void configureTextViewWithParser(TextView textView, String content, MarkupParser parser, int colorNotOverridden)
    {
        if (textView == null || parser == null)
        {
            return;
        }

        SpannableStringBuilder spannableStringBuilder = parser.spannableString(content);

        if (colorNotOverridden != COLOR_NOT_OVERRIDDEN) {
            spannableStringBuilder.setSpan(
                    new ForegroundColorSpan(colorNotOverridden),
                    0,
                    spannableStringBuilder.length(),
                    0
            );
        }

        textView.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
        textView.setLineSpacing(parser.getLineSpacing(), 1);
    }

    /**
     * START and END follow the view's layout direction, so "left" and "right" mirror in
     * right-to-left layouts. Center applies on both axes; start and end are also centered
     * vertically.
     */
    public void configureAlignment(TextView textView, Layout.Alignment alignment)
    {
        switch (alignment) {
            case ALIGN_CENTER:
                textView.setGravity(Gravity.CENTER);
                break;
            case ALIGN_NORMAL:
                textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                break;
            case ALIGN_OPPOSITE:
                textView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                break;
            default:
                textView.setGravity(Gravity.START);
        }
    }

    public static boolean isTablet()
    {
        return isTablet;
    }

    public String getDefaultTypefaceName()
    {
        return defaultTypefaceName;
    }

    public StyleManager getParent()
    {
        return parent;
    }

    /**
     * Getters hand out the fields themselves. Child layers read them during aggregateWithParent
     * and copy them into new maps.
     */
    public Map<String, Object> getBoldFallbackFonts()
    {
        return boldFallbackFonts;
    }

    public Map<String, Object> getItalicFallbackFonts()
    {
        return italicFallbackFonts;
    }

    public Map<String, Object> getMarkups()
    {
        return markups;
    }

    public Map<String, Object> getColorVariables()
    {
        return colorVariables;
    }

    private Map<String, Object> getFontVariables()
    {
        return fontVariables;
    }

    private Map<String, Object> getNumberVariables()
    {
        return numberVariables;
    }

    private Map<String, Object> getFlattenValues()
    {
        return flattenValues;
    }

    // Description
    public String description()
    {
        // resolvedFlattenValues is set by every init path, so this works once a factory has built
        // the layer.
        return uid + "\n-----\n" + resolvedFlattenValues.toString() + "\n";
    }

    @Override
    public String toString()
    {
        return uid;
    }

    // Helper
    private Map<String, Object> aggregateFromParent(Map<String, ?> object, Map<String, Object> parentObject)
    {
        Map<String, Object> aggregatedObect = new HashMap<>();

        if (object != null)
        {
            aggregatedObect.putAll(object);
        }

        if (parentObject != null)
        {
            for (Map.Entry<String, Object> entry : parentObject.entrySet())
            {
                if (!aggregatedObect.containsKey(entry.getKey()))
                {
                    aggregatedObect.put(entry.getKey(), entry.getValue());
                }
            }
        }

        return aggregatedObect;
    }

    /**
     * When either side is null, the other map is returned as is, without a copy. Otherwise both go
     * to CollectionUtils.deepMerge, parent first and child second.
     */
    private Map<String, Object> aggregateMarkupsFromParent(Map<String, Object> child, Map<String, Object> parent)
    {
        if (parent == null) {
            return child;
        }
        if (child == null) {
            return parent;
        }

        return CollectionUtils.deepMerge(parent, child);
    }

    // Uid
    public String getUid()
    {
        return uid;
    }

    public boolean isTextAlignmentRTL() {
        return textAlignmentIsRTL;
    }
}
