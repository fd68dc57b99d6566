/*
 * Gives the string names of application settings, grouped by server, store and licensing, login,
 * third-party services, downloadable content, default account, options and logging. Nothing here
 * reads or holds setting values; each constant is only a name to look a value up by, so the quoted
 * string, not the Java name, is what has to match the stored data.
 */
package com.cylelix.lom.utils.configurationManager;

/**
 * The private constructor keeps the class from being instantiated, and every field is static, so
 * callers write AppConfigKeys.NAME directly.
 */
public class AppConfigKeys
{

    /*
        Private
    */

    private AppConfigKeys()
    {

    }

    /*
        Defines
    */

    // Server
    public static final String SERVER_REGISTRATION_URL = "server.registrationUrl";
    /**
     * As compile-time constants these strings are copied into each class that uses them, so after
     * changing one, those classes must be recompiled or they keep the old text.
     */
    public static final String SERVER_LOGIN_URL = "server.loginUrl";
    public static final String SERVER_LOST_PASSWORD_URL = "server.lostPasswordUrl";
    public static final String SERVER_DOMAIN_CONTENT = "server.domainContent";
    public static final String SERVER_DOMAIN_USER_DATA = "server.domainUserData";
    public static final String SERVER_EDITION_URL = "server.editionUrl";
    public static final String SERVER_APPLICATION_ID = "server.applicationID";
    public static final String SERVER_API_KEY = "server.apiKey";
    /**
     * This and the API key above name settings only; the key values themselves are not held in
     * this class.
     */
    public static final String SERVER_SECRET_KEY = "server.secretKey";
    public static final String SERVER_SCHEME = "server.scheme";

    // Update
    public static final String UPDATE_APPLICATION_URL = "updateApplicationUrl";
    /**
     * Unlike the server and login names, this and UPDATE_APPLICATION_URL carry no dotted group
     * prefix.
     */
    public static final String SHARE_APPLICATION_URL = "shareApplicationUrl";

    public static final String ANDROID_SALT = "android.salt";
    public static final String ANDROID_LICENSING_PUBLIC_KEY = "android.licensingPublicKey";
    public static final String ANDROID_ENABLE_LICENSING = "android.enableLicensing";

    // Login
    public static final String LOGIN_METHOD = "login.method";
    public static final String LOGIN_SESSION_EXPIRATION_DELAY = "login.sessionExpirationDelay";
    public static final String LOGIN_FORGOTTEN_PASSWORD_ENABLED = "login.forgottenPasswordEnabled";
    public static final String LOGIN_GUEST_ENABLED = "login.guestEnabled";
    public static final String LOGIN_SCORM_HELP_URL = "login.scormHelpUrl";

    // External
    public static final String EXTERNAL_FACEBOOK_DISPLAY_NAME = "external.facebook.displayName";
    public static final String EXTERNAL_FACEBOOK_APPLICATION_ID = "external.facebook.applicationID";
    public static final String EXTERNAL_FABRIC_ID = "external.fabricID";
    /**
     * The stored name ends in "UA", not "ID", so lookups must use the string as written.
     */
    public static final String EXTERNAL_GOOGLE_ANALYTICS_ID = "external.googleAnalytics.UA";

    public static final String EXTERNAL_TUNE_ADVERTISER_ID = "external.tune.advertiserID";
    public static final String EXTERNAL_TUNE_CONVERSION_KEY = "external.tune.conversionKey";
    public static final String EXTERNAL_TUNE_DEBUG_ENABLED = "external.tune.debugEnabled";
    public static final String EXTERNAL_TUNE_TURN_ON_TMA = "external.tune.turnOnTMA";

    public static final String EXTERNAL_ESTIMOTE_APP_ID = "external.estimote.appID";
    public static final String EXTERNAL_ESTIMOTE_APP_TOKEN = "external.estimote.appToken";

    /**
     * The stored name says "appID" although the constant says APPLICATION_ID.
     */
    public static final String EXTERNAL_WECHAT_APPLICATION_ID = "external.wechat.appID";

    public static final String EXTERNAL_CAPPTAIN_SDK_KEY = "external.capptain.sdkKey";
    public static final String EXTERNAL_CAPPTAIN_ENDPPOINT = "external.capptain.endPoint";
    public static final String EXTERNAL_CAPPTAIN_APP_ID = "external.capptain.appID";
    public static final String EXTERNAL_CAPPTAIN_DEBUG_ENABLED = "external.capptain.debugEnabled";

    public static final String EXTERNAL_APPS_FLYER_DEV_KEY = "external.appsFlyer.devKey";

    // DLC
    public static final String DLC_DATE = "dlc.dlcDate";

    // Default account
    public static final String DEFAULT_ACCOUNT_LOGIN = "defaultAccount.login";
    /**
     * Names the default account's settings only; no login or password value lives here.
     */
    public static final String DEFAULT_ACCOUNT_PASSWORD = "defaultAccount.password";

    // Options
    public static final String OPTIONS_DISABLE_VIDEO_STREAMING = "options.disableVideoStreaming";
    public static final String OPTIONS_DISABLE_SOCIAL_API = "options.disableSocialApi";
    public static final String OPTIONS_HELP_URL = "options.help.url";
    public static final String OPTIONS_MAIL_CONTACT = "options.mail.contact";

    // Log
    public static final String LOG_NETWORK = "logNetwork";
}
