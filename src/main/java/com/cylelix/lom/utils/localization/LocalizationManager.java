/*
 * Loads the interface strings for each language from asset files and turns string keys into text
 * in the current language. configureManager reads the available language list and the default code
 * from a JSON config, loads native language names, and then parses a default and an override
 * strings file for each language into one map keyed by language code. It then picks the current
 * language from the learner's stored code or the device locale, stripping code parts until a code
 * in the list matches and otherwise using the default. Lookups read the shared localizables map
 * and currentLanguageCode. Language changes store the learner's code in a Realm transaction,
 * reload the strings, and keep the RTL flag and the relative-time formatter in step. initialize
 * must run before sharedInstance returns anything but null.
 */
package com.cylelix.lom.utils.localization;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.crashlytics.android.Crashlytics;
import com.cylelix.framework.utils.DataUtils;
import com.cylelix.framework.utils.FileUtils;
import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.framework.utils.StringUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.BuildType;
import com.cylelix.lom.LOMCoreApplication;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.dataUpdate.steps.UpdateManagerLanguageUpdateStep;
import com.cylelix.lom.data.model.impl.Badge;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.data.model.impl.Skill;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.TrainingCategory;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.events.LocalizationEvent;
import com.cylelix.lom.utils.LoginManager;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.push.PushWooshNotificationFactory;

import io.realm.Realm;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.ocpsoft.prettytime.PrettyTime;

public class LocalizationManager {

    private static final String TAG = LocalizationManager.class.getSimpleName();

    /**
     * Null until initialize runs; each call to initialize replaces it with a freshly loaded
     * instance.
     */
    private static LocalizationManager sharedInstance;

    /**
     * Default language for lookups, written by reloadCurrentLanguageCode, reloadLocalizables and
     * setCurrentLanguageCode, each of which also recomputes isCurrentLanguageRTL.
     */
    private String currentLanguageCode;
    private boolean isCurrentLanguageRTL;
    /**
     * Filled in config-file order; only these languages get strings loaded, and lookups for any
     * other code fall back to the current one.
     */
    private List<String> availableLanguagesCodes;

    /**
     * Keyed by lowercased code; stays null if the descriptions file fails to load, and
     * nameForLanguageCode then returns codes unchanged.
     */
    private Map<String, Object> languagesDescriptions;

    private static final String DEFAULT_LOCALIZABLES_FOLDER = "localizables";
    private static final String TARGET_LOCALIZABLES_FOLDER = "shared/localizables";
    private static final String LANGUAGES_FILE = TARGET_LOCALIZABLES_FOLDER + "/languages.json";
    private static final String LOCALIZABLES_FILE = "Localizable.strings";
    private static final String LANGUAGE_CODE_FILE = "shared/languages_codes.json";
    private static final String LANGUAGE_CODE_NATIVE_KEY = "native";
    private static final String COMMENT_REGEX = "\\/\\*(.|[\r\n])*?\\*\\/";
    /**
     * Matches $(name), where name is letters, digits or underscores, unless a '$' comes before it;
     * the lookbehind leaves $$(name) untouched so it can be unescaped after substitution.
     */
    private static final String PLACEHOLDERS_REGEX = "(?<!\\$)\\${1}\\([a-zA-Z0-9_]+\\)";
    private static final String DEFAULT_INTERFACE_LANGUAGE_CODE_KEY = "defaultInterfaceLanguageCode";
    private static final String AVAILABLE_LANGUAGES_CODE_KEY = "availableLanguages";

    private String applicationDefaultLanguageCode;

    /**
     * Language code to a Map<String, String> of key to text; loadLocalizablesData replaces the
     * whole map rather than merging into it.
     */
    private Map<String, Object> localizables;

    private Pattern commentsRegex;
    private Pattern placeholdersRegex;
    private PrettyTime prettyTime;

    /**
     * Both patterns are compiled once here because they are reused for every strings file and
     * every placeholder call.
     */
    private LocalizationManager() {
        commentsRegex = Pattern.compile(COMMENT_REGEX);
        placeholdersRegex = Pattern.compile(PLACEHOLDERS_REGEX);
    }

