/*
 * Loads the application configuration JSON from the app's assets, flattens it into a map, and
 * answers typed questions about features and settings from that map. initialize creates the single
 * instance and reads the tablet flag, and it must run before sharedInstance, which returns null
 * until then. The instance accessors all read through valueForApplicationConfigurationKey and
 * convert the raw value with ValuesUtils or a cast, several with a fallback when the entry is
 * missing.
 */
package com.cylelix.lom.utils.configurationManager;

import android.content.Context;
import android.text.TextUtils;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.FileUtils;
import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ConfigurationManager
{
    /*
        Public Interface
    */

    public static ConfigurationManager sharedInstance()
    {
        // Returns null until initialize has run; this method never creates the instance.
        return sharedInstance;
    }

    public static void initialize(Context context)
    {
        // A second initialize call replaces both the flag and the instance and reloads the file;
        // objects fetched before keep their old map.
        isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        sharedInstance = new ConfigurationManager();
    }

    public Object valueForApplicationConfigurationKey(String key)
    {
        // If loading failed in the constructor the map is null and this throws
        // NullPointerException; otherwise a missing key returns null, which several accessors
        // below turn into a fallback.
        return applicationConfiguration.get(key);
    }

    public static boolean isTablet()
    {
        return isTablet;
    }

    public boolean multiTrainingEnabled()
    {
        return ValuesUtils.booleanFromObject(valueForApplicationConfigurationKey(ConfigurationKeys.MULTI_TRAININGS));
    }

    public boolean showRocketInContactEnabled()
    {
        return ValuesUtils.booleanFromObject(valueForApplicationConfigurationKey(ConfigurationKeys.SHOW_ROCKET_IN_CONTACT));
    }

    public boolean checkCGUEnabled()
    {
        return ValuesUtils.booleanFromObject(valueForApplicationConfigurationKey(ConfigurationKeys.CHECK_CGU_ENABLED));
    }

    public boolean isBadgeEnabled()
    {
        Object badgesValue = valueForApplicationConfigurationKey(ConfigurationKeys.BADGES_ENABLED);

        if (badgesValue == null)
        {
            // A missing badges entry follows the multi-training switch.
            return multiTrainingEnabled();
        }
        else
        {
            return ValuesUtils.booleanFromObject(badgesValue);
        }
    }

    public boolean isLargeBannerEnabled()
    {
        return ValuesUtils.booleanFromObject(valueForApplicationConfigurationKey(ConfigurationKeys.LARGE_BANNER_ENABLED));
    }


    public boolean isAnalyticsOptOutEnabled() {
        return ValuesUtils.booleanFromObject(valueForApplicationConfigurationKey(ConfigurationKeys.ANALYTICS_OPT_OUT_ENABLED));
    }

    public boolean isOpenBadgesEnabled(){
        return ValuesUtils.booleanFromObject(valueForApplicationConfigurationKey(ConfigurationKeys.OPEN_BADGES_ENABLED));
    }

    public boolean isInAppPurchaseEnabled(){
        return ValuesUtils.booleanFromObject(valueForApplicationConfigurationKey(ConfigurationKeys.IN_APP_PURCHASE_ENABLED));
    }

    public String inAppPurchaseStrategy(){
        String strategy = ValuesUtils.stringFromObject(valueForApplicationConfigurationKey(ConfigurationKeys.IN_APP_PURCHASE_STRATEGY));
        // TextUtils.isEmpty is true for null too, so an absent entry also gives "default".
        if(TextUtils.isEmpty(strategy)) strategy = "default";
        return strategy;
    }

    public int sessionsCountLimit()
    {
        return ValuesUtils.integerFromObject(valueForApplicationConfigurationKey(ConfigurationKeys.SCORE_SESSIONS_COUNT_LIMIT_KEY));
    }

    /**
     * @return A list of available duel modes
     */
    public List<String> quizGameDuelModes()
    {
        // Reads through the shared instance rather than this; the two differ only if initialize
        // ran again after this object was obtained.
        Object value = ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey(ConfigurationKeys.GAMES_QUIZ_DUEL_MODES);
        // Only the outer type is checked, and instanceof already fails on null; list elements are
        // returned as stored.
        if (value!=null && value instanceof List)
        {
            //noinspection unchecked
            return (List<String>)value;
        }
        else
        {
            // A new list on each call, so callers may change it without affecting later calls.
            return new ArrayList<>();
        }
    }

    public long getFeaturedCarouselDuration()
    {
        long duration = ValuesUtils.longFromObject(ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey(ConfigurationKeys.FEATURED_CAROUSEL_DURATION));
        // Any value converting to 0 falls back to 5000, so a duration of 0 cannot be configured.
        if (duration == 0)
        {
            duration = 5000;
        }
        return duration;
    }

    public boolean hasCustomHome()
    {
        return ValuesUtils.booleanFromObject(valueForApplicationConfigurationKey(ConfigurationKeys.HOME_PAGE_CUSTOM));
    }

    public boolean showWelcomeEnabled()
    {
        return ValuesUtils.booleanFromObject(valueForApplicationConfigurationKey(ConfigurationKeys.WELCOME_ENABLED));
    }

    public String tabbarStart()
    {
        return ValuesUtils.stringFromObject(valueForApplicationConfigurationKey(ConfigurationKeys.TABBAR_START));
    }

    //noinspection unchecked
    public List<String> tabbarTabs()
    {
        // Unchecked cast: an absent entry gives null and a non-list value throws
        // ClassCastException here.
        return (List<String>) valueForApplicationConfigurationKey(ConfigurationKeys.TABBAR_TABS);
    }

    public long accountReminderDelay()
    {
        Object value = valueForApplicationConfigurationKey(ConfigurationKeys.ACCOUNT_REMINDER_DELAY);

        if (value == null)
        {
            // -1 marks an absent entry, kept apart from the converted values below.
            return -1;
        }
        else
        {
            // Minutes to milliseconds: a stored 15 gives 15 * 1000 * 60 = 900,000.
            return ValuesUtils.longFromObject(value) * 1000 * 60;
        }
    }

    public boolean transparencyOnBadgesEnabled()
    {
        return ValuesUtils.booleanFromObject(valueForApplicationConfigurationKey(ConfigurationKeys.TRANSPARENCY_ON_BADGES_ENABLED));
    }

    public boolean featureSearchInToolbox()
    {
        return ValuesUtils.booleanFromObject(valueForApplicationConfigurationKey(ConfigurationKeys.SEARCH_IN_TOOLBOX));
    }

    public boolean featureThumbnailsForTrainings()
    {
        return ValuesUtils.booleanFromObject(valueForApplicationConfigurationKey(ConfigurationKeys.USE_THUMBNAILS_FOR_TRAININGS));
    }

    //noinspection unchecked
    public List<Map<String, Object>> profileConfiguration()
    {
        // Unchecked cast like tabbarTabs: null when absent, ClassCastException for a non-list
        // value.
        return (List<Map<String, Object>>) valueForApplicationConfigurationKey(ConfigurationKeys.UI_PROFILE);
    }

    public boolean showCategoryTitle()
    {
        Object value = valueForApplicationConfigurationKey(ConfigurationKeys.SHOW_CATEGORY_TITLE);
        if (value == null)
        {
            // An absent entry means true here, without going through booleanFromObject.
            return true;
        }
        return ValuesUtils.booleanFromObject(value);
    }

    /*
        Private
    */

    private static final String CONFIGURATION_FILE_NAME = "applicationData" + File.separator + "application_configuration.json";
    /**
     * Assigned only in the constructor, and left null there if loading fails.
     */
    private Map<String, Object> applicationConfiguration;
    private static ConfigurationManager sharedInstance;
    /**
     * Static, so isTablet() answers before initialize, giving false until then.
     */
    private static boolean isTablet = false;

    private ConfigurationManager()
    {
        try {
            // Reads the whole configuration file into one string before parsing.
            String fileContent = FileUtils.stringContent(AssetsManager.Companion.sharedInstance().inputStreamForFile(CONFIGURATION_FILE_NAME));
            JSONObject jsonObject = new JSONObject(fileContent);
            // Lookups use the keys of this flattened map, not the nested JSON structure.
            applicationConfiguration = CollectionUtils.flattenMap((Map)JSONUtils.jsonObjectToJavaObject(jsonObject));

        } catch (Exception e) {
            // Any failure, such as a missing file or invalid JSON, is only logged; the instance is
            // still created with a null map.
            e.printStackTrace();
            LogUtils.e("Something went wrong while initializing ConfigurationManager");
        }
    }
}
