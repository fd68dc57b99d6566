/*
 * Base class for the app's main screen, driven mostly by EventBus events and server refreshes.
 * Each resume checks login and instance state, then licensing, access and terms of service. It
 * then refreshes server data, registers the push token, listens for connectivity and replays any
 * event that arrived while the activity was stopped. Navigation events become fragment
 * transactions on the root, modal or drawer containers. Update events either apply, defer or
 * report training content updates. A queue of message dialogs is shown one at a time, and only
 * while `pendingTrainingUpdate` is false, no "dialog" fragment is shown and the current fragment
 * allows popups. Subclasses supply the layout, the action bar update, the header toggle and the
 * rule for when an update may be applied.
 */
package com.cylelix.lom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appsflyer.AppsFlyerLib;
import com.badlogic.gdx.backends.android.SequenceGdxFragment;
import com.github.pwittchen.reactivenetwork.library.rx2.ConnectivityPredicate;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.google.firebase.iid.FirebaseInstanceId;
import com.cylelix.framework.platform.IntentUtils;
import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.DialogUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.data.SessionDataManager;
import com.cylelix.lom.data.dataUpdate.UpdateManager;
import com.cylelix.lom.data.dataUpdate.UpdateType;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.TrainingCategory;
import com.cylelix.lom.data.model.impl.TrainingUpdate;
import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.InstallDialogType;
import com.cylelix.lom.data.types.SequenceType;
import com.cylelix.lom.dialogs.install.InstallDialogFragment;
import com.cylelix.lom.events.AppBackgroundEvent;
import com.cylelix.lom.events.AppForegroundEvent;
import com.cylelix.lom.events.BluetoothActivationEvent;
import com.cylelix.lom.events.IntentEvent;
import com.cylelix.lom.events.LaunchIntentEvent;
import com.cylelix.lom.events.NavigationEvent;
import com.cylelix.lom.events.PushReceivedEvent;
import com.cylelix.lom.events.SessionExpiredEvent;
import com.cylelix.lom.events.UpdateEvent;
import com.cylelix.lom.events.accountReminder.AccountReminderEvent;
import com.cylelix.lom.events.login.TrainingProgressSyncEvent;
import com.cylelix.lom.events.login.UILogoutUserEvent;
import com.cylelix.lom.events.login.UserLoginSuccessEvent;
import com.cylelix.lom.events.login.UserProfileUpdatedEvent;
import com.cylelix.lom.events.tos.TosAcceptedEvent;
import com.cylelix.lom.events.tos.TosDeclinedEvent;
import com.cylelix.lom.home.ActionBarController;
import com.cylelix.lom.sequences.SequenceFragment;
import com.cylelix.lom.utils.LoginManager;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.StatusBarUtils;
import com.cylelix.lom.utils.Utils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.authentication.AuthTokenManager;
import com.cylelix.lom.utils.avatar.AvatarManager;
import com.cylelix.lom.utils.backstack.BackstackManager;
import com.cylelix.lom.utils.backstack.CustomHomeBackstackManager;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.deeplink.DeeplinkManager;
import com.cylelix.lom.utils.factories.SequenceFragmentFactory;
import com.cylelix.lom.utils.inAppBilling.InAppBillingManager;
import com.cylelix.lom.utils.instancesManager.InstancesManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.messages.MessageDescription;
import com.cylelix.lom.utils.messages.MessageQueue;
import com.cylelix.lom.utils.notifications.NotificationManager;
import com.cylelix.lom.utils.notifications.TipsManager;
import com.cylelix.lom.utils.notifications.TrainingPathNotificationsManager;
import com.cylelix.lom.utils.openUrl.OpenUrlManager;
import com.cylelix.lom.utils.preferences.PreferencesUtils;
import com.cylelix.lom.utils.push.PushManager;
import com.cylelix.lom.utils.session.SessionManager;
import com.cylelix.lom.utils.sharingManager.SharingManager;
import com.cylelix.lom.utils.tos.ToSManager;
import com.cylelix.lom.views.accountReminder.AccountReminderDialogView;
import com.cylelix.lom.wsTom.services.api.Authentication;
import com.cylelix.lom.wsTom.services.api.Home;
import com.cylelix.lom.wsTom.services.api.PushToken;
import com.cylelix.lom.wsTom.services.api.Skills;
import com.cylelix.lom.wsTom.services.api.TOS;
import com.cylelix.lom.wsTom.services.api.Trainings;
import com.cylelix.lom.wsTom.services.api.UserProfile;
import com.cylelix.lom.wsTom.tools.ModelHelper;
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * Subclasses must provide getLayout, updateActionBar, showHeader and canApplyUpdate. Everything
 * else, including event handling and navigation, is shared here. Fragment callbacks from
 * SequenceGdxFragment land on this activity.
 */
public abstract class AbstractMainActivity extends AbstractActivity implements SequenceGdxFragment.Callbacks {

    //region Constants
    protected static final String TAG = AbstractMainActivity.class.getSimpleName();
    /**
     * Request code for the Bluetooth enable prompt. onActivityResult turns the result into a
     * BluetoothActivationEvent that carries true only for RESULT_OK.
     */
    protected static final int BLUETOOTH_ENABLE_REQUEST_CODE = 1001;

    /**
     * Static, so one handler is shared by every instance. It runs the delayed session check,
     * deeplink options, update and logout dialogs, and the launch action. The drawer retry in
     * handleNavigationEvent uses the drawer's own postDelayed instead.
     */
    protected static Handler handler = new Handler();
    //endregion

    //region View bindings

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    /**
     * End-side drawer panel. configureNavigationDrawer sets its width and background, and Drawer
     * navigation events place their fragment here.
     */
    @BindView(R.id.right_panel)
    FrameLayout rightPanel;

    /**
     * Container for the account reminder overlay, which showAccountReminderIfNeeded adds and
     * hideAccountReminderIfNeeded removes.
     */
    @BindView(R.id.account_reminder_layout)
    FrameLayout accountReminderLayout;

    /**
     * Returned by getRootView; the account reminder view blurs it behind itself.
     */
    @BindView(R.id.main_layout)
    LinearLayout mainLayout;
    //endregion

    //region Properties
    protected ActionBarController actionBarController;

    /**
     * Set when an UpdateAvailable event arrives and canApplyUpdate() refuses. While it is true,
     * canDisplayMessage returns false, so queued popups wait. Only completePendingTrainingUpdate
     * clears it.
     */
    protected boolean pendingTrainingUpdate = false;
    /**
     * True while a chain of queued message dialogs is running, so enqueue events do not start a
     * second chain. displayNextEnqueuedMessage resets it once the queue is empty.
     */
    protected boolean flushingMessages = false;

