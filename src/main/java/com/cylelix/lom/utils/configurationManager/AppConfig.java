/*
 * Loads the application's configuration from JSON asset files and serves typed lookups over it as
 * a lazily created singleton. The configuration name is chosen once at construction, from the
 * build type or confs/current.json. The common file for that name is read first, then the file
 * under the current instance's folder is merged over it, so instance values replace common ones
 * key by key. Each file is flattened into one map, and getters read dotted keys, preferring a
 * ".android"-suffixed key when present. A file that cannot be read or parsed contributes nothing
 * and triggers a reset of the instance and the learner's session.
 */
package com.cylelix.lom.utils.configurationManager;

import android.content.Context;
import android.text.TextUtils;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.FileUtils;
import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.BuildType;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.types.LoginMethod;
import com.cylelix.lom.utils.LoginManager;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.instancesManager.InstancesManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.messages.MessageQueue;
import com.cylelix.lom.utils.preferences.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class AppConfig {

    private static final String CURRENT_CONFIGURATION_FILE = "confs/current.json";
    private static final String COMMON_CONFIGURATIONS_FOLDER = "confs/common";
    /**
     * Built when the class loads from whatever instance code is current then;
     * reloadInstanceConfiguration rebuilds it, which is why it and the path below are not final.
     */
    private static String INSTANCE_CONFIGURATIONS_FOLDER = "confs/"+ InstancesManager.sharedInstance().currentInstanceCode();
    /**
     * For example, a configuration name of "staging" resolves to confs/common/staging.json.
     */
    private static final String COMMON_PATH_TO_CONFIG = COMMON_CONFIGURATIONS_FOLDER + "/%s.json";
    private static String INSTANCE_PATH_TO_CONFIG = INSTANCE_CONFIGURATIONS_FOLDER +"/%s.json";
    private static final String PLATFORM_SUFFIX = ".android";
    private static final String EXTERNAL_KEY = "external";
    private static final String CURRENT_KEY = "current";

    /**
     * Created on the first sharedInstance call and returned unchanged afterwards.
     */
    private static AppConfig sharedInstance;
    /**
     * Fixed at construction, so later reloads reuse the same name and only change the folder.
     */
    private String currentConfigurationFilename;
    /**
     * Flattened key-to-value map holding the merged common and instance settings; it is cleared
     * and refilled on each instance reload.
     */
    private Map<String, Object> applicationConfigurationMap;

    public static AppConfig sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new AppConfig();
        }
        return sharedInstance;
    }

    private AppConfig() {
        // Must be set before the reload calls, which format their paths from it.
        this.currentConfigurationFilename = currentConfigurationFilename();
        applicationConfigurationMap = new HashMap<>();
        reloadCommonConfiguration();
        // With no instance code, only the common configuration is loaded.
        if(!TextUtils.isEmpty(InstancesManager.sharedInstance().currentInstanceCode()))
            reloadInstanceConfiguration();
    }

    private void reloadCommonConfiguration() {
        String pathToCommonConf = String.format(Locale.getDefault(), COMMON_PATH_TO_CONFIG, currentConfigurationFilename);
        // putAll lets a later file overwrite earlier values that have the same key.
        applicationConfigurationMap.putAll(readConfigurationFile(pathToCommonConf));
    }

    public void reloadInstanceConfiguration() {
        // Both folder and path are rebuilt from the current instance code; the map is rebuilt from
        // the common configuration before the instance values are loaded over it.
        INSTANCE_CONFIGURATIONS_FOLDER = "confs/"+ InstancesManager.sharedInstance().currentInstanceCode();
        INSTANCE_PATH_TO_CONFIG = INSTANCE_CONFIGURATIONS_FOLDER +"/%s.json";
        String pathToSpecificConf = String.format(Locale.getDefault(), INSTANCE_PATH_TO_CONFIG, currentConfigurationFilename);
        applicationConfigurationMap.clear();
        reloadCommonConfiguration();
        // For example, with instance code "abc" and name "staging" this reads
        // confs/abc/staging.json, and any key also present in the common file takes the instance
        // value.
        applicationConfigurationMap.putAll(readConfigurationFile(pathToSpecificConf));
    }

    private static final String TAG = AppConfig.class.getSimpleName();

    /* * * Private methods * * */

    // Get the current configuration file name, depending on the build type
    private String currentConfigurationFilename() {
        // Ad hoc and production builds ignore confs/current.json and always use their own file
        // name.
        if (BuildType.currentBuildType() == BuildType.ADHOC || BuildType.currentBuildType() == BuildType.PRODUCTION) {
            return BuildType.currentBuildType().getFilename();
        }
        else if (AssetsManager.Companion.sharedInstance().fileExists(CURRENT_CONFIGURATION_FILE)) {
            try {
                // The asset must be a JSON object with a "current" string; a missing key or
                // malformed JSON lands in the catch and falls back to the build type's name.
                return new JSONObject(FileUtils.stringContent(AssetsManager.Companion.sharedInstance().inputStreamForFile(CURRENT_CONFIGURATION_FILE))).getString(CURRENT_KEY);
            } catch (Exception exception) {
                exception.printStackTrace();
                LogUtils.e(TAG, "Error while parsing application configuration (current.json): " + exception.getMessage());
                return BuildType.currentBuildType().getFilename();
            }
        }
        else {
            return BuildType.currentBuildType().getFilename();
        }
    }

    /**
     * Reads one asset as JSON and returns its contents as a flat map; it never returns null.
     */
    private Map<String, Object> readConfigurationFile(String pathToConfigurationFile) {
        try {
            String stringContent = FileUtils.stringContent(AssetsManager.Companion.sharedInstance().inputStreamForFile(pathToConfigurationFile));
            LogUtils.w(TAG, "Configuration loaded: " + pathToConfigurationFile);
            // Flattening turns nested objects into single-level entries, which the getters below
            // look up with dotted paths such as server.scheme.
            return CollectionUtils.flattenMap((Map<String, Object>) JSONUtils.jsonObjectToJavaObject(new JSONObject(stringContent)));
        } catch (Exception exception) {
            // Reset the current instance and log the learner out
            InstancesManager.sharedInstance().resetCurrentInstance();
            Learner.logout();
            // Beyond the reset and logout, any exception while reading or parsing also clears two
            // preference flags, flushes message queues and reconfigures localization. The empty
            // map returned then adds nothing to the merge.
            PreferencesUtils.clean("has_shown_avatar", "has_shown_intro");
            MessageQueue.flushQueues();
            LocalizationManager.sharedInstance().configureManager();
            LogUtils.e(TAG, "Error while parsing application configuration (" + pathToConfigurationFile + ")");
            exception.printStackTrace();
            return new HashMap<>();
        }
    }



    /**
     * For example, valueForKey("logNetwork") returns the "logNetwork.android" entry if that key
     * exists, even when its value is null, since containsKey decides. Otherwise it returns the
     * plain key's value, or null when neither key exists.
     */
    public Object valueForKey(String key) {
        // Let's try to get the platform-specific value only, if defined.
        String platformKey = key + PLATFORM_SUFFIX;
        if (applicationConfigurationMap.containsKey(platformKey)) {
            return applicationConfigurationMap.get(platformKey);
        }

        // If not available, fallback to generic key.
        return applicationConfigurationMap.get(key);
    }

    /**
     * The typed getters all share valueForKey's platform override, and conversion of missing or
     * mistyped values is left to ValuesUtils.
     */
    public String stringForKey(String key) {
        return ValuesUtils.stringFromObject(this.valueForKey(key));
    }

    public int integerForKey(String key) {
        return ValuesUtils.integerFromObject(this.valueForKey(key));
    }

    public boolean booleanForKey(String key) {
        return ValuesUtils.booleanFromObject(this.valueForKey(key));
    }

    /**
     * Returns null for a missing or empty value instead of resolving placeholders; otherwise
     * placeholders are filled using URL encoding, with shouldEscape passed through.
     */
    private String urlForKey(String key, boolean shouldEscape) {
        String url = stringForKey(key);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return StringUtils.resolvedStringPlaceholders(url, StringUtils.EscapingMethod.URLEncode, shouldEscape);
    }


    /* * * Analytics * * */

    /* CAPPTAIN */
    public boolean analyticsCapptainEnabled() {
        // The enabled checks in this section only test that the required keys hold non-empty
        // strings; they do not validate the values.
        return !TextUtils.isEmpty(stringForKey(EXTERNAL_KEY + ".capptain.appID"));
    }

    public boolean isCapptainDebugEnabled() {return this.booleanForKey(EXTERNAL_KEY + ".capptain.debugEnabled");}

    public String capptainInitString() {
        String endPoint = stringForKey(EXTERNAL_KEY + ".capptain.endPoint");
        String appId = stringForKey(EXTERNAL_KEY + ".capptain.appID");
        String sdkKey = stringForKey(EXTERNAL_KEY + ".capptain.sdkKey");
        // Joins the endpoint, SDK key and app id, in that order, into one semicolon-separated
        // string of Name=value pairs.
        return String.format(Locale.getDefault(), "Endpoint=%s;SdkKey=%s;AppId=%s", endPoint, sdkKey, appId);
    }

    /* FACEBOOK */
    public boolean analyticsFacebookEnabled() {
        return !TextUtils.isEmpty(stringForKey(EXTERNAL_KEY + ".facebook.applicationID"));
    }

    public String facebookApplicationID() {
        return stringForKey(EXTERNAL_KEY + ".facebook.applicationID");
    }

    public String facebookDisplayName() {
        return stringForKey(EXTERNAL_KEY + ".facebook.displayName");
    }

    /* GOOGLE ANALYTICS */
    public boolean analyticsGoogleAnalyticsEnabled() {
        // The tracker setting may be a single string or a list of strings.
        Object trackerIDs = this.valueForKey(EXTERNAL_KEY + ".googleAnalytics.UA");
        if (trackerIDs == null) {
            return false;
        }
        // Any String counts as enabled without its content being checked; a list must be
        // non-empty, and any other type counts as disabled.
        if (trackerIDs instanceof String) {
            return true;
        }
        else if (trackerIDs instanceof List<?>) {
            return (((List<?>)trackerIDs).size() > 0);
        }

        return false;
    }

    /**
     * Always returns a new list, which is empty when the setting is absent or of another type.
     */
    public List<String> googleAnalyticsTrackerIDs() {
        List<String> trackerIDs =  new ArrayList<>();
        Object trackerIDsConfigValue = this.valueForKey(EXTERNAL_KEY + ".googleAnalytics.UA");
        if (trackerIDsConfigValue instanceof String) {
            trackerIDs.add((String)trackerIDsConfigValue);
        }
        else if (trackerIDsConfigValue instanceof List<?>) {
            // Unchecked cast: list elements are assumed to be strings and are copied as they are.
            List<String> GATrackerIDList = (List<String>)trackerIDsConfigValue;
            trackerIDs.addAll(GATrackerIDList);
        }
        return trackerIDs;
    }

    /* TUNE */

    public boolean isTuneTMAEnabled() { return this.booleanForKey(EXTERNAL_KEY + ".tune.turnOnTMA");}

    public boolean isTuneDebugEnabled() {
        return this.booleanForKey(EXTERNAL_KEY + ".tune.debugEnabled");
    }

    public boolean analyticsTuneEnabled() {
        String advertiserID = this.stringForKey(EXTERNAL_KEY + ".tune.advertiserID");
        String conversionKey = this.stringForKey(EXTERNAL_KEY + ".tune.conversionKey");
        // Both the advertiser ID and the conversion key are required.
        return (!TextUtils.isEmpty(advertiserID) && !TextUtils.isEmpty(conversionKey));
    }

    /* AppsFlyer */
    public boolean analyticsAppsFlyerEnabled() {
        return !TextUtils.isEmpty(stringForKey(EXTERNAL_KEY + ".appsFlyer.devKey"));
    }

    public String appsFlyerDevKey() {
        return stringForKey(EXTERNAL_KEY + ".appsFlyer.devKey");
    }

    /* * * Estimote * * */
    public boolean estimoteEnabled() {
        // Both the app ID and the token must be non-empty.
        return (!TextUtils.isEmpty(estimoteAppID()) && !TextUtils.isEmpty(estimoteAppToken()));
    }

    public String estimoteAppID() {
        return stringForKey(EXTERNAL_KEY + ".estimote.appID");
    }

    public String estimoteAppToken() {
        return stringForKey(EXTERNAL_KEY + ".estimote.appToken");
    }

    /* * * WeChat * * */

    public boolean isWeChatEnabled() {
        // Needs WeChat among the login methods reported by LoginManager, as well as an app ID.
        return LoginManager.sharedInstance().loginMethods().contains(LoginMethod.WECHAT) && !TextUtils.isEmpty(weChatAppID());
    }

    public String weChatAppID() {
        return this.stringForKey(EXTERNAL_KEY + ".wechat.appID");
    }

    /* * * Applications options * * */

    /* LICENSING */
    public boolean licensingEnabled() {return booleanForKey(PLATFORM_SUFFIX.substring(1) + ".enableLicensing");}
    public String licensingPublicKey() {return stringForKey(PLATFORM_SUFFIX.substring(1) + ".licensingPublicKey");}
    public byte[] licensingSalt(){
        // The salt is stored as comma-separated integers. For example, "12,-3,200" yields the
        // bytes 12, -3 and -56, since byteValue keeps only the low 8 bits. A non-numeric entry
        // throws NumberFormatException.
        String vals [] = stringForKey(PLATFORM_SUFFIX.substring(1) + ".salt").split(",");
        byte salt[] = new byte[vals.length];
        for(int i=0;i<vals.length; i++){
            salt[i] = Integer.valueOf(vals[i]).byteValue();
        }
        return salt;
    }

    public String dlcDate() {return stringForKey("dlc.dlcDate");}

    public boolean logNetwork() {
        // Production builds never log network traffic, whatever the configuration says.
        if (BuildType.currentBuildType() == BuildType.PRODUCTION)
            return false;

        return this.booleanForKey("logNetwork");
    }

    public String shareApplicationUrl() {
        return stringForKey("shareApplicationUrl");
    }

    public String updateApplicationUrl() {
        return this.stringForKey("updateApplicationUrl");
    }

    /* * * Server * * */

    public String serverApplicationID() {
        return this.stringForKey("server.applicationID");
    }

    public String serverScheme() {
        return this.stringForKey("server.scheme");
    }

    public String serverDomainUserData() {
        return this.stringForKey("server.domainUserData");
    }

    public String serverDomainContent() {
        return this.stringForKey("server.domainContent");
    }

    public String serverSecretKey() {
        return this.stringForKey("server.secretKey");
    }

    public String serverApiKey() {
        return this.stringForKey("server.apiKey");
    }

    /* * URLs * * */

    public String registrationUrl() {
        // Registration and lost-password URLs are resolved with shouldEscape false, while the
        // edition, login and help URLs pass true.
        return this.urlForKey("server.registrationUrl", false);
    }

    public String lostPasswordUrl() {
        return this.urlForKey("server.lostPasswordUrl", false);
    }

    public String editionUrlRaw() {
        return this.urlForKey("server.editionUrl", true);
    }
    
    /**
     * This asynchronous variant returns without ever invoking the callback if the URL is missing
     * or empty, so callers must not wait on it in that case.
     */
    public void editionUrl(Context context, StringUtils.PlaceholderCompletion callback) {
        String url = stringForKey("server.editionUrl");

        if (TextUtils.isEmpty(url)) {
            return;
        }
        
        // The two nulls are passed straight to StringUtils.resolvePlaceholdersAsync, and URL
        // encoding with escaping on matches editionUrlRaw.
        StringUtils.resolvePlaceholdersAsync(context, url, null, null, StringUtils.EscapingMethod.URLEncode, true, callback);
    }
    
    public String loginUrl() {
        return this.urlForKey("server.loginUrl", true);

    }

    public String loginScormHelpUrl(){
        return this.urlForKey("login.scormHelpUrl", true);
    }
    /* * Options * */

    public boolean resetCredentialsEnabled() {
        // Reads login.forgottenPasswordEnabled, a key name that differs from the method name.
        return this.booleanForKey("login.forgottenPasswordEnabled");
    }

    public boolean disableVideoStreaming() {
        return this.booleanForKey("options.disableVideoStreaming");
    }

    public boolean disableSocialApi() {
        return this.booleanForKey("options.disableSocialApi");
    }

    public String contactMail() {
        return this.stringForKey("options.mail.contact");
    }

    public String helpUrl(){
        return this.stringForKey("options.help.url");
    }

    public boolean guestEnabled() {
        return this.booleanForKey("login.guestEnabled");
    }

    public int sessionExpirationDelay() {
        return this.integerForKey("login.sessionExpirationDelay");
    }

    /**
     * Reads login.method as one string, while loginMethods below also accepts a list for the same
     * key.
     */
    public LoginMethod loginMethod() {
        return LoginMethod.fromString(this.stringForKey("login.method"));
    }
    public List<LoginMethod> loginMethods() {
        // A string yields one method, a list yields one per element in order, and any other value
        // yields an empty list.
        Object value = this.valueForKey("login.method");
        List<LoginMethod> loginMethods = new ArrayList<>();

        if (value instanceof String){
            loginMethods.add(LoginMethod.fromString((String) value));
        }
        else if (value instanceof List<?>) {
            // Unchecked cast: each element must be a String, or the loop throws
            // ClassCastException.
            List<String> loginMethodsList = (List<String>) value;
            for(String loginMethod: loginMethodsList){
                loginMethods.add(LoginMethod.fromString(loginMethod));
            }
        }
        return loginMethods;
    }

    /**
     * Rebuilds the list from the configuration on every call.
     */
    public boolean hasLoginMethod( LoginMethod loginMethod){
        return this.loginMethods().contains(loginMethod);
    }


}
