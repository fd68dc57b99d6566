/*
 * Sets up process-wide state before any activity runs. It stores itself in a static field,
 * initializes preferences, login, storage, the server connection, configuration, Realm databases,
 * localization, styles and parsers, and registers fixed sets of strategies and actions with
 * several shared managers. The order matters because later steps read from managers set up
 * earlier: colors come from StyleManager, and asset migration asks ConfigurationManager about
 * multi-training. A POPULATE build stops after parser setup and rebuilds the database instead.
 * Otherwise startup goes on to colors, Firebase, analytics, push, billing, images and the TLS
 * provider. Sound, drawable, billing and Realm resources are released on low memory or
 * termination, and moves to the foreground are reported as an analytics event.
 */
package com.cylelix.lom;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.FirebaseApp;
import com.galrora.colorUtils.ColorUtils;
import com.pushwoosh.Pushwoosh;
import com.pushwoosh.exception.PushwooshException;
import com.cylelix.framework.utils.FileUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.data.ActivitiesTracker;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.SessionDataManager;
import com.cylelix.lom.data.blockUtils.BlocksActionsManager;
import com.cylelix.lom.data.blockUtils.actions.OpenDocumentBlockAction;
import com.cylelix.lom.data.blockUtils.actions.OpenURLBlockAction;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.players.audio.SoundEffectManager;
import com.cylelix.lom.players.browser.BrowserActionsManager;
import com.cylelix.lom.players.browser.actions.AutoLoginBrowserAction;
import com.cylelix.lom.players.browser.actions.CloseBrowserAction;
import com.cylelix.lom.players.browser.actions.EmailConfirmationBrowserAction;
import com.cylelix.lom.players.browser.actions.OpenURLBrowserAction;
import com.cylelix.lom.players.browser.actions.OpenURLDeeplinkBrowserAction;
import com.cylelix.lom.players.browser.actions.PluginScreeenTakePictureBrowserAction;
import com.cylelix.lom.players.browser.actions.RefreshProfileBrowserAction;
import com.cylelix.lom.players.browser.actions.SamlLogoutBrowserAction;
import com.cylelix.lom.players.browser.actions.SendMailBrowserAction;
import com.cylelix.lom.players.browser.actions.ShowTosBrowserAction;
import com.cylelix.lom.players.browser.actions.TosAcceptedBrowserAction;
import com.cylelix.lom.players.browser.actions.TosDeclinedBrowserAction;
import com.cylelix.lom.serverConnection.ServerConnection;
import com.cylelix.lom.utils.ApplicationStateTracker;
import com.cylelix.lom.utils.DebugUtils;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.LoginManager;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.analytics.strategies.EventsTrackingManagerStrategyAppsFlyer;
import com.cylelix.lom.utils.analytics.strategies.EventsTrackingManagerStrategyCapptain;
import com.cylelix.lom.utils.analytics.strategies.EventsTrackingManagerStrategyCrashlytics;
import com.cylelix.lom.utils.analytics.strategies.EventsTrackingManagerStrategyFacebook;
import com.cylelix.lom.utils.analytics.strategies.EventsTrackingManagerStrategyFirebase;
import com.cylelix.lom.utils.analytics.strategies.EventsTrackingManagerStrategyGoogleAnalytics;
import com.cylelix.lom.utils.analytics.strategies.EventsTrackingManagerStrategyTune;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.ParsersConfigurator;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.databaseGeneration.DatabaseGeneration;
import com.cylelix.lom.utils.factories.CardFragmentFactory;
import com.cylelix.lom.utils.inAppBilling.InAppBillingManager;
import com.cylelix.lom.utils.inAppBilling.StoreManager;
import com.cylelix.lom.utils.inAppBilling.strategies.StoreManagerStrategyDefault;
import com.cylelix.lom.utils.inAppBilling.strategies.StoreManagerStrategyFLF;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.nearables.NearablesManager;
import com.cylelix.lom.utils.platformMigration.PlatformMigrationManager;
import com.cylelix.lom.utils.preferences.PreferencesUtils;
import com.cylelix.lom.utils.typefaces.TypefacesManager;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.date.UnlockConditionManagerStrategyDate;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.demo.UnlockConditionManagerStrategyDemo;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.live.UnlockConditionManagerStrategyLiveSession;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.nearable.UnlockConditionManagerStrategyNearable;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.pinCode.UnlockConditionManagerStrategyPin;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.purchase.UnlockConditionManagerStrategyPurchase;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.regular.UnlockConditionManagerStrategyDefault;
import com.cylelix.lom.utils.unlockConditionManager.UnlockConditionManager;
import com.cylelix.lom.wsTom.OkHttpProvider;
import com.cylelix.modules.appLife.AppLife;

import io.realm.Realm;

import java.io.File;