    /**
     * True from the end of the checks in onResume until onStop. While it is false,
     * onEventMainThread stores events instead of handling them.
     */
    protected boolean running;
    /**
     * Holds a single event, so when several arrive while stopped, only the latest one is replayed
     * on resume.
     */
    protected Object lastReceivedEvent;

    protected LocalizationManager localization;
    /**
     * Created in startListeningForConnectivity on each resume and disposed in onStop.
     */
    private Disposable networkSubscription;
    protected LicenseChecker licenceChecker;
    /**
     * -1 means no version is waiting. The TosAcceptedEvent handler sends an acceptance only when
     * this differs from -1, then resets it to -1.
     */
    private int currentTOSVersion = -1;

    /**
     * Picked in onCreate from hasCustomHome; it takes over back presses.
     */
    private BackstackManager backStackManager;
    //endregion

    //region Activity Implementation
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The base class runs first. In the code below, the layout must be set before
        // ButterKnife.bind, and bind must run before any use of the bound drawer and panel views.
        super.onCreate(savedInstanceState);

        UIUtils.resetOrientation(this);
        setContentView(getLayout());
        ButterKnife.bind(this);

        // The status bar takes the navbar background colour from the style configuration before
        // the action bar controller is built.
        StatusBarUtils.colorStatusBar(this, StyleManager.sharedInstance().colorForKey("navbar.background"));
        actionBarController = new ActionBarController(this);
        localization = LocalizationManager.sharedInstance();

        // Restores purchases only when in-app purchase is enabled in the configuration.
        if (ConfigurationManager.sharedInstance().isInAppPurchaseEnabled()) {
            InAppBillingManager.sharedInstance().restorePurchases();
        }

        // Every back stack change refreshes the action bar and may start the message queue. This
        // lets popups appear as soon as a fragment that allows them comes on top.
        getSupportFragmentManager().addOnBackStackChangedListener(this::updateActionBarAndMessages);
        // The drawer starts locked closed, so it cannot be swiped open; only Drawer navigation
        // events open it. drawerListener unlocks it while it is open.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        configureNavigationDrawer();
        // With a custom home, back presses go through CustomHomeBackstackManager instead of the
        // default BackstackManager.
        if (ConfigurationManager.sharedInstance().hasCustomHome()) {
            backStackManager = new CustomHomeBackstackManager();
        } else {
            backStackManager = new BackstackManager();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the AppBackgroundEvent posted in onStop.
        EventBus.getDefault().post(new AppForegroundEvent());
    }

    @Override
    public void onResume() {
        super.onResume();

        // showLoginIfNeeded returns true when the instance code is null, in which case it logs
        // out, or when login is required, guests are not allowed and no user is logged in, in
        // which case it shows the intro or login and finishes. Either way nothing below runs and
        // running stays false.
        if (showLoginIfNeeded()) return; // user needs to be logged, will restart MainActivity later, exit immediately

        checkLicence();

        Utils.checkDLC(this);
        checkAccess();

        // Set before the replay below, because onEventMainThread would otherwise store the event
        // again instead of handling it.
        running = true;

        // Execute any event that happened while we were not running
        if (lastReceivedEvent != null) {
            // The stored event goes through the same dispatcher as a live one, then is cleared so
            // it is not replayed on the next resume.
            this.onEventMainThread(lastReceivedEvent);
            lastReceivedEvent = null;
        }

        // Pending alarms are cancelled while the app is in the foreground; onStop registers tips
        // and training path notifications again.
        NotificationManager.sharedInstance().cancelAllAlarms(getApplicationContext());
        TipsManager.sharedInstance().refreshTips();

        // TextUtils.isEmpty also catches an empty code that passed the null check in
        // showLoginIfNeeded. In that case the ToS check, server refresh, push token, connectivity
        // listener, action bar refresh, account reminder and session check are all skipped.
        if (TextUtils.isEmpty(InstancesManager.sharedInstance().currentInstanceCode())) return;
        showTosIfNeeded();

        refreshServerData();

        UnlockCondition.checkDateUnlockConditions();

        // Studiousness is only recomputed when there is a logged learner or no login is needed.
        if (LoginManager.sharedInstance().userLogged() || !LoginManager.sharedInstance().loginRequired()) {

            Realm r = RealmManager.sharedInstance().getDefaultRealm();
            // Realm writes must happen inside a write transaction, so the update below is wrapped
            // in begin and commit on the default realm.
            r.beginTransaction();

            Learner.currentLearner(r).refreshLearnerStudiousness(r);

            r.commitTransaction();
        }

        sendPushTokenToServer();
        startListeningForConnectivity();

        // The back stack listener fires only on changes, so the action bar and queued messages are
        // refreshed here explicitly on every resume.
        updateActionBarAndMessages();

        // Uses activityOnBackgroundTime from the last onPause to decide whether the reminder is
        // due.
        this.showAccountReminderIfNeeded();

        // Check the session after a short delay
        handler.postDelayed(() -> SessionManager.INSTANCE.checkForSessionExpiration(this, this.options), 2000);
    }

    /**
     * Wall-clock milliseconds of the last onPause. It stays -1 until the first pause, which keeps
     * the account reminder from showing on the first resume.
     */
    private long activityOnBackgroundTime = -1;

    @Override
    protected void onPause() {
        this.activityOnBackgroundTime = System.currentTimeMillis();
        super.onPause();
    }

    private void configureNavigationDrawer() {
        // The listener is removed before it is added because this method runs in onCreate and on
        // every configuration change; without the removal it would be registered once per call.
        drawerLayout.removeDrawerListener(drawerListener);
        drawerLayout.addDrawerListener(drawerListener);

        int screenWidth = UIUtils.getScreenWidth(this);

        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) rightPanel.getLayoutParams();
        // getFraction with base 1 returns the resource fraction as a plain factor. For example, a
        // 1200 px wide screen with a 40% fraction gives a 480 px panel.
        params.width = (int) (screenWidth * getResources().getFraction(R.fraction.right_panel_width_percentage, 1, 1));
        rightPanel.setLayoutParams(params);