    /**
     * Calling this again throws away all state and reloads everything from assets.
     */
    public static void initialize() {
        sharedInstance = new LocalizationManager();
        sharedInstance.configureManager();
    }

    public static LocalizationManager sharedInstance() {
        return sharedInstance;
    }

    /**
     * Order matters: the configuration must load first, because string loading iterates
     * availableLanguagesCodes and the fallback in reloadCurrentLanguageCode needs the default
     * code.
     */
    public void configureManager() {
        loadConfiguration();
        loadLanguagesDescriptions();
        loadLocalizablesData();
        reloadCurrentLanguageCode();
    }

    /**
     * Each list element goes through stringFromObject, so the codes are stored as strings whatever
     * JSON type they had.
     */
    private void loadConfiguration() {
        Map<String, Object> configuration = FileUtils.readJSONFileFromAssetsAsMap(LOMCoreApplication.get(), LANGUAGES_FILE);
        applicationDefaultLanguageCode = ValuesUtils.stringFromObject(configuration.get(DEFAULT_INTERFACE_LANGUAGE_CODE_KEY));
        List<Object> languagesCodes = (List<Object>) configuration.get(AVAILABLE_LANGUAGES_CODE_KEY);
        availableLanguagesCodes = new ArrayList<>();
        for (Object languageCode : languagesCodes) {
            availableLanguagesCodes.add(ValuesUtils.stringFromObject(languageCode));
        }
    }

    public void reloadCurrentLanguageCode() {
        // A learner whose non-empty stored code already equals the current code means there is
        // nothing to recompute, so the formatter and flag are kept.
        if (Learner.learnerCreated() && !TextUtils.isEmpty(currentLanguageCode) &&
                !TextUtils.isEmpty(Learner.currentLearner().getDefaultLanguageCode()) &&
                currentLanguageCode.equals(Learner.currentLearner().getDefaultLanguageCode())) {
            return;
        }
        // Prefers the learner's stored code; otherwise takes only the language part of the device
        // locale in lower case, e.g. "fr" for a French-Canadian device.
        final String preferredLanguage = Learner.learnerCreated() && (Learner.currentLearner() == null || !TextUtils.isEmpty(Learner.currentLearner().getDefaultLanguageCode())) ? Learner.currentLearner().getDefaultLanguageCode() : Locale.getDefault().getLanguage().toLowerCase();
        String languageCodeToApply = computeAvailableLanguageCode(preferredLanguage);
        // The learner's stored code is rewritten only when it is empty or not offered, so a valid
        // earlier choice persists.
        if (Learner.learnerCreated() && (TextUtils.isEmpty(Learner.currentLearner().getDefaultLanguageCode()) || !availableLanguagesCodes.contains(Learner.currentLearner().getDefaultLanguageCode()))) {
            Realm realm = RealmManager.sharedInstance().getDefaultRealm();
            // Joins a transaction the caller already opened instead of starting one, since Realm
            // refuses to begin a transaction inside another.
            boolean isInTransaction = realm.isInTransaction();
            if (!isInTransaction) {
                realm.beginTransaction();
            }
            Learner.currentLearner().setDefaultLanguageCode(languageCodeToApply);
            if (!isInTransaction) {
                realm.commitTransaction();
            }
        }
        currentLanguageCode = languageCodeToApply;
        isCurrentLanguageRTL = LocalizationManager.languageIsRTL(currentLanguageCode);
        try {
            // The crash-report key is set only for production and ad-hoc builds, and any exception
            // is swallowed so reporting cannot stop the language setup.
            if (BuildType.currentBuildType() == BuildType.PRODUCTION || BuildType.currentBuildType() == BuildType.ADHOC) {
                Crashlytics.setString("Application language", currentLanguageCode);
            }
        } catch (Exception ignore) {
        }
        // Rebuilds the formatter used by getPrettyTimeString for the newly chosen language.
        prettyTime = new PrettyTime(new Locale(currentLanguageCode));
    }