import rx_activity_result2.RxActivityResult;

public class LOMCoreApplication extends Application implements ApplicationStateTracker.Listener {

    /**
     * Public and writable from anywhere. LoginActivity sets it to null when the user backs out of
     * login, so code reading it must handle null.
     */
    public static Runnable launchRunnable;
    /**
     * Assigned in the constructor, so get() returns this object once the platform has created the
     * application. It is typed as Application, so callers need a cast to reach
     * getApplicationStateTracker().
     */
    private static Application instance;
    /**
     * Created in onCreate with this object passed in, and null before that.
     */
    private ApplicationStateTracker applicationStateTracker;

    public LOMCoreApplication() {
        super();
        instance = this;
    }

    public static Application get() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate, so their classes can be loaded during
        // startup. It follows super.attachBaseContext because it needs the base context.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        AppLife.init(this);

        //VectorDrawableCompat support
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        applicationStateTracker = new ApplicationStateTracker(this);
        RxActivityResult.register(this);

        // Runs synchronously, before LogUtils.configure() below
        cleanupTemporaryFiles();
        DebugUtils.clearDebugFolder(this);

        PreferencesUtils.initialize(getApplicationContext());
        LoginManager.sharedInstance().initialize();
        RealmManager.initialize(this);
        FileUtils.sharedInstance().initialize(this);
        ServerConnection.initialize(this);
        LogUtils.configure(getString(R.string.app_name_override), false);

        // Must come before checkForApplicationUpgrade, whose asset migration calls
        // multiTrainingEnabled() on this manager.
        ConfigurationManager.initialize(this);

        CardFragmentFactory.initialize(this);
        // These calls run on every launch before any UI appears, filling the unlock, block,
        // browser and store managers with fixed sets of handlers.
        registerUnlockConditionStrategies();
        registerBlockActions();
        registerBrowserActions();
        registerInAppPurchaseStrategies();


        // inits default realm and other utils
        Realm.init(this);

        // Realm.init must run before any Realm is opened, so openRealms has to stay after it.
        RealmManager.sharedInstance().openRealms();

        // generateDatabase calls this a second time, after the realms are wiped.
        LocalizationManager.initialize();

        StyleManager.initialize(this);
        TypefacesManager.initialize(this);

        ParsersConfigurator.configureParsers();

        // POPULATE builds end here: they rebuild the database, call super.onCreate and return. In
        // that build colors, Firebase, analytics, nearables, sounds, upgrade checks, migration,
        // billing, Fresco, Pushwoosh and the TLS provider are never set up.
        if (BuildType.currentBuildType() == BuildType.POPULATE) {
            generateDatabase();
            super.onCreate();
            return;
        }
        //Register dynamic colors
        ColorUtils.registerColor("clear", Color.TRANSPARENT);
        // Reads StyleManager's color variables, so it must follow StyleManager.initialize. The
        // transparent "clear" entry is registered just before.
        ColorUtils.registerColors(StyleManager.sharedInstance().getColorVariables());

        //Firebase
        FirebaseApp.initializeApp(this);

        configureAnalytics(this);

        NearablesManager.initialize(this);
        SoundEffectManager.sharedInstance().initialize();

        // Runs after configuration and Realm setup. On a fresh install the stored version defaults
        // to 0, so the upgrade path also runs on first launch.
        checkForApplicationUpgrade();

        PlatformMigrationManager.sharedInstance().executeMigrationIfNeeded();

        InAppBillingManager.initialize(this);
        configureFresco(this);

        configurePushwoosh();

