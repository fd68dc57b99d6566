/*
 * Shared base for login screens: it styles the common background, logo, overlay and loading views
 * and drives the login flow through the event bus. currentAction and loginJSONData must be set
 * before the terms-acceptance event arrives, because that event starts a guest login, a
 * registered-user update or the registration screen. Update events lead to learner progression
 * loading, and a synced progression becomes a login-completed event. Show and hide loading events
 * switch between the loading panel and the login panel on the main thread, so the flow reports
 * progress by posting those events rather than touching the panels directly.
 */
package com.cylelix.lom.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.framework.utils.DialogUtils;
import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.dataUpdate.UpdateManager;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.dialogs.cgu.EULADialogFragment;
import com.cylelix.lom.events.EmailValidationRequiredEvent;
import com.cylelix.lom.events.UpdateEvent;
import com.cylelix.lom.events.loading.HideLoadingEvent;
import com.cylelix.lom.events.loading.ShowLoadingEvent;
import com.cylelix.lom.events.login.UILogoutUserEvent;
import com.cylelix.lom.events.login.UserCreationCompletedEvent;
import com.cylelix.lom.events.login.UserLoginCompletedEvent;
import com.cylelix.lom.events.login.UserLoginFailedEvent;
import com.cylelix.lom.events.login.UserLoginSuccessEvent;
import com.cylelix.lom.events.login.UserLoginSuccessNeedProfileEditionEvent;
import com.cylelix.lom.events.login.UserLoginWSEvent;
import com.cylelix.lom.events.login.UserProgressionSyncFailedEvent;
import com.cylelix.lom.events.login.UserProgressionSyncedEvent;
import com.cylelix.lom.profile.settings.LoginApplicationLanguageView;
import com.cylelix.lom.utils.LoginManager;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.preferences.PreferencesUtils;
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public abstract class AbstractLoginFragment extends AbstractFragment {

    @BindView(R.id.background_image_view)
    protected SimpleDraweeView backgroundImageView;

    /**
     * Logo, title and language spinner may be absent from a subclass layout; the code checks them
     * for null before every use.
     */
    @Nullable
    @BindView(R.id.logo_image_view)
    protected SimpleDraweeView logoImageView;

    @Nullable
    @BindView(R.id.title_text_view)
    protected TextView titleTextView;

    @BindView(R.id.overlay)
    protected View overlay;

    @BindView(R.id.login_layout)
    protected LinearLayout loginLayout;

    @BindView(R.id.loading_layout)
    protected LinearLayout loadingLayout;

    @BindView(R.id.loading_progress)
    protected LottieAnimationView loadingProgress;

    @BindView(R.id.loading_message)
    protected TextView loadingMessage;

    @Nullable
    @BindView(R.id.language_spinner)
    protected LoginApplicationLanguageView languageSpinner;

    protected LocalizationManager localization;
    protected StyleManager style;

    /**
     * Payload handed to updateInAppUser; loginAsRegisteredUser clears it after one use, while the
     * web-service event handler passes it without clearing.
     */
    protected JSONObject loginJSONData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here as well as in onViewCreated lets the fragment receive events before its
        // view exists; the isRegistered check is needed because EventBus throws on a second
        // registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.localization = LocalizationManager.sharedInstance();
        this.style = StyleManager.sharedInstance();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if(languageSpinner != null) {
            languageSpinner.configure();
            // A language change only reruns configureTexts, which reloads the localized title.
            languageSpinner.setListener((languageView, languageCode, languageName) -> {
                configureTexts();
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Removal happens in onDestroyView; a recreated view registers again in onViewCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected void configureStyle() {
        // The style color goes on first so it stays visible when the customer background file is
        // absent.
        int backgroundColor = style.colorForKey("login.background");
        backgroundImageView.setBackgroundColor(backgroundColor);
        if (AssetsManager.Companion.sharedInstance().fileExists("customer/login/login_background.jpg")) {
            // The blurred variant is used unless the login.blurDisabled style flag is true.
            if (StyleManager.sharedInstance().booleanForKey("login.blurDisabled")) {
                AssetsManager.Companion.sharedInstance().setImageFromFileFresco("customer/login/login_background.jpg", backgroundImageView);
            } else {
                AssetsManager.Companion.sharedInstance().setBlurredImageFromFileFresco("customer/login/login_background.jpg", backgroundImageView, 12, 2);
            }
        }

        // Logo and title exclude each other: a customer logo file hides the title, otherwise the
        // title shows; the title is styled in both cases.
        if (logoImageView != null && titleTextView != null) {
            if (AssetsManager.Companion.sharedInstance().fileExists("customer/login/login_logo.png")) {
                logoImageView.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.GONE);

                AssetsManager.Companion.sharedInstance().setImageFromFileFresco("customer/login/login_logo.png", logoImageView);
            } else {
                logoImageView.setVisibility(View.GONE);
                titleTextView.setVisibility(View.VISIBLE);
            }
            style.configureTextView(titleTextView, "login.title.text", "bigTitle", "LoginViewController.title");
        }
        // The loading animation is only loaded here; showLoadingMode plays it and showLoginMode
        // pauses it.
        overlay.setBackgroundColor(style.colorForKey("login.blurOverlay"));
        loadingLayout.setBackgroundColor(style.colorForKey("login.loading.overlay"));
        style.configureTextView(loadingMessage, "login.loading.text");
        loadingProgress.setAnimation(R.raw.animation_login_loading);
    }

    protected void configureTexts() {
        if(titleTextView != null) {
            // Called again from the language spinner listener, so it must only set texts that
            // depend on the current language.
            titleTextView.setText(LocalizationManager.sharedInstance().localizedString("LoginViewController.title"));
        }
    }

    /* ************************************************************************************************** */
    /* Enums */
    /* ************************************************************************************************** */

    protected enum LoginAction {
        /**
         * Selects what the terms-acceptance handler does next.
         */
        LoginAsRegisteredUser, LoginAsGuest, Registration
    }

    /**
     * Read and then reset to null by the terms-acceptance handler, so each acceptance completes
     * one action; it must be set before acceptance, since switching on null throws
     * NullPointerException.
     */
    protected LoginAction currentAction;

    /* ************************************************************************************************** */
    /* Utils */
    /* ************************************************************************************************** */

    public void showLoginMode() {
        // The null checks cover calls after unbind clears the fields; loadingProgress is nulled
        // together with loadingLayout, so one check guards both.
        if(loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
            loadingProgress.pauseAnimation();
        }
        if(loginLayout != null) {
            loginLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showLoadingMode() {
        if(loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingProgress.playAnimation();
        }
        if(loginLayout != null) {
            loginLayout.setVisibility(View.GONE);
        }
    }

    /* ************************************************************************************************** */
    /* Training update process */
    /* ************************************************************************************************** */

    private void handleUpdateFailureEvent(UpdateEvent updateEvent) {
        // Loading is hidden first, so the retry dialog or error alert appears over the login
        // panel.
        EventBus.getDefault().post(new HideLoadingEvent());
        switch (updateEvent.getReason()) {
            // Download and network failures offer a retry: accepting shows loading again and
            // refreshes update information for the current training, and on success restarts its
            // update and switches language for it; declining leaves the login panel shown.
            case FileDownload:
            case NetworkError:
                EventsTrackingManager.sharedInstance().trackError("LoginFailed", new Exception("Training update failed"));
                DialogUtils.Builder()
                        .iconLottie(R.raw.animation_wifi)
                        .title("LoginViewController.networkError.title")
                        .message("LoginViewController.networkError.message")
                        .positive("globals.yes")
                        .positiveAction(v -> {
                            EventBus.getDefault().post(new ShowLoadingEvent());
                            Training training = Training.currentTraining();
                            UpdateManager.sharedInstance().refreshTrainingUpdateInformation(training, new UpdateManager.SuccessAction() {
                                @Override
                                public void execute() {
                                    UpdateManager.sharedInstance().startUpdateProcessForTraining(training, true);
                                    LocalizationManager.sharedInstance().changeLanguageForSingleTraining(training);
                                }
                            }, null);
                        })
                        .negative("globals.no")
                        .buildAndShow();
                break;
            // Critical failures only show an error alert, with no retry.
            case CriticalFailure:
                EventsTrackingManager.sharedInstance().trackError("LoginFailed", new Exception("Critical error during training download process"));
                AlertsUtils.alertError(localization.localizedString("globals.error.dataUpdateCriticalError.message"));
                break;
            default:
                break;
        }
    }

    /**
     * Also the retry target of the progression-sync failure dialog, so each retry shows the
     * syncing message again.
     */
    private void loadLearnerProgression() {
        EventBus.getDefault().post(new ShowLoadingEvent(localization.localizedString("LoginViewController.progressTrainingsSyncing.message")));
        manageObservable(LoginManager.sharedInstance().loadLearnerProgressData(Training.currentTraining()));
    }

    /**
     * Chosen when an update event reports that an update is available; the updating message stays
     * until a later hide event.
     */
    private void completePendingTrainingUpdate() {
        EventBus.getDefault().post(new ShowLoadingEvent(localization.localizedString("globals.updating")));
        UpdateManager.sharedInstance().completePendingTrainingUpdate();
    }

    /* ************************************************************************************************** */
    /* Login process */
    /* ************************************************************************************************** */

    private void loginAsGuest() {
        manageObservable(LoginManager.sharedInstance().logUserAsGuest().subscribeWith(new SimpleDisposableObserver<JSONObject>() {
            @Override
            public void onNext(JSONObject object) {
                // If showIntroduction returns false, showWelcome is tried, and if that also
                // returns false the main activity opens; the current activity finishes in every
                // case.
                FragmentActivity activity = getActivity();
                if (!NavigationUtils.showIntroduction(activity, options)) {
                    if (!NavigationUtils.showWelcome(activity, options)) {
                        NavigationUtils.showMainActivity(activity, options);
                    }
                }
                activity.finish();
            }
        }));
    }

    private void loginAsRegisteredUser(boolean completeProfile) {
        EventBus.getDefault().post(new ShowLoadingEvent());
        // loginJSONData is cleared right after the hand-over, so a later call here passes null
        // instead of the same data.
        LoginManager.sharedInstance().updateInAppUser(loginJSONData, completeProfile);
        loginJSONData = null;
    }

    /* ************************************************************************************************** */
    /* Event subscriptions */
    /* ************************************************************************************************** */

    @Subscribe
    public void onEvent(EULADialogFragment.CGUAcceptedEvent event) {
        // Example: with currentAction LoginAsRegisteredUser and afterProfileCreation true,
        // updateInAppUser receives the stored data with completeProfile true.
        switch (currentAction) {
            case LoginAsGuest:
                loginAsGuest();
                break;
            case LoginAsRegisteredUser:
                loginAsRegisteredUser(event.afterProfileCreation);
                break;
            case Registration:
                // Registration opens its screen directly, with no loading event.
                NavigationUtils.showRegistration(getActivity());
                break;
            default:
                break;
        }
        currentAction = null;
    }

    @Subscribe
    public void onEvent(UserLoginFailedEvent event) {
        EventBus.getDefault().post(new HideLoadingEvent());
        UIUtils.vibrate(getContext(), 400);
        EventsTrackingManager.sharedInstance().trackError("LoginFailed", new Exception(event.reason));
        // The failure reason is shown as it arrives, not looked up as a localization key like the
        // other messages here.
        AlertsUtils.alertInfo(event.reason);
    }

    @Subscribe
    public void onEvent(UserLoginSuccessNeedProfileEditionEvent event) {
        PreferencesUtils.set("login_opened_another_screen", true);
        NavigationUtils.showProfileEdition(getContext(), true);
    }

    @Subscribe
    public void onEvent(UserLoginSuccessEvent event) {
        // Only starts synchronization; the loading panel stays as it is until a later event
        // changes it.
        LoginManager.sharedInstance().synchronizeEverything();
    }

    @Subscribe
    public void onEvent(UserProgressionSyncedEvent event) {
        // No handler for the completed-login event is in this class; it is posted for other
        // subscribers.
        EventBus.getDefault().post(new UserLoginCompletedEvent());
    }

    @Subscribe
    public void onEvent(UserProgressionSyncFailedEvent event) {
        EventBus.getDefault().post(new HideLoadingEvent());
        EventsTrackingManager.sharedInstance().trackError("LoginFailed", new Exception("User progression sync failed"));
        // Accepting reruns loadLearnerProgression, which shows loading again; declining leaves the
        // login panel shown.
        DialogUtils.Builder()
                .iconLottie(R.raw.animation_wifi)
                .title("LoginViewController.networkError.title")
                .message("LoginViewController.networkError.message")
                .positive("globals.yes")
                .positiveAction(v -> loadLearnerProgression())
                .negative("globals.no")
                .buildAndShow();
    }

    @Subscribe
    public void onEvent(UserCreationCompletedEvent event) {
        // TextUtils.isEmpty also catches a null token, so both stop here with a generic network
        // error and no loading panel.
        if (TextUtils.isEmpty(event.authToken)) {
            EventsTrackingManager.sharedInstance().trackError("LoginFailed", new Exception("Empty auth token"));
            AlertsUtils.alertInfo(localization.localizedString("globals.standard.network.error.message"));
            return;
        }
        EventBus.getDefault().post(new ShowLoadingEvent());
        manageObservable(LoginManager.sharedInstance().logUserWithAuthenticationToken(event.authToken, event.profileCreation));
    }

    @Subscribe
    public void onEvent(UpdateEvent updateEvent) {
        // NoUpdateAvailable and UpdateCompleted both lead to progression loading, so progression
        // sync follows whether or not an update ran; unlisted event types are ignored.
        switch (updateEvent.getEventType()) {
            case UpdateStarted:
                EventBus.getDefault().post(new ShowLoadingEvent(LocalizationManager.sharedInstance().localizedString("LoginViewController.downloadingUpdate.message")));
                break;
            case NoUpdateAvailable:
            case UpdateCompleted:
                loadLearnerProgression();
                break;
            case UpdateAvailable:
                completePendingTrainingUpdate();
                break;
            case UpdateDidFail:
                handleUpdateFailureEvent(updateEvent);
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onEvent(UserLoginWSEvent event) {
        // Unlike loginAsRegisteredUser, this posts no loading event and does not clear
        // loginJSONData, so the same data can be sent again.
        LoginManager.sharedInstance().updateInAppUser(loginJSONData, event.afterProfileCreation);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowLoadingEvent event) {
        // The main thread mode is needed because views change here; a null message makes setText
        // show empty text.
        loadingMessage.setText(event.message);
        showLoadingMode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HideLoadingEvent event) {
        showLoginMode();
        // errorMessage is a localization key; its alert is posted through the background view to
        // show 1000 ms after the switch to the login panel.
        if (event.errorMessage != null) {
            backgroundImageView.postDelayed(() -> {
                AlertsUtils.alertInfo(LocalizationManager.sharedInstance().localizedString(event.errorMessage));
            }, 1000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UILogoutUserEvent event) {
        // after logout, show the video introduction if there is one, otherwise the login screen
        if (!NavigationUtils.showVideoIntroduction(getContext(), options)) {
            NavigationUtils.showLogin(getContext(), options);
        }
        // getActivity can return null once the fragment is detached, so finishing is skipped in
        // that case.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EmailValidationRequiredEvent event) {
        // The validation dialog opens 800 ms later, posted through the background view.
        backgroundImageView.postDelayed(() -> {
            DialogUtils.Builder()
                    .iconLottie(R.raw.animation_double_optin)
                    .title("LoginViewController.emailValidationRequired.title")
                    .message("LoginViewController.emailValidationRequired.message")
                    .positive("globals.ok")
                    .buildAndShow();
        }, 800);
    }

    /* ************************************************************************************************** */
    /* Events utils */
    /* ************************************************************************************************** */

    @Override
    public boolean allowMessageQueuePopups() {
        // Every login screen overrides the base fragment's setting to false.
        return false;
    }

}