    /**
     * Accepts '-' or '_'. One part gives a language, two give language and country, and three or
     * more use the first and third parts, so "zh-Hant-TW" becomes zh/TW. The result is whether
     * Android lays that locale out right-to-left, e.g. true for "ar".
     */
    public static boolean languageIsRTL(String languageCode) {
        languageCode = languageCode.replace('-', '_');
        String[] languageComponents = languageCode.split("_");
        Locale locale = null;
        if (languageComponents.length == 1) {
            locale = new Locale(languageComponents[0]);
        }
        else if (languageComponents.length == 2) {
            locale = new Locale(languageComponents[0], languageComponents[1]);
        }
        else {
            locale = new Locale(languageComponents[0], languageComponents[2]);
        }
        return TextUtilsCompat.getLayoutDirectionFromLocale(locale) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Each failed match drops one component, so the recursion ends. For example, "zh-Hant-TW" is
     * checked, then "zh-TW", then "zh", and then the application default is returned. The first
     * check uses the code as given, so "pt_BR" matches directly only if the list spells it with an
     * underscore.
     */
    private String computeAvailableLanguageCode(String languageCodeToCheck) {
        // language available, just return it
        if (availableLanguagesCodes.contains(languageCodeToCheck)) {
            return languageCodeToCheck;
        }
        // format languages code
        languageCodeToCheck = languageCodeToCheck.replace('_', '-');
        String[] languageComponents = languageCodeToCheck.split("-");
        // no more possible combination to check, fallback to default language code
        if (languageComponents.length == 1) {
            return applicationDefaultLanguageCode;
        }
        // language_country, try with language only
        else if (languageComponents.length == 2) {
            return computeAvailableLanguageCode(languageComponents[0]);
        }
        // apply algorithm to remaining language code
        else {
            return computeAvailableLanguageCode(languageComponents[0] + "-" + languageComponents[2]);
        }
    }

    /**
     * Takes the learner's stored code as current without checking it against the available list
     * and without updating the time formatter; the RTL flag follows the new code.
     */
    public void reloadLocalizables() {
        currentLanguageCode = Learner.currentLearner().getDefaultLanguageCode();
        isCurrentLanguageRTL = !TextUtils.isEmpty(currentLanguageCode) && languageIsRTL(currentLanguageCode);
        loadLocalizablesData();
    }

    /**
     * Loads every available language up front, so later lookups never touch the assets.
     */
    private void loadLocalizablesData() {
        localizables = new HashMap<>();
        for (String languageCode : availableLanguagesCodes) {
            localizables.put(languageCode, localizablesForLanguageCode(languageCode));
        }
    }

    /**
     * Keys are lowercased so that nameForLanguageCode lookups ignore case; on any error the
     * failure is logged and languagesDescriptions keeps its previous value.
     */
    private void loadLanguagesDescriptions() {
        try {
            InputStream languagesDescriptionsContent = LOMCoreApplication.get().getAssets().open(LANGUAGE_CODE_FILE);
            // parse data
            JSONObject languagesDescriptionsJSONObject = new JSONObject(FileUtils.stringContent(languagesDescriptionsContent));
            Map<String, Object> languagesDescriptionsMap = JSONUtils.jsonObjectToMap(languagesDescriptionsJSONObject);
            // index descriptions by lowercased language code
            languagesDescriptions = new HashMap<>();
            for (Map.Entry<String, Object> entry : languagesDescriptionsMap.entrySet()) {
                languagesDescriptions.put(entry.getKey().toLowerCase(), entry.getValue());
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Error while loading languages_codes.json: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Tries the full code and then the part before the first '-', e.g. "fr-CA" then "fr". It
     * returns the native name with its first letter capitalised, or the code itself when there is
     * no description or no native name.
     */
    public String nameForLanguageCode(String languageCode) {
        if (languagesDescriptions == null) {
            return languageCode;
        }
        Map<String, Object> languageDescription = (Map<String, Object>) languagesDescriptions.get(languageCode.toLowerCase());
        if (languageDescription == null) {
            int languageComponentSeparatorIndex = languageCode.indexOf('-');
            String baseLanguageCode = (languageComponentSeparatorIndex == -1 ? languageCode : languageCode.substring(0, languageComponentSeparatorIndex));
            languageDescription = (Map<String, Object>) languagesDescriptions.get(baseLanguageCode.toLowerCase());
            if (languageDescription == null) {
                return languageCode;
            }
        }
        String nativeName = ValuesUtils.stringFromObject(languageDescription.get(LANGUAGE_CODE_NATIVE_KEY));
        if (TextUtils.isEmpty(nativeName)) {
            return languageCode;
        }
        return StringUtils.capitalizeFirstLetter(nativeName);
    }

    public String localizedString(String hash) {
        return localizedString(hash, currentLanguageCode);
    }

    /**
     * A code that is not offered falls back to the current language. A missing key returns the key
     * itself, so untranslated text shows the raw key.
     */
    public String localizedString(String hash, String languageCode) {
        if (!availableLanguagesCodes.contains(languageCode)) {
            languageCode = currentLanguageCode;
        }
        Map<String, String> localizables = (Map<String, String>) this.localizables.get(languageCode);
        String result = localizables.get(hash);
        if (result != null) {
            // Turns the two-character sequence backslash-n stored in the file into a real newline.
            result = result.replaceAll("\\\\n", "\n");
            // Turns a stored backslash-quote into a plain double quote.
            result = result.replaceAll("\\\\\"", "\\\"");
        }
        return result != null ? result : hash;
    }

    public String localizedStringWithPlaceholders(String hash, Map<String, String> placeholders) {
        return localizedStringWithPlaceholders(hash, placeholders, currentLanguageCode);
    }

    /**
     * Placeholder keys may be passed as "name" or "$(name)"; both are brought to the "$(name)"
     * form. For example, "Hi $(user)" with {"user": "Ana"} gives "Hi Ana". Placeholders with no
     * value stay as written, and quoteReplacement keeps any '$' or '\' in a value literal.
     */
    public String localizedStringWithPlaceholders(String hash, Map<String, String> placeholders, String languageCode) {
        String localized = localizedString(hash, languageCode);
        Map<String, String> regexInteractplaceholders = new HashMap<>();
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            if (entry.getKey().trim().startsWith("$(")) {
                regexInteractplaceholders.put(entry.getKey(), entry.getValue());
            } else {
                regexInteractplaceholders.put(String.format("$(%s)", entry.getKey().trim()), entry.getValue());
            }
        }
        Matcher matcher = placeholdersRegex.matcher(localized);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String value = regexInteractplaceholders.get(matcher.group());
            if (value != null)
                matcher.appendReplacement(result, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(result);
        // "$$(" escapes a literal "$("
        return result.toString().replace("$$(", "$(");
    }

    private Map<String, String> localizablesForLanguageCode(String languageCode) {
        // For "fr", this reads localizables/fr/Localizable.strings and then
        // shared/localizables/fr/Localizable.strings; either file may be absent, since a missing
        // file yields an empty map.
        String defaultPath = DEFAULT_LOCALIZABLES_FOLDER + File.separator + languageCode + File.separator + LOCALIZABLES_FILE;
        String targetPath = TARGET_LOCALIZABLES_FOLDER + File.separator + languageCode + File.separator + LOCALIZABLES_FILE;
        // Load default localizables for the given language code, in case targeted ones are missing.
        Map<String, String> localizables = loadLocalizablesFromFile(defaultPath);
        // Override defaults with targeted ones.
        localizables.putAll(loadLocalizablesFromFile(targetPath));
        return localizables;
    }

    /**
     * The file is decoded as UTF-16 big-endian, and each line is expected to read like "title" =
     * "Hello"; which yields the key title and the value Hello. Any exception, including a missing
     * file, logs a warning and returns whatever was parsed before it.
     */
    private Map<String, String> loadLocalizablesFromFile(String path) {
        Map<String, String> localizables = new HashMap<>();
        try {
            InputStream stream = LOMCoreApplication.get().getAssets().open(path);
            String formattedData = FileUtils.stringContent(stream, StandardCharsets.UTF_16BE);
            // remove comments bloc
            Matcher matcher = commentsRegex.matcher(formattedData);
            formattedData = matcher.replaceAll("");
            // split data per line
            String[] lines = formattedData.split("\n");
            for (String line : lines) {
                line = line.trim();
                // A key or value containing '=' splits into more than two parts, so such lines are
                // dropped.
                String[] splittedLine = line.split("=");
                // exclude non parsable lines
                if (splittedLine.length != 2) {
                    continue;
                }
                String key = splittedLine[0];
                String value = splittedLine[1];
                key = key.trim();
                // Strips the surrounding quotes from the key.
                key = key.substring(1, key.length() - 1);
                value = value.trim();
                // Strips the opening quote and the closing quote plus semicolon from the value.
                value = value.substring(1, value.length() - 2);
                localizables.put(key, DataUtils.cleanedString(value));
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "Localization file not found: " + path);
        }
        return localizables;
    }

    /**
     * Takes the code as given, without checking it against the available list, and leaves the time
     * formatter unchanged.
     */
    public void setCurrentLanguageCode(String currentLanguageCode) {
        this.currentLanguageCode = currentLanguageCode;
        isCurrentLanguageRTL = languageIsRTL(currentLanguageCode);
    }

    public String getCurrentLanguageCode() {
        return currentLanguageCode;
    }

    public List<String> getAvailableLanguagesCodes() {
        return availableLanguagesCodes;
    }

    public String localizedFilePath(String pathTemplate) {
        // Replaces the LANGUAGE placeholder token with the current code, e.g. a template for
        // images/LANGUAGE/x.png with code "de".
        String localized = pathTemplate.replace(com.cylelix.lom.utils.StringUtils.onStringPlaceholderValue("LANGUAGE"), currentLanguageCode);
        // File doesn't exists for selected language. Fallback to application default.
        if (!AssetsManager.Companion.sharedInstance().fileExists(localized)) {
            // The default-language path is returned without checking that it exists.
            localized = pathTemplate.replace(com.cylelix.lom.utils.StringUtils.onStringPlaceholderValue("LANGUAGE"), applicationDefaultLanguageCode);
        }
        return localized;
    }

    /**
     * Changes the learner interface language and shows the main screen again.
     * @param context activity context
     * @param code desired language code
     */
    public void changeApplicationLanguage(final Context context, final String code) {
        changeApplicationLanguage(context, code, true);
    }

    /**
     * Does nothing when the code is empty, there is no learner, or the code is already stored. One
     * transaction stores the code and refreshes the localized fields of every training, category
     * and skill. reloadLocalizables then reads that stored code. When showMain is true, context
     * must be an Activity, because it is cast and finished.
     */
    public void changeApplicationLanguage(final Context context, final String code, boolean showMain) {
        if (!TextUtils.isEmpty(code) && Learner.currentLearner() != null && !code.equals(Learner.currentLearner().getDefaultLanguageCode())) {
            final Realm defaultRealm = RealmManager.sharedInstance().getDefaultRealm();
            defaultRealm.beginTransaction();
            {
                Learner.currentLearner().setDefaultLanguageCode(code);
                for (Training training : Training.allTrainings(defaultRealm)) {
                    training.refreshLocalizedData();
                }
                for (TrainingCategory category : TrainingCategory.allTrainingCategories(defaultRealm)) {
                    category.refreshLocalizedData();
                }
                for (Skill skill : Skill.allSkills(defaultRealm)) {
                    skill.refreshLocalizedData();
                }
            }
            defaultRealm.commitTransaction();
            // Load the updated localizables
            LocalizationManager.sharedInstance().reloadLocalizables();

            // Update notification strings
            PushWooshNotificationFactory.createNotificationChannel(context);

            if (showMain) {
                NavigationUtils.showMainActivity(context, null, false, true);

                // Finish the calling activity
                ((Activity) context).finish();
            }

            if (BuildType.currentBuildType() == BuildType.PRODUCTION || BuildType.currentBuildType() == BuildType.ADHOC) {
                Crashlytics.setString("Application language", code);
            }

            // Rebuilt here because reloadLocalizables does not touch the formatter.
            prettyTime = new PrettyTime(new Locale(code));
            EventsTrackingManager.sharedInstance().trackEvent("SettingsLanguageChanged", "Action");
        }
    }

    /**
     * Starts the update step only for a non-empty code that differs from the training's current
     * one and that the training offers.
     */
    public void changeTrainingLanguage(final Training training, final String code) {
        if (!TextUtils.isEmpty(code) && training != null && !code.equals(training.getCurrentLanguageCode()) && training.getAvailableLanguagesCodes().contains(code)) {
            UpdateManagerLanguageUpdateStep languageUpdateStep = new UpdateManagerLanguageUpdateStep(training, code);
            languageUpdateStep.startProcess();
            if (BuildType.currentBuildType() == BuildType.PRODUCTION || BuildType.currentBuildType() == BuildType.ADHOC) {
                Crashlytics.setString("Training language", code);
            }
        } else {
            // Simulate an event to update resources of style manager
            EventBus.getDefault().post(LocalizationEvent.localizationUpdateSuccessful());
            StyleManager.sharedInstance().updateLanguage();
        }
    }

    /**
     * When login is not required, the learner's stored code is first set to the manager's current
     * code; otherwise the learner's existing choice is kept. Either way the training is then
     * switched to the learner's stored code. Badges and products are refreshed in a second
     * transaction after the update step has been started.
     */
    public void changeLanguageForSingleTraining(final Training training) {
        final Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        // Store the current language on the learner when login isn't required
        if (!LoginManager.sharedInstance().loginRequired()) {
            realm.beginTransaction();
            {
                Learner.currentLearner().setDefaultLanguageCode(currentLanguageCode);
            }
            realm.commitTransaction();
        }
        // Reload values with new language
        LocalizationManager.sharedInstance().reloadLocalizables();
        // Switch the training to the learner's language
        UpdateManagerLanguageUpdateStep languageUpdateStep = new UpdateManagerLanguageUpdateStep(training, Learner.currentLearner().getDefaultLanguageCode());
        languageUpdateStep.startProcess();
        // Update badges and products specifically
        realm.beginTransaction();
        {
            for (Badge badge : Badge.allBadges(realm)) {
                badge.refreshLocalizedData();
            }
            for (Product product : Product.allProducts(realm)) {
                product.refreshLocalizedData();
            }
        }
        RealmManager.sharedInstance().getDefaultRealm().commitTransaction();
        if (BuildType.currentBuildType() == BuildType.PRODUCTION || BuildType.currentBuildType() == BuildType.ADHOC) {
            Crashlytics.setString("Training language", currentLanguageCode);
        }
    }

    /**
     * Tries the preferred language, then the fallback, and returns "" when the map is null or both
     * values are missing or empty, so the result is never null.
     */
    public String getLocalizedValue(ArchivableMap localizedValues, String preferredLanguage, String fallbackLanguage) {
        if (localizedValues == null) {
            return "";
        }
        String result = ValuesUtils.stringFromObject(localizedValues.get(preferredLanguage));
        if (TextUtils.isEmpty(result)) {
            result = ValuesUtils.stringFromObject(localizedValues.get(fallbackLanguage));
        }
        if (TextUtils.isEmpty(result)) {
            result = "";
        }
        return result;
    }

    /**
     * Builds the formatter on first use if no language load has created it yet. It gives a
     * relative phrase such as "3 minutes ago" in the current language.
     */
    public String getPrettyTimeString(long timestamp) {
        if (prettyTime == null) {
            prettyTime = new PrettyTime(new Locale(getCurrentLanguageCode()));
        }
        return prettyTime.format(new Date(timestamp));
    }

    public String getApplicationDefaultLanguageCode() {
        return applicationDefaultLanguageCode;
    }

    public boolean isCurrentLanguageRTL() {
        return isCurrentLanguageRTL;
    }
}