        // installIfNeeded runs synchronously on the main thread, so startup waits for the provider
        // update to finish.
        installMissingTLSSupport();
        super.onCreate();

    }

    /**
     *
     * Updates the security provider through Google Play Services to add missing TLS support.
     *
     */
    private void installMissingTLSSupport() {
        try {
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException gpsRepairableE) {
            // A repairable failure posts a system notification carrying the status code so the
            // user can fix Play Services. Startup continues in both failure cases.
            GoogleApiAvailability.getInstance().showErrorNotification(this, gpsRepairableE.getConnectionStatusCode());
        } catch (GooglePlayServicesNotAvailableException gpsNotAvailableE) {
            // Thrown when Google Play Services is not available.
        }
    }

    @Override
    public void onLowMemory() {
        // Gives back memory from sound effects and the drawable cache. Realm and billing stay
        // open.
        SoundEffectManager.sharedInstance().release();
        DrawableUtils.clearDrawableCache();
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        // The platform calls onTerminate only in emulated processes, not on production devices, so
        // this cleanup cannot be counted on to run.
        InAppBillingManager.sharedInstance().release();
        SoundEffectManager.sharedInstance().release();
        RealmManager.sharedInstance().closeRealms();
        super.onTerminate();
    }

    public ApplicationStateTracker getApplicationStateTracker() {
        return applicationStateTracker;
    }

    /**
     * Re-runs analytics setup and drops the cached SessionDataManager instance, so both are
     * rebuilt from the current configuration.
     */
    public void updateApplicationConfigurationDependantClasses() {
        configureAnalytics(this);
        SessionDataManager.resetSharedInstance();
    }

    private void generateDatabase() {
        // wipes out the current default realm
        RealmManager.sharedInstance().deleteRealms();
        // Opens only the default realm, unlike openRealms in onCreate, so generation writes into
        // the freshly deleted default realm.
        RealmManager.sharedInstance().openDefaultRealm();

        // This is the second call; onCreate already made one before this method ran.
        LocalizationManager.initialize();

        // Success or failure is only logged. onCreate then finishes normally in both cases.
        if (DatabaseGeneration.generateDatabase(this)) {
            LogUtils.d(this.getClass().getSimpleName(), "Database generation was successful \\o/");
        } else {
            LogUtils.e(this.getClass().getSimpleName(), "Errors occurred during database generation");
        }
    }

    public void configureFresco(Context context) {
        // Builds Fresco's image pipeline on an OkHttp client taken from OkHttpProvider, so image
        // downloads use that client's configuration.
        Fresco.initialize(context,
                OkHttpImagePipelineConfigFactory
                        .newBuilder(context, OkHttpProvider.INSTANCE.configureForFresco(OkHttpProvider.INSTANCE.safeOkHttpClientBuilder()))
                        .build());

        // Hides Fresco's own log output below error level.
        FLog.setMinimumLoggingLevel(FLog.ERROR);
    }

    public void configureAnalytics(Context context) {
        // Called from onCreate and again from updateApplicationConfigurationDependantClasses. Each
        // call creates seven new strategy objects and registers them, then initializes the
        // strategies and updates the installation UUID.
        ActivitiesTracker.INSTANCE.initializeTracker(context);

        EventsTrackingManager.sharedInstance().registerStrategy(new EventsTrackingManagerStrategyCrashlytics());
        EventsTrackingManager.sharedInstance().registerStrategy(new EventsTrackingManagerStrategyTune());
        EventsTrackingManager.sharedInstance().registerStrategy(new EventsTrackingManagerStrategyCapptain());
        EventsTrackingManager.sharedInstance().registerStrategy(new EventsTrackingManagerStrategyFacebook());
        EventsTrackingManager.sharedInstance().registerStrategy(new EventsTrackingManagerStrategyGoogleAnalytics());
        EventsTrackingManager.sharedInstance().registerStrategy(new EventsTrackingManagerStrategyFirebase());
        EventsTrackingManager.sharedInstance().registerStrategy(new EventsTrackingManagerStrategyAppsFlyer());
        EventsTrackingManager.sharedInstance().initializeStrategies(context);
        EventsTrackingManager.sharedInstance().updateInstallationUUID();
    }

    private void registerBlockActions() {

        // Block actions are keyed by the code each action reports through actionCode().
        BlocksActionsManager.Action openURLBlockAction = new OpenURLBlockAction();
        BlocksActionsManager.sharedInstance().registerAction(openURLBlockAction.actionCode(), openURLBlockAction);

        BlocksActionsManager.Action openDocumentBlockAction = new OpenDocumentBlockAction();
        BlocksActionsManager.sharedInstance().registerAction(openDocumentBlockAction.actionCode(), openDocumentBlockAction);
    }

    private void registerBrowserActions() {
        // Browser actions are registered without an explicit key. Only the two URL actions receive
        // this application as their context.
        BrowserActionsManager.sharedInstance().registerAction(new OpenURLBrowserAction(this));
        BrowserActionsManager.sharedInstance().registerAction(new OpenURLDeeplinkBrowserAction(this));
        BrowserActionsManager.sharedInstance().registerAction(new SendMailBrowserAction());
        BrowserActionsManager.sharedInstance().registerAction(new AutoLoginBrowserAction());
        BrowserActionsManager.sharedInstance().registerAction(new RefreshProfileBrowserAction());
        BrowserActionsManager.sharedInstance().registerAction(new CloseBrowserAction());
        BrowserActionsManager.sharedInstance().registerAction(new SamlLogoutBrowserAction());
        BrowserActionsManager.sharedInstance().registerAction(new ShowTosBrowserAction());
        BrowserActionsManager.sharedInstance().registerAction(new TosAcceptedBrowserAction());
        BrowserActionsManager.sharedInstance().registerAction(new TosDeclinedBrowserAction());
        BrowserActionsManager.sharedInstance().registerAction(new EmailConfirmationBrowserAction());
        BrowserActionsManager.sharedInstance().registerAction(new PluginScreeenTakePictureBrowserAction());
    }

    private void registerInAppPurchaseStrategies() {
        // Two store strategies are registered, the default one followed by the FLF one.
        StoreManager.sharedInstance().registerStoreStrategy(new StoreManagerStrategyDefault());
        StoreManager.sharedInstance().registerStoreStrategy(new StoreManagerStrategyFLF());
    }

    private void registerUnlockConditionStrategies() {
        // Seven unlock strategies are registered in this fixed order on each launch.
        UnlockConditionManager.sharedInstance().registerStrategy(new UnlockConditionManagerStrategyDefault());
        UnlockConditionManager.sharedInstance().registerStrategy(new UnlockConditionManagerStrategyDate());
        UnlockConditionManager.sharedInstance().registerStrategy(new UnlockConditionManagerStrategyNearable());
        UnlockConditionManager.sharedInstance().registerStrategy(new UnlockConditionManagerStrategyPin());
        UnlockConditionManager.sharedInstance().registerStrategy(new UnlockConditionManagerStrategyPurchase());
        UnlockConditionManager.sharedInstance().registerStrategy(new UnlockConditionManagerStrategyLiveSession());
        UnlockConditionManager.sharedInstance().registerStrategy(new UnlockConditionManagerStrategyDemo());
    }

    private void cleanupTemporaryFiles() {
        // getExternalFilesDir returns null when shared storage is unavailable, hence the null
        // check. The whole tempFolder is deleted so each launch starts without leftovers.
        File file = this.getExternalFilesDir("tempFolder");
        if (file != null && file.exists()) {
            FileUtils.deleteFile(file);
        }
    }

    private void configurePushwoosh() {
        // Registration is skipped when the app id string resource is empty, so builds without an
        // id never register for push.
        if (!TextUtils.isEmpty(getString(R.string.pushwoosh_app_id))) {
            // Pushwoosh configuration with app_id is to be added to app's resources file.
            Pushwoosh.getInstance().registerForPushNotifications(result -> {
                // The callback logs the device token on success, or logs the message and stack
                // trace on failure. Nothing is retried.
                if (result.isSuccess()) {
                    String token = result.getData();
                    LogUtils.d("Pushwoosh", "Application registered for push notifications: " + token);
                } else {
                    PushwooshException exception = result.getException();
                    LogUtils.e("Pushwoosh", "Error while registering to push: " + exception.getMessage());
                    exception.printStackTrace();
                }
            });
        }
    }

    private void checkForApplicationUpgrade() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Example: a fresh install reads the default 0, and since 0 != 2, onApplicationUpgrade(0,
        // 2) runs and 2 is stored. Later launches read 2 and skip the upgrade. Raising
        // currentVersion to 3 would trigger one more migration on every existing install.
        int savedVersion = prefs.getInt("APPVERSION", 0);
        int currentVersion = 2;

        if (currentVersion != savedVersion) {
            onApplicationUpgrade(savedVersion, currentVersion);
        }

        // Written after the upgrade step on every launch, so each version change triggers the
        // migration once. apply() saves in the background.
        prefs.edit().putInt("APPVERSION", currentVersion).apply();
    }

    private void onApplicationUpgrade(int oldVersion, int newVersion) {
        // Asset migration is skipped for POPULATE builds. In that build onCreate also returns
        // before it reaches the upgrade check.
        if (BuildType.currentBuildType() == BuildType.POPULATE) {
            return;
        }

        // oldVersion and newVersion are not consulted; any version change runs the same asset
        // migration.
        migrateAssetsDataFiles();
    }

    private void migrateAssetsDataFiles() {
        // Only single-training setups migrate, using the assets of Training.currentTraining().
        // With multi-training enabled, nothing is migrated here.
        if (!ConfigurationManager.sharedInstance().multiTrainingEnabled()) {
            AssetsManager assetsManager = AssetsManager.Companion.forTraining(Training.currentTraining());
            assetsManager.migrateAssetsJsonOnApplicationUpdate(LOMCoreApplication.this);
        }

    }

    /**
     * {@link ApplicationStateTracker.Listener#onApplicationGoesToForeground()}
     */
    @Override
    public void onApplicationGoesToForeground() {
        // Reports each move to the foreground under the "Application" category. The other three
        // listener callbacks do nothing.
        EventsTrackingManager.sharedInstance().trackEvent("ApplicationGoesToForeground", "Application");
    }

    /**
     * {@link ApplicationStateTracker.Listener#onApplicationGoesToBackground()}
     */
    @Override
    public void onApplicationGoesToBackground() {

    }

    /**
     * {@link ApplicationStateTracker.Listener#onApplicationStarted()}
     */
    @Override
    public void onApplicationStarted() {

    }

    /**
     * @see ApplicationStateTracker.Listener#onApplicationFinished()
     */
    @Override
    public void onApplicationFinished() {

    }
}