        int drawerBackgroundColor = StyleManager.sharedInstance().colorForKey("training.ranking.list.background");
        rightPanel.setBackgroundColor(drawerBackgroundColor);
    }

    /**
     * Unlocks the drawer while it is open so the user can swipe it closed, and locks it closed
     * again once shut, so it cannot be swiped open by hand.
     */
    private DrawerLayout.DrawerListener drawerListener = new DrawerLayout.SimpleDrawerListener() {
        @Override
        public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    };

    /**
     * Only applies to a logged user. The stored flag "should_log_user_out" forces a single logout
     * and is then removed. Otherwise ToSManager decides through its callback whether the native
     * terms screen is shown.
     */
    private void showTosIfNeeded() {
        if (LoginManager.sharedInstance().userLogged()) {
            boolean userWasLoggedOutExplicitly = PreferencesUtils.get("should_log_user_out", false);
            if (userWasLoggedOutExplicitly) {
                LoginManager.sharedInstance().logout(this);
                PreferencesUtils.remove("should_log_user_out");
            } else {
                ToSManager.checkTos((showToS, toSVersion) -> {
                    if (showToS) ToSManager.showNativeTos(this, true);
                });
            }
        }
    }

    /**
     * Sends the acceptance for the given version with the current learner's token, showing a
     * processing dialog for the duration. On error, a retry dialog appears: "yes" calls this
     * method again with the same version, and "no" logs the user out.
     */
    private void acceptTos(int toSVersion) {
        this.manageObservable(TOS.acceptTOS(Learner.currentLearner().getUid(), String.valueOf(toSVersion), AuthTokenManager.retrieveAuthenticationToken(Learner.currentLearner()))
                .doOnSubscribe(disposable -> DialogUtils.sharedInstance().showProcessing(this, LocalizationManager.sharedInstance().localizedString("globals.loading")))
                .doFinally(() -> DialogUtils.sharedInstance().hideProcessing())
                .doOnError(e -> DialogUtils.Builder().iconLottie(R.raw.animation_fail)
                        .title("globals.standard.networkRetry.error.title")
                        .message("globals.standard.networkRetry.error.message")
                        .positive("globals.yes")
                        .positiveAction(v -> acceptTos(toSVersion))
                        .negative("globals.no")
                        .negativeAction(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LoginManager.sharedInstance().logout(AbstractMainActivity.this);
                            }
                        })
                        .buildAndShow())
                .subscribeWith(new SimpleDisposableObserver<>()));
    }

    @Override
    protected void onStop() {
        // Background is announced before connectivity listening stops. With running false, later
        // events are stored instead of handled.
        EventBus.getDefault().post(new AppBackgroundEvent());
        stopListeningForConnectivity();
        running = false;

        // Tips and training path notifications are registered for the background; onResume cancels
        // all alarms again.
        TipsManager.sharedInstance().registerTips(getApplicationContext());
        TrainingPathNotificationsManager.sharedInstance().registerTrainingPathNotifications(getApplicationContext());

        super.onStop();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // An AbstractFragment handles the up button through its own top-left listener; any other
        // fragment falls back to NavigationUtils.goBack. Returning true keeps the system from
        // handling up itself.
        if (getCurrentFragment() instanceof AbstractFragment) {
            ((AbstractFragment) getCurrentFragment()).onTopLeftButtonClick.onClick(null);
        } else {
            NavigationUtils.goBack();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Falls back to the platform behaviour when no manager is set, which can only happen
        // before onCreate assigns one.
        if (backStackManager == null) {
            super.onBackPressed();
        } else {
            backStackManager.onBackPressed(this);
        }
    }

    /**
     * The options bundle from the base class is ignored while the session is expired. Otherwise it
     * is opened after 2 s and then cleared inside the delayed block, so the same options are not
     * opened twice.
     */
    @Override
    protected void handleOptions() {
        // Deeplinks are not opened while the session is expired.
        if (SessionManager.INSTANCE.isSessionExpired()) return;

        // Open the options after a short delay
        handler.postDelayed(() -> {
            OpenUrlManager.sharedInstance().openFromBundle(this, options);
            options = null;
        }, 2000);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The screen width changes on rotation, so the panel width is recomputed.
        configureNavigationDrawer();
    }
    //endregion

    //region SequenceGdxFragment Callbacks Implementation
    @Override
    public void exit() {
    }
    //endregion

    //region Firebase Cloud Messaging
    private void sendPushTokenToServer() {

        // The token arrives asynchronously. Because the listener is registered with the activity,
        // Play services drops it when the activity stops.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(this, instanceIdResult -> {
                    String deviceToken = instanceIdResult.getToken();

                    // The token is sent to the server only when non-empty. The AppsFlyer branch
                    // below has no such check.
                    if (!TextUtils.isEmpty(deviceToken)) {
                        LogUtils.e(TAG, "Retrieving push token and sending it to TOM server");
                        manageObservable(PushToken.sendToken(deviceToken).subscribeWith(new SimpleDisposableObserver<>()));
                    }

                    if (AppConfig.sharedInstance().analyticsAppsFlyerEnabled()) {
                        LogUtils.i(TAG, "Sending token to AppsFlyer SDK");
                        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), deviceToken);
                    }
                });
    }
    //endregion

    //region Licensing
    protected abstract boolean canApplyUpdate();

    private void checkLicence() {
        if (AppConfig.sharedInstance().licensingEnabled()) {

            String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            licenceChecker = new LicenseChecker(this,
                    new ServerManagedPolicy(this, new AESObfuscator(AppConfig.sharedInstance().licensingSalt(), getPackageName(), android_id)),
                    AppConfig.sharedInstance().licensingPublicKey());

            licenceChecker.checkAccess(new LicenseCheckerCallback() {
                @Override
                public void allow(int reason) {
                    runOnUiThread(() -> {
                        if (isFinishing()) return;
                    });
                }

                @Override
                public void dontAllow(int reason) {
                    runOnUiThread(() -> {
                        if (isFinishing()) return;

                        // Policy.RETRY means the licence server could not give an answer, so no
                        // dialog is shown. Any other refusal offers to open the app's Play Store
                        // page.
                        if (reason != Policy.RETRY) {
                            DialogUtils.Builder().title("globals.info")
                                    .message("MainActivity.licenceNotFound.message")
                                    .positive("globals.ok").positiveAction(v -> IntentUtils.openOnPlayStore(AbstractMainActivity.this, getPackageName()))
                                    .buildAndShow();
                        }
                    });
                }

                @Override
                public void applicationError(int errorCode) {
                    runOnUiThread(() -> {
                        if (isFinishing()) return;
                    });
                }
            });
        }
    }
    //endregion

    //region Data refresh
    private void refreshServerData() {
        // POPULATE builds skip every server refresh.
        if (BuildType.currentBuildType() == BuildType.POPULATE) return;

        // Cases handled here. Login required with a logged user: multi-training refreshes all
        // trainings, then profile, skills and home; single training refreshes profile, skills and
        // configuration, then checks for an update. Login required with a guest: guest refresh. No
        // login required: multi-training uses the guest refresh, and single training refreshes its
        // configuration and starts any update without asking.
        if (LoginManager.sharedInstance().loginRequired()) {
            if (LoginManager.sharedInstance().userLogged()) {
                if (ConfigurationManager.sharedInstance().multiTrainingEnabled()) {
                    // For each emission of the trainings refresh, zip waits for one item from each
                    // of the three refreshes and merges them into a placeholder object; the
                    // results themselves are discarded.
                    Observable<Object> trainingComposable = Trainings.refreshAllTrainings()
                            .flatMap(ignored -> {
                                return Observable.zip(UserProfile.refresh(null), Skills.refresh(), Home.refresh(false, true), (a, b, c) -> new Object());
                            });

                    this.manageObservable(trainingComposable.subscribeWith(new SimpleDisposableObserver<>()));
                } else {
                    // The current training is captured once, so the update check below works on
                    // the same object even if the current training changes later.
                    final Training training = Training.currentTraining();
                    this.manageObservable(Observable.zip(UserProfile.refresh(null), Skills.refresh(), Trainings.refreshConfiguration(training),
                            (a, b, c) -> new Object())
                            .subscribeWith(new SimpleDisposableObserver<Object>() {
                                @Override
                                public void onNext(Object response) {
                                    // Once all three refreshes have emitted, update information is
                                    // fetched. The success action stops if the training is no
                                    // longer a valid Realm object or has no update.
                                    UpdateManager.sharedInstance().refreshTrainingUpdateInformation(training, new UpdateManager.SuccessAction() {
                                        @Override
                                        public void execute() {
                                            if (!training.isRealmObjectValid()) return;
                                            if (!training.isUpdateAvailable()) return;

                                            // After 1 s a non-cancelable dialog appears. OK opens
                                            // the install dialog and starts the update, using the
                                            // training's own offline-video setting. Cancel records
                                            // TrainingUpdateCancelled with the training uid and
                                            // finishes the activity.
                                            handler.postDelayed(() -> {
                                                DialogUtils.Builder().iconLottie(R.raw.animation_update_content)
                                                        .title("globals.standard.networkRetry.error.title").message("MultiTrainingsRootViewController.updateRequired.message")
                                                        .positive("globals.ok").positiveAction(dialog -> {
                                                    NavigationUtils.showDialogFragment(InstallDialogFragment.newInstance(training, InstallDialogType.UPDATE));
                                                    UpdateManager.sharedInstance().startUpdateProcessForTraining(training, training.isOfflineVideos());
                                                })
                                                        .negative("globals.cancel").negativeAction(dialog -> {
                                                    Map<String, String> params = CollectionUtils.orderedMapFromPairs("training", training.getUid());
                                                    EventsTrackingManager.sharedInstance().trackEvent("TrainingUpdateCancelled", "Action", params, false);
                                                    finish();
                                                })
                                                        .cancelable(false)
                                                        .buildAndShow();
                                            }, 1000);
                                        }
                                    }, null);
                                }
                            }));
                }
            } else if (Learner.currentLearner().learnerLoggedAsGuest()) {
                this.doDataRefreshAsGuest();
            }
        } else {
            if (ConfigurationManager.sharedInstance().multiTrainingEnabled()) {
                this.doDataRefreshAsGuest();
            } else {
                final Training training = Training.currentTraining();
                this.manageObservable(Trainings.refreshConfiguration(training).subscribeWith(new SimpleDisposableObserver<JSONObject>() {
                    @Override
                    public void onNext(JSONObject responseBody) {
                        UpdateManager.sharedInstance().refreshTrainingUpdateInformation(training, new UpdateManager.SuccessAction() {
                            @Override
                            public void execute() {
                                // Without a login requirement in single-training mode, the update
                                // starts as soon as update information succeeds, with offline
                                // videos requested and no prompt.
                                UpdateManager.sharedInstance().startUpdateProcessForTraining(training, true);
                            }
                        }, null);
                    }
                }));
            }
        }
    }

    /**
     * Guest refresh: all trainings first, then home and skills together. The user profile is not
     * refreshed.
     */
    private void doDataRefreshAsGuest() {
        this.manageObservable(Trainings.refreshAllTrainings()
                .flatMap((ignored) -> {
                    return Observable.zip(Home.refresh(false, true), Skills.refresh(), (a, b) -> new Object());
                }).subscribeWith(new SimpleDisposableObserver<>()));
    }
    //endregion

    //region Connectivity
    private void startListeningForConnectivity() {
        // Checking runs on the io scheduler, and only CONNECTED states pass the filter. Handling
        // happens on the main thread: each reconnection uploads pending session data, if any, and
        // billing data.
        networkSubscription = ReactiveNetwork
                .observeNetworkConnectivity(getApplicationContext())
                .subscribeOn(Schedulers.io())
                .filter(ConnectivityPredicate.hasState(NetworkInfo.State.CONNECTED))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(connectivity -> {
                    if (SessionDataManager.sharedInstance().hasPendingSessions()) {
                        SessionDataManager.sharedInstance().uploadData();
                    }
                    InAppBillingManager.sharedInstance().uploadData();
                });
    }

    private void stopListeningForConnectivity() {
        // Null before the first start, and already disposed after a second stop without a start in
        // between, so both cases are guarded.
        if (networkSubscription != null && !networkSubscription.isDisposed()) {
            networkSubscription.dispose();
        }
    }
    //endregion

    //region UI
    protected void updateActionBarAndMessages() {
        // Both updates read the fragment in the root container, looked up once.
        Fragment currentFragment = getCurrentFragment();
        updateActionBar(currentFragment);
        updateMessages(currentFragment);
    }

    private void updateMessages(Fragment currentFragment) {
        // Only an AbstractFragment that opts in through allowMessageQueuePopups starts the queue
        // here; any other fragment blocks it.
        if (currentFragment instanceof AbstractFragment &&
                ((AbstractFragment) currentFragment).allowMessageQueuePopups()) {
            displayQueuedMessages();
        }
    }

    protected abstract void updateActionBar(Fragment currentFragment);

    public abstract void showHeader(boolean show);
    //endregion

    //region Events
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event) {
        // While not running, the event is stored instead of handled and replayed by onResume. A
        // newer event replaces an older one.
        if (!running) {
            this.lastReceivedEvent = event;
            return;
        }

        // Each check is a separate if rather than else-if, so an object that is an instance of
        // several of these types is handled by each matching branch.
        if (event instanceof NavigationEvent) handleNavigationEvent((NavigationEvent) event);

        if (event instanceof IntentEvent) handleIntentEvent((IntentEvent) event);

        if (event instanceof UILogoutUserEvent) onLogoutEvent();

        if (event instanceof UpdateEvent) handleUpdateEvent((UpdateEvent) event);

        // Skipped while a chain is running; that chain peeks the queue again after each dismissal,
        // so the new message is still shown.
        if (event instanceof MessageQueue.MessageEnqueuedEvent && !flushingMessages)
            displayQueuedMessages();

        // Unlike the plain enqueue event, this one skips canDisplayMessage and shows the next
        // message even with a pending update or an open dialog.
        if (event instanceof MessageQueue.ForceMessageEnqueuedEvent && !flushingMessages)
            displayNextEnqueuedMessage();

        if (event instanceof  LaunchIntentEvent) handleLaunchIntentEvent((LaunchIntentEvent) event);
    }

    /**
     * Sticky, so an expiry posted before this activity registered is still delivered. It stays
     * sticky until the forced logout dialog is dismissed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(SessionExpiredEvent event) {
        String eventEmitterUserId = event.getExpiredLearnerId();
        String logoutReasonMessageKey = event.getMessageKey();

        // TextUtils.equals treats two nulls as equal, so the final isEmpty check keeps a missing
        // emitter id from matching a missing current id. The dialog opens after 1 s.
        if (LoginManager.sharedInstance().userLogged() && TextUtils.equals(ModelHelper.getLearnerId(), eventEmitterUserId) && !TextUtils.isEmpty(eventEmitterUserId)) {
            handler.postDelayed(() -> forcedLogoutDialog(logoutReasonMessageKey), 1000);

        }
    }

    private void handleUpdateEvent(UpdateEvent updateEvent) {
        // UpdateAvailable is applied now if canApplyUpdate() allows it, otherwise deferred through
        // pendingTrainingUpdate. UpdateDidFail is reported. UpdateCompleted refreshes the
        // trainings.
        switch (updateEvent.getEventType()) {
            case UpdateAvailable:
                if (canApplyUpdate()) {
                    completePendingTrainingUpdate();
                } else {
                    pendingTrainingUpdate = true;
                }
                break;
            case UpdateDidFail:
                this.handleUpdateEventFailure(updateEvent);
                break;
            case UpdateCompleted:
                // In multi-training mode with no logged user, the updated training is marked as
                // progress-synced inside a Realm transaction.
                if (ConfigurationManager.sharedInstance().multiTrainingEnabled() && !LoginManager.sharedInstance().userLogged()) { // guest mode, need to mark training as no progress sync needed
                    RealmManager.sharedInstance().getDefaultRealm().executeTransaction(realm -> updateEvent.getTraining().setProgressSynced(true));
                }
                // doFinally hides the processing dialog whether the refresh completes or fails.
                // The sync event carrying the change log is posted only from onComplete, so a
                // failed refresh posts nothing.
                this.manageObservable(Trainings.refreshAllTrainings()
                        .doFinally(() -> DialogUtils.sharedInstance().hideProcessing())
                        .subscribeWith(new SimpleDisposableObserver<JSONObject>() {
                            @Override
                            public void onComplete() {
                                EventBus.getDefault().post(new TrainingProgressSyncEvent(updateEvent.getChangeLog()));
                            }
                        }));
                break;
        }
    }

    private void handleUpdateEventFailure(UpdateEvent updateEvent) {
        // The failure is first tracked by update type. Download maps to TrainingInstallFailed and
        // Update to TrainingUpdateFailed; other types are not tracked. Then it is handled by
        // reason.
        Training training = updateEvent.getTraining();
        Map<String, String> params = CollectionUtils.orderedMapFromPairs("training", training.getUid());
        if (updateEvent.getUpdateType() == UpdateType.Download) {
            EventsTrackingManager.sharedInstance().trackEvent("TrainingInstallFailed", "Action", params, false);
        } else if (updateEvent.getUpdateType() == UpdateType.Update) {
            EventsTrackingManager.sharedInstance().trackEvent("TrainingUpdateFailed", "Action", params, false);
        }
        switch (updateEvent.getReason()) {
            case FileDownload:
                EventsTrackingManager.sharedInstance().trackError("FileDownloadFailed", null);
                // A file download failure shows an alert only in multi-training mode; in
                // single-training mode it is only tracked.
                if (ConfigurationManager.sharedInstance().multiTrainingEnabled()) {
                    AlertsUtils.alertError(localization.localizedString("globals.error.dataUpdateDidFail.message"));
                }
                break;
            case NetworkError:
                EventsTrackingManager.sharedInstance().trackError("NetworkError", null);
                AlertsUtils.alertError(localization.localizedString("globals.error.dataUpdateDidFail.message"));
                break;
            case WrongPlatformVersion:
                EventsTrackingManager.sharedInstance().trackError("WrongPlatformVersion", null);
                // In single-training mode this warning appears only while the learner's notified
                // flag is unset; multi-training mode shows it every time. The flag is saved in its
                // own transaction before any dialog. With no update URL configured, a plain error
                // alert is shown; otherwise a dialog offers to open the URL in a browser.
                if (ConfigurationManager.sharedInstance().multiTrainingEnabled() || !Learner.currentLearner().isUserNotifiedWrongPlatformVersion()) {
                    RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
                    Learner.currentLearner().setUserNotifiedWrongPlatformVersion(true);
                    RealmManager.sharedInstance().getDefaultRealm().commitTransaction();
                    final String updateApplicationUrl = AppConfig.sharedInstance().updateApplicationUrl();
                    if (TextUtils.isEmpty(updateApplicationUrl)) {
                        AlertsUtils.alertError(localization.localizedString("UpdateManager.wrongPlatformVersion.message"));
                    } else {
                        DialogUtils.Builder().iconLottie(R.raw.animation_update_app)
                                .title("UpdateManager.wrongPlatformVersion.title")
                                .message("UpdateManager.wrongPlatformVersion.message")
                                .positive("globals.download")
                                .positiveAction(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(IntentUtils.newShowInBrowserIntent(updateApplicationUrl));
                                    }
                                })
                                .negative("globals.later")
                                .buildAndShow();
                    }
                }
                break;
            case NotEnoughSpace:
                EventsTrackingManager.sharedInstance().trackError("NotEnoughSpace", null);

                TrainingUpdate trainingUpdate = training.getUpdate();
                // The same once-only rule applies, but the flag is stored on the training's
                // TrainingUpdate record. The missing space value fills the FREE_SPACE_SIZE
                // placeholder of the localized message.
                if (ConfigurationManager.sharedInstance().multiTrainingEnabled() || !trainingUpdate.isUserNotifiedNotEnoughSpace()) {
                    Map<String, String> parameters = new HashMap<>();
                    parameters.put("FREE_SPACE_SIZE", String.valueOf(updateEvent.getMissingSpace()));
                    AlertsUtils.alertInfo(localization.localizedStringWithPlaceholders("UpdateManager.notEnoughSpaceAvailable.message", parameters));
                    RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
                    trainingUpdate.setUserNotifiedNotEnoughSpace(true);
                    RealmManager.sharedInstance().getDefaultRealm().commitTransaction();
                }
                break;
        }
        // Runs after every failure reason, so a processing dialog left from the update is closed.
        DialogUtils.sharedInstance().hideProcessing();
    }

    /**
     * Shows the intro video if one is available, otherwise login, and finishes this activity in
     * both cases.
     */
    private void onLogoutEvent() {
        if (!NavigationUtils.showVideoIntroduction(this, null)) {
            NavigationUtils.showLogin(this, null);
        }
        finish();
    }

    protected void handleNavigationEvent(NavigationEvent navigationEvent) {

        // A null event is ignored, which also stops the delayed retry below from running on null.
        if (navigationEvent == null) return;

        // If this is a navigation event and we have a drawer open, we need to close it and re-add the event later
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            // The drawer is closed first, and the same event is handled again 500 ms later. The
            // retry checks the drawer state again, so it waits another 500 ms if the drawer is
            // still open.
            drawerLayout.closeDrawer(Gravity.END);
            drawerLayout.postDelayed(() -> handleNavigationEvent(navigationEvent), 500);
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();

        switch (navigationEvent.getEventType()) {

            case Home:
                // popBackStack is asynchronous, so the entry count does not change during the
                // loop, and one pop is queued per entry. For example, three entries queue three
                // pops and leave only the root content.
                for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
                    fragmentManager.popBackStack();
                }

                break;
            case Pop:
                // With no code, the top entry is popped at once. With a code, entries are popped
                // back to that named entry, and the inclusive flag pops the named entry too.
                if (navigationEvent.getBackStackCode() == null) {
                    getSupportFragmentManager().popBackStackImmediate();
                } else {
                    getSupportFragmentManager().popBackStack(navigationEvent.getBackStackCode(),
                            navigationEvent.isPopBackStackInclusive() ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
                }
                break;
            case Add:
                if (navigationEvent.getFragment() != null) {
                    String stackCode = navigationEvent.getBackStackCode();
                    // The fragment's own backStackCode, when set, overrides the code from the
                    // event. The fragment must be an AbstractFragment or the cast throws.
                    stackCode = (((AbstractFragment) navigationEvent.getFragment()).backStackCode() != null) ? ((AbstractFragment) navigationEvent.getFragment()).backStackCode() : stackCode;
                    // Add places the fragment on top and keeps the one below alive. The tag is the
                    // class simple name.
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.root_fragment_container_view, navigationEvent.getFragment(), navigationEvent.getFragment().getClass().getSimpleName())
                            .addToBackStack(stackCode)
                            .setReorderingAllowed(true)
                            .commit();
                }
                break;
            case Push:
                if (navigationEvent.getFragment() != null) {
                    String stackCode = navigationEvent.getBackStackCode();
                    stackCode = (((AbstractFragment) navigationEvent.getFragment()).backStackCode() != null) ? ((AbstractFragment) navigationEvent.getFragment()).backStackCode() : stackCode;
                    // Push replaces the fragment in the root container; the back stack entry lets
                    // back restore the previous fragment.
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.root_fragment_container_view, navigationEvent.getFragment(), navigationEvent.getFragment().getClass().getSimpleName())
                            .addToBackStack(stackCode)
                            .setReorderingAllowed(true)
                            .commit();
                }
                break;
            case Drawer:
                if (navigationEvent.getFragment() != null) {
                    // The drawer content is replaced without a back stack entry, so back does not
                    // undo it. The drawer is then opened at the end side.
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.right_panel, navigationEvent.getFragment(), navigationEvent.getFragment().getClass().getSimpleName())
                            .setReorderingAllowed(true)
                            .commit();
                    drawerLayout.openDrawer(Gravity.END);
                }

                break;
            case Modal:
                // Modal fragments go into their own container and use the event's back stack code
                // directly, with no override from the fragment.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.modal_container_view, navigationEvent.getFragment(), navigationEvent.getFragment().getClass().getSimpleName())
                        .addToBackStack(navigationEvent.getBackStackCode())
                        .setReorderingAllowed(true)
                        .commit();
                break;
            case Sequence:
                // OPEN_URL sequences are handed to OpenUrlManager. Any other sequence gets a
                // fragment from the factory and is pushed like a Push event, with the same back
                // stack code override.
                if (navigationEvent.getSequence().sequenceType() == SequenceType.OPEN_URL) {
                    OpenUrlManager.sharedInstance().handleOpenURL(this, navigationEvent);
                } else {
                    SequenceFragment fragment = SequenceFragmentFactory.fragmentForSequence(navigationEvent.getSequence());
                    String stackCode = navigationEvent.getBackStackCode();
                    stackCode = ((AbstractFragment) fragment).backStackCode() != null ? ((AbstractFragment) fragment).backStackCode() : stackCode;
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.root_fragment_container_view, fragment, fragment.getClass().getSimpleName())
                            .addToBackStack(stackCode)
                            .setReorderingAllowed(true)
                            .commit();
                }

                break;
            case OpenUrl:
                OpenUrlManager.sharedInstance().handleOpenURL(this, navigationEvent);
                break;
        }
    }

    private void handleIntentEvent(IntentEvent intentEvent) {
        switch (intentEvent.getEventType()) {
            case RateApplication:
                askToRateApplication();
                break;
            case ShareApplication:
                SharingManager.sharedInstance().shareApplication(this);
                break;
            case SendContactMail:
                SharingManager.sharedInstance().sendContactMail(this);
                break;
        }
    }

    private void handleLaunchIntentEvent(LaunchIntentEvent launchIntentEvent) {
        // A null uri is ignored. Otherwise the deeplink becomes the options bundle, and
        // handleOptions applies the session-expiry check and the 2 s delay.
        if (launchIntentEvent.uri == null) return;
        this.options = DeeplinkManager.INSTANCE.getBundleOptionsForUri(launchIntentEvent.uri);
        this.handleOptions();
    }

    public void onEvent(UserLoginSuccessEvent event) {
        // Other screens are told the profile changed before LoginManager starts synchronizing
        // everything.
        EventBus.getDefault().post(new UserProfileUpdatedEvent());
        LoginManager.sharedInstance().synchronizeEverything();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushReceivedEvent event) {
        PushManager.processPushMessage(this, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TosAcceptedEvent event) {
        // Sends the acceptance only when a version is stored, then resets to -1, so a repeated
        // event does not send again.
        if (currentTOSVersion != -1) acceptTos(currentTOSVersion);
        currentTOSVersion = -1;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TosDeclinedEvent event) {
        // Declining the terms logs the user out.
        LoginManager.sharedInstance().logout(AbstractMainActivity.this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountReminderEvent accountReminderEvent) {
        // Showing follows the delay, tablet and background-time rules in
        // showAccountReminderIfNeeded; hiding only acts on tablets.
        if (accountReminderEvent.show) {
            this.showAccountReminderIfNeeded();
        } else {
            this.hideAccountReminderIfNeeded();
        }
    }
    //endregion

    //region Utils
    protected abstract int getLayout();

    /**
     * Subclasses may override this; the account reminder uses it as the view to blur.
     */
    protected ViewGroup getRootView() {
        return this.mainLayout;
    }

    /**
     * Root content fragment; the action bar, message queue and up button all depend on it.
     */
    public Fragment getCurrentFragment() { // Root
        return getSupportFragmentManager().findFragmentById(R.id.root_fragment_container_view);
    }

    public Fragment getCurrentModalFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.modal_container_view);
    }

    public ActionBarController getActionBarController() { return actionBarController; }

    public Fragment getCustomHomeFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.home_fragment_container_view);
    }

    protected void onUpdateBadge(String value) {
        // Do Nothing
    }

    /**
     * Only whether messages exist is passed on: any positive count becomes a single space string,
     * and zero or a negative count becomes null. For example, 5 gives " " and 0 gives null.
     * Subclasses draw the badge in onUpdateBadge.
     */
    public final void updateBadge(int messageNumbers) {
        String value = null;
        if (messageNumbers > 0) value = " ";

        this.onUpdateBadge(value);
    }

    /**
     * Shown only when the configured delay is non-negative, the device is a tablet, the activity
     * has been paused at least once, and the time since the last pause is at least the delay. The
     * delay is compared directly with milliseconds. For example, a delay of 60000 with a resume
     * 90000 ms after the pause shows the reminder; 30000 ms after does not.
     */
    private void showAccountReminderIfNeeded() {
        long delay = ConfigurationManager.sharedInstance().accountReminderDelay();

        if (delay < 0 || !ConfigurationManager.isTablet() || this.activityOnBackgroundTime == -1) return;

        long diff = System.currentTimeMillis() - this.activityOnBackgroundTime;

        if (diff < delay) return;

        // At most one reminder view exists at a time; a second call while it is shown adds
        // nothing.
        if (this.accountReminderLayout != null && this.accountReminderView == null) {
            this.accountReminderView = new AccountReminderDialogView(this);
            this.accountReminderLayout.addView(this.accountReminderView);
            this.accountReminderView.setBlurredView(this.getRootView());
        }
    }

    private void hideAccountReminderIfNeeded() {
        if (!ConfigurationManager.isTablet()) return;

        if (this.accountReminderLayout == null || this.accountReminderView == null) return;

        this.accountReminderLayout.removeView(this.accountReminderView);
        this.accountReminderView = null;
    }

    private AccountReminderDialogView accountReminderView;
    //endregion

    //region Actions
    private void askToRateApplication() {
        // The order of these three strings matches the index cases 0, 1 and 2 in the click
        // handler.
        CharSequence[] items = {
                LocalizationManager.sharedInstance().localizedString("SocialUtils.rateUs.rateApplication.button"),
                LocalizationManager.sharedInstance().localizedString("SocialUtils.rateUs.comment.button"),
                LocalizationManager.sharedInstance().localizedString("SocialUtils.rateUs.no.button"),
        };

        new AlertDialog.Builder(this)
                .setTitle(LocalizationManager.sharedInstance().localizedString("SocialUtils.rateUs.android.message"))
                .setSingleChoiceItems(items, -1, (dialog, which) -> {
                    dialog.dismiss();
                    switch (which) {
                        case 0: // Yes
                            EventsTrackingManager.sharedInstance().trackEvent("ApplicationRatingAccepted", "Social");
                            String appPackageName = getPackageName();
                            try {
                                // The market scheme opens the store app. If no activity handles
                                // it, ActivityNotFoundException triggers the web page fallback.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException exception) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                            break;
                        case 1: // Comment
                            EventsTrackingManager.sharedInstance().trackEvent("ApplicationRatingCommented", "Social");
                            SharingManager.sharedInstance().sendContactMail(this);
                            break;
                        case 2: // Nope
                            EventsTrackingManager.sharedInstance().trackEvent("ApplicationRatingRefused", "Social");
                            AlertsUtils.alertInfo(LocalizationManager.sharedInstance().localizedString("SocialUtils.userDidNotRate.message"));
                            break;
                    }
                })
                .create()
                .show();
    }

    /**
     * Asks for confirmation before finishing; "no" just closes the dialog.
     */
    public void askForFinish() {
        DialogUtils.Builder().iconLottie(R.raw.animation_logout).message("MainActivity.exit.application.message")
                .positive("globals.yes").positiveAction(view -> finish())
                .negative("globals.no")
                .buildAndShow();
    }
    //endregion

    //region Security
    private void checkAccess() {
        // The server access check only runs when login is required and a user is logged in.
        if (!LoginManager.sharedInstance().loginRequired()) return;
        if (!LoginManager.sharedInstance().userLogged()) return;

        manageObservable(Authentication.checkAccess().subscribeWith(new SimpleDisposableObserver<JSONObject>() {
            @Override
            public void onError(Throwable e) {
                onCheckAccessFailed(e);
            }
        }));
    }

    private void onCheckAccessFailed(Throwable error) {
        // Logged state is checked again because the user may have logged out while the request was
        // pending. Only an HttpException with status 408 opens the forced logout dialog; any other
        // error is ignored.
        if (!LoginManager.sharedInstance().userLogged()) return;

        if ((error instanceof HttpException) && (((HttpException) error).code() == 408)) {
            forcedLogoutDialog("AppDelegate.sessionExpired.message");
        }
    }

    /**
     * The dialog has one OK button. Dismissing it by any means clears the sticky expiry event,
     * purges local data and logs out, in that order.
     */
    private void forcedLogoutDialog(String message) {
        DialogUtils.Builder().iconVector(R.drawable.ic_alert_info)
                .title("globals.info")
                .message(message)
                .positive("globals.ok")
                .dismissListener(dialog -> {
                    // If the user has seen the dialog, there is no need to keep the sticky event
                    EventBus.getDefault().removeStickyEvent(SessionExpiredEvent.class);
                    purgeLocalData();
                    LoginManager.sharedInstance().logout(this);
                })
                .buildAndShow();
    }

    private void purgeLocalData() {
        // Only multi-training mode deletes local data; in single-training mode the trainings are
        // kept.
        if (!ConfigurationManager.sharedInstance().multiTrainingEnabled()) {
            return;
        }

        // All trainings and training categories are deleted inside one Realm transaction, so
        // either the whole purge is written or none of it is.
        RealmManager.sharedInstance().getDefaultRealm().executeTransaction(r -> {
                    for (Training training : Training.allTrainings(r)) {
                        training.delete();
                    }
                    for (TrainingCategory trainingCategory : TrainingCategory.allTrainingCategories(r)) {
                        trainingCategory.delete();
                    }
                });

    }
    //endregion

    //region Update
    protected void completePendingTrainingUpdate() {
        // The flag is cleared first so that canDisplayMessage can allow queued popups again once
        // the update proceeds.
        pendingTrainingUpdate = false;
        UpdateManager.sharedInstance().completePendingTrainingUpdate();
    }
    //endregion

    //region Queued Messages

    public boolean canDisplayMessage() {
        // Checks in order: a deferred update, then any fragment tagged "dialog", then whether the
        // current root fragment opts in. A fragment that is not an AbstractFragment, or no
        // fragment at all, returns false.
        if (pendingTrainingUpdate) return false;
        if (hasDialogDisplayed()) return false;

        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof AbstractFragment) {
            return ((AbstractFragment) currentFragment).allowMessageQueuePopups();
        }

        return false;
    }

    public void displayQueuedMessages() {
        if (!canDisplayMessage()) return;

        // Prevents a second chain from starting while one is already showing messages.
        if (!flushingMessages) {
            displayNextEnqueuedMessage();
        }
    }

    /**
     * Shows the newest queued message (peekLastMessage), so the queue is shown newest first.
     * Dismissing each dialog calls this method again, so only one message dialog is open at a
     * time. canDisplayMessage is not rechecked between messages. An empty queue ends the chain and
     * clears flushingMessages.
     */
    private synchronized void displayNextEnqueuedMessage() {
        flushingMessages = true;
        MessageDescription nextMessage = MessageQueue.sharedInstance().peekLastMessage();

        if (nextMessage != null) {
            nextMessage.showMessage(this, dialog -> {
                // The message is removed only after its dialog is dismissed, not when it is shown;
                // one posted meanwhile went on top of it, so this one is removed, not the top.
                MessageQueue.sharedInstance().removeMessage(nextMessage);
                displayNextEnqueuedMessage();
            });
        } else {
            flushingMessages = false;
        }
    }

    protected boolean hasDialogDisplayed() {
        // Any fragment registered with the "dialog" tag counts as an open dialog and blocks queued
        // messages.
        return getSupportFragmentManager().findFragmentByTag("dialog") != null;
    }
    //endregion

    //region Launch Action
    protected void executeLaunchAction() {
        // With no pending launch action, the avatar prompt is offered after 1 s, guarded by the
        // "has_shown_avatar" preference. Otherwise the static launch runnable runs after 1 s and
        // is then cleared, so it runs only once.
        if (LOMCoreApplication.launchRunnable == null) {
            // Ask the learner once to set an avatar if none is set.
            handler.postDelayed(() -> {
                boolean hasFiredTrigger = PreferencesUtils.get("has_shown_avatar", false);

                if (!hasFiredTrigger) {
                    NavigationUtils.showAvatarDialogIfNotSet(LocalizationManager.sharedInstance().localizedString("LiveSessionUtils.noAvatarAddOne.title"),
                            LocalizationManager.sharedInstance().localizedString("MultiTrainingsRootViewController.askForAvatar.message"), null);
                    // The preference is set right after the call, whether or not a dialog was
                    // actually shown, so the prompt is never attempted again.
                    PreferencesUtils.set("has_shown_avatar", true);
                }
            }, 1000);
        } else {
            // Run the pending launch action after a short delay.
            handler.postDelayed(() -> {
                LOMCoreApplication.launchRunnable.run();
                LOMCoreApplication.launchRunnable = null;
            }, 1000);
        }
    }
    //endregion

    //region Other Activity Results
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call runs first, so FragmentActivity can still pass results on to its
        // fragments before the request codes are handled here.
        super.onActivityResult(requestCode, resultCode, data);


        switch (requestCode) {
            case BLUETOOTH_ENABLE_REQUEST_CODE:
                EventBus.getDefault().post(new BluetoothActivationEvent(resultCode == Activity.RESULT_OK));
                break;
            case 200: // image picked or captured
                AvatarManager.processImagePickedOrCaptured(this, resultCode, data);
                break;
            case 203: // avatar cropped
                AvatarManager.processAvatarCropped(this, resultCode, data);
                break;
        }
    }
    //endregion

    private boolean showLoginIfNeeded() {
        // A null instance code leads straight to logout, and the caller stops its resume.
        if (InstancesManager.sharedInstance().currentInstanceCode() == null) {
            LoginManager.sharedInstance().logout(this);
            return true;
        } else {
            // User not logged and not having guest access, show login screen
            if (LoginManager.sharedInstance().loginRequired()
                    && !AppConfig.sharedInstance().guestEnabled()
                    && !LoginManager.sharedInstance().userLogged()) {

                // Same fallback as onLogoutEvent: the intro video if available, otherwise login,
                // and this activity finishes.
                if (!NavigationUtils.showVideoIntroduction(this, null)) {
                    NavigationUtils.showLogin(this, null);
                }
                finish();

                return true;
            }
        }

        return false;
    }

    public static Intent getIntent(Context context) {
        // Opens MultiMainActivity. FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance in the task
        // and removes the activities above it.
        Intent intent = new Intent(context, MultiMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
}
