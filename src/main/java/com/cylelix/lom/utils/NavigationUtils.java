package com.cylelix.lom.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.cylelix.lom.MultiMainActivity;
import com.cylelix.lom.LoginActivity;
import com.cylelix.lom.apps.AppsFragment;
import com.cylelix.lom.catalog.CatalogFragment;
import com.cylelix.lom.catalog.categories.CatalogCategoriesFragment;
import com.cylelix.lom.comments.CommentsFragment;
import com.cylelix.lom.dashboard.DashboardFragment;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.ImageResources;
import com.cylelix.lom.data.dataUpdate.UpdateManager;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.CoachingToolbox;
import com.cylelix.lom.data.model.impl.Communication;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Publisher;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.ToolboxCategory;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.TrainingCategory;
import com.cylelix.lom.data.model.impl.TrainingWebContent;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.DashboardType;
import com.cylelix.lom.data.types.InstallDialogType;
import com.cylelix.lom.data.types.SequenceType;
import com.cylelix.lom.data.types.WallItemType;
import com.cylelix.lom.dialogs.addTraining.TrainingRegisterDialogFragment;
import com.cylelix.lom.dialogs.avatar.AvatarDialogFragment;
import com.cylelix.lom.dialogs.install.InstallDialogFragment;
import com.cylelix.lom.events.NavigationEvent;
import com.cylelix.lom.events.ShowDialogEvent;
import com.cylelix.lom.introduction.IntroductionActivity;
import com.cylelix.lom.players.browser.InAppBrowserActivity;
import com.cylelix.lom.players.video.Subtitle;
import com.cylelix.lom.players.video.VideoPlayerActivity;
import com.cylelix.lom.profile.ProfileV2Fragment;
import com.cylelix.lom.profile.badges.BadgesDetailForTrainingFragment;
import com.cylelix.lom.publisher.PublisherContactFragment;
import com.cylelix.lom.publisher.PublisherDetailFragment;
import com.cylelix.lom.search.SearchFragment;
import com.cylelix.lom.trainingDetail.TrainingDetailFragment;
import com.cylelix.lom.trainingDetail.content.TrainingDetailContentFragment;
import com.cylelix.lom.trainingDetail.ranking.TrainingDetailRankingFragment;
import com.cylelix.lom.trainingDetail.toolboxes.TrainingToolboxesFragment;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.factories.SequenceFragmentFactory;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.messages.MessageDescriptionShake;
import com.cylelix.lom.utils.messages.MessageQueue;
import com.cylelix.lom.utils.openUrl.OpenUrlManager;
import com.cylelix.lom.utils.preferences.PreferencesUtils;
import com.cylelix.lom.utils.qrcode.QRCodeFragment;
import com.cylelix.lom.utils.session.SessionManager;
import com.cylelix.lom.videoIntroduction.VideoIntroductionActivity;
import com.cylelix.lom.wall.WallFragment;
import com.cylelix.lom.wall.details.WallArticleDetailFragment;
import com.cylelix.lom.wall.notifications.NotificationsFragment;
import com.cylelix.lom.welcome.WelcomeActivity;
import com.cylelix.lom.wsTom.services.response.social.Comment;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Routing hub of the app. Screens inside the main activity are reached through NavigationEvent
 * and ShowDialogEvent, which the running activity handles; the onboarding screens are activities.
 * The show methods that SplashActivity chains return true only when they started their screen.
 */
public class NavigationUtils {

    /**
     * The path goes through localizedFilePath before use, so the file is looked up for the current
     * language.
     */
    private static final String INTRODUCTION_CONFIGURATION_FILE = "data/$(LANGUAGE)/introduction_configuration.json";

    /**
     * Only static members; the class is never instantiated.
     */
    private NavigationUtils() {
    }

    /* ************************************************************************************************************** */
    /* region Onboarding */
    /* ************************************************************************************************************** */

    /**
     * The video introduction stands before the login: it opens when the customer ships one (the
     * video or its still image) and the learner has to log in.
     */
    public static boolean showVideoIntroduction(Context context, Bundle options) {
        AssetsManager assetsManager = AssetsManager.Companion.sharedInstance();
        // Either the video or its placeholder image is enough.
        boolean hasVideoIntroduction = assetsManager.fileExists(ImageResources.VIDEO_INTRODUCTION_VIDEO)
                || assetsManager.fileExists(ImageResources.VIDEO_INTRODUCTION_PLACEHOLDER);
        // Nothing starts when no login is needed, so a learner who is already logged in skips the
        // video.
        if (!hasVideoIntroduction || !loginNeeded()) {
            return false;
        }
        startActivity(context, VideoIntroductionActivity.getIntent(context, options));
        return true;
    }

    public static boolean showLogin(Context context, Bundle options) {
        if (!loginNeeded()) {
            return false;
        }
        startActivity(context, LoginActivity.getIntent(context, options));
        return true;
    }

    /**
     * The introduction carousel opens once, when its configuration file exists; IntroductionActivity
     * marks it as shown and a logout clears the mark.
     */
    public static boolean showIntroduction(Context context, Bundle options) {
        // Before the first write, the default from PreferencesUtils.DefaultValues applies.
        boolean hasShownIntroduction = PreferencesUtils.get(PreferencesUtils.Keys.HAS_SHOWN_INTRO_KEY, PreferencesUtils.DefaultValues.HAS_SHOWN_INTRO);
        if (hasShownIntroduction) {
            return false;
        }
        String configurationFile = LocalizationManager.sharedInstance().localizedFilePath(INTRODUCTION_CONFIGURATION_FILE);
        // Without a configuration for the current language, no carousel opens and nothing is
        // marked here.
        if (!AssetsManager.Companion.sharedInstance().fileExists(configurationFile)) {
            return false;
        }
        startActivity(context, IntroductionActivity.getIntent(context, options));
        return true;
    }

    /**
     * The welcome screen opens once, when the configuration enables it.
     */
    public static boolean showWelcome(Context context, Bundle options) {
        if (!ConfigurationManager.sharedInstance().showWelcomeEnabled()) {
            return false;
        }
        // Until the key is written, it reads as false, so the screen shows.
        if (PreferencesUtils.get(PreferencesUtils.Keys.HAS_SEEN_WELCOME, false)) {
            return false;
        }
        startActivity(context, WelcomeActivity.getIntent(context, options));
        return true;
    }

    public static void showMainActivity(Context context, Bundle options) {
        // No delayed fragment display, and the task is kept.
        showMainActivity(context, options, false, false);
    }

    /**
     * With clearTask the main activity starts in a new task, so every screen opened before it is
     * closed (used to rebuild the screens after a language change).
     */
    public static void showMainActivity(Context context, Bundle options, boolean delayFragmentDisplay, boolean clearTask) {
        Intent intent = MultiMainActivity.getIntent(context, options, delayFragmentDisplay);
        if (clearTask) {
            // FLAG_ACTIVITY_CLEAR_TASK works only together with FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(context, intent);
    }

    /**
     * A login is needed when the configuration requires one and nobody is logged in, or when the
     * logged learner's session has expired.
     */
    private static boolean loginNeeded() {
        LoginManager loginManager = LoginManager.sharedInstance();
        if (!loginManager.loginRequired()) {
            return false;
        }
        // When login is not required, an expired session never asks for a login.
        return !loginManager.userLogged() || SessionManager.INSTANCE.isSessionExpired();
    }

    public static void showRegistration(Activity activity) {
        String registrationUrl = AppConfig.sharedInstance().registrationUrl();
        // When no registration url is configured, nothing opens.
        if (TextUtils.isEmpty(registrationUrl)) {
            return;
        }
        // Navigation bar and toolbar shown.
        showUrlInAppBrowser(activity, registrationUrl, null, true, true);
    }

    /**
     * Right after a login the toolbar (and its close button) is hidden, so the profile is completed
     * before going on.
     */
    public static void showProfileEdition(Context context, boolean afterLogin) {
        // The url arrives through a callback. Only a non-empty url opens the browser; the success
        // flag is not read.
        AppConfig.sharedInstance().editionUrl(context, (url, success) -> {
            if (!TextUtils.isEmpty(url)) {
                showUrlInAppBrowser(context, url, null, true, !afterLogin);
            }
        });
    }

    /* endregion */

    /* ************************************************************************************************************** */
    /* region Main activity navigation */
    /* ************************************************************************************************************** */

    public static void goBack() {
        // Like every route in this region, this only posts on the default EventBus, so nothing
        // happens unless a subscriber is registered.
        EventBus.getDefault().post(NavigationEvent.popNavigationEvent());
    }

    /**
     * Pops every screen above the one pushed with this back stack code.
     */
    public static void goBack(String backStackCode) {
        EventBus.getDefault().post(NavigationEvent.popNavigationEvent(backStackCode));
    }

    public static void goBackToHome() {
        EventBus.getDefault().post(NavigationEvent.homeNavigationEvent());
    }

    public static void showFragment(Fragment fragment) {
        EventBus.getDefault().post(NavigationEvent.pushNavigationEvent(fragment));
    }

    public static void showDialogFragment(DialogFragment dialogFragment) {
        EventBus.getDefault().post(new ShowDialogEvent(dialogFragment));
    }

    public static void showCatalog() {
        showFragment(CatalogFragment.newInstance());
    }

    public static void showWall() {
        showFragment(WallFragment.Companion.newInstance());
    }

    public static void showSearch(String query) {
        showFragment(SearchFragment.newInstance(query));
    }

    public static void showProfile() {
        showFragment(ProfileV2Fragment.newInstance());
    }

    public static void showApps() {
        showFragment(AppsFragment.newInstance());
    }

    public static void showNotifications() {
        showFragment(NotificationsFragment.Companion.newInstance());
    }

    public static void showDashboardItem(DashboardType dashboardType) {
        showFragment(DashboardFragment.newInstance(dashboardType.getValue()));
    }

    /**
     * The scanner's preview needs the camera: it is asked for first, as the avatar change does;
     * refused, no scanner opens.
     */
    public static void showQRCodeScanner(Context context) {
        // The cast needs an Activity context; any other context throws ClassCastException.
        Dexter.withActivity((Activity) context)
                .withPermission(Manifest.permission.CAMERA)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        showFragment(QRCodeFragment.Companion.newInstance());
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // The request goes on without an explanation screen.
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }

    public static void showTrainingCategory(TrainingCategory category) {
        showFragment(CatalogCategoriesFragment.newInstance(category));
    }

    public static void showTraining(Context context, Training training) {
        showTraining(context, training, null);
    }

    /**
     * A training whose progress has not been fetched since its download first gets the learner's
     * progress from the server; LoginManager opens it afterwards. In multi-training mode a
     * training with an update available is updated first, as the single-training start does; the
     * install dialog opens it (or its changelog) once the update is done.
     */
    public static void showTraining(Context context, Training training, Bundle options) {
        // The progress fetch happens only when a learner is logged in, progress is not yet synced
        // and the context is an Activity. Otherwise the update check and the detail screen follow.
        if (LoginManager.sharedInstance().userLogged() && !training.isProgressSynced() && context instanceof Activity) {
            LoginManager.sharedInstance().loadTrainingProgress((Activity) context, training, options);
            return;
        }
        if (ConfigurationManager.sharedInstance().multiTrainingEnabled() && training.isUpdateAvailable()) {
            // The dialog and the update start only inside the success action; nothing here opens
            // the training when that action does not run.
            UpdateManager.sharedInstance().refreshTrainingUpdateInformation(training, new UpdateManager.SuccessAction() {
                @Override
                public void execute() {
                    showDialogFragment(InstallDialogFragment.newInstance(training, InstallDialogType.UPDATE, options));
                    // The update keeps the training's offline-videos choice.
                    UpdateManager.sharedInstance().startUpdateProcessForTraining(training, training.isOfflineVideos());
                }
            }, null);
            return;
        }
        // Order matters: progress sync first, then the update, then the detail screen.
        showFragment(TrainingDetailFragment.newInstance(training, options));
    }

    public static void showTrainingRegistration(Context context) {
        showTrainingRegistration(context, null);
    }

    public static void showTrainingRegistration(Context context, String courseRegistrationCode) {
        showDialogFragment(TrainingRegisterDialogFragment.newInstance(courseRegistrationCode));
    }

    public static void showSequence(Context context, Sequence sequence) {
        showSequence(context, sequence, null);
    }

    /**
     * Without options the main activity builds the sequence screen (OPEN_URL sequences go to
     * OpenUrlManager); options are handed to the sequence fragment.
     */
    public static void showSequence(Context context, Sequence sequence, Bundle options) {
        // OPEN_URL sequences always go through the event, even when options are given; the options
        // then go no further.
        if (options == null || sequence.sequenceType() == SequenceType.OPEN_URL) {
            EventBus.getDefault().post(NavigationEvent.pushNavigationEvent(sequence));
        } else {
            showFragment(SequenceFragmentFactory.fragmentForSequence(sequence, options));
        }
    }

    /**
     * A toolbox opens its content; any other coaching opens its first open activity (the one an
     * unlock opened, while it is open), or is shown inside its training when none is open.
     */
    public static void showCoaching(Context context, Coaching coaching) {
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        if (coaching instanceof CoachingToolbox) {
            showFragment(TrainingDetailContentFragment.newInstance((CoachingToolbox) coaching));
        } else if (coaching.unlockedSequencesRequestCount(realm) > 0) {
            showSequence(context, coaching.unlockedSequencesRequest(realm).get(0));
        } else {
            showTraining(context, coaching.getTraining());
        }
    }

    public static void showToolboxCategory(Context context, ToolboxCategory category, Bundle options) {
        showFragment(TrainingDetailContentFragment.newInstance(category));
    }

    public static void showToolboxes(Context context, Training training) {
        showFragment(TrainingToolboxesFragment.newInstance(training));
    }

    public static void showBadgesForTraining(Training training, boolean shouldShowActionButton) {
        showFragment(BadgesDetailForTrainingFragment.newInstance(training, shouldShowActionButton));
    }

    /**
     * The ranking opens in the right panel of the main activity.
     */
    public static void showRankingForTraining(Training training) {
        EventBus.getDefault().post(NavigationEvent.drawerNavigationEvent(TrainingDetailRankingFragment.newInstance(training)));
    }

    public static void showPublisher(Publisher publisher) {
        showFragment(PublisherDetailFragment.Companion.newInstance(publisher));
    }

    public static void showPublisherContact(Training training) {
        // The training is passed along with its publisher.
        showFragment(PublisherContactFragment.Companion.newInstance(training.getPublisher(), training));
    }

    /**
     * Links open like the home links (the source is passed on for tracking); the other
     * communications open their detail screen. Push communications have none.
     */
    @SuppressWarnings("unchecked")
    public static void showCommunications(Context context, Communication communication, int source) {
        WallItemType type = communication.communicationType();
        if (type == WallItemType.LINK) {
            // For links, the communication data is read as a map.
            OpenUrlManager.sharedInstance().openFromLink(context, (Map<String, Object>) communication.getData(), source);
        } else if (type != WallItemType.PUSH && type != WallItemType.UNKNOWN) {
            showFragment(WallArticleDetailFragment.Companion.newInstance(communication));
        }
    }

    public static void showCommunications(Context context, Communication communication, int source, Realm realm) {
        showCommunications(context, communication, source);
    }

    public static void showCommentList(Communication communication) {
        showFragment(CommentsFragment.Companion.newInstance(communication));
    }

    public static void showRepliestList(Comment comment) {
        showRepliestList(comment, false);
    }

    public static void showRepliestList(Comment comment, boolean showKeyboard) {
        showFragment(CommentsFragment.Companion.newInstance(comment, showKeyboard));
    }

    /**
     * Offers a random activity already played, through the message queue, when there is one.
     */
    public static void showShakeAndLearnDialog() {
        Sequence sequence = Sequence.findRandomActivity(RealmManager.sharedInstance().getDefaultRealm());
        // null when no activity has been played yet; then nothing is posted.
        if (sequence != null) {
            MessageQueue.sharedInstance().postMessage(MessageDescriptionShake.shakeMessage(sequence));
        }
    }

    /**
     * Asks the learner to choose an avatar when none is set; the action runs once the dialog is
     * dismissed, or at once when an avatar exists.
     */
    public static void showAvatarDialogIfNotSet(String title, String message, Runnable action) {
        // A null or empty avatar counts as not set.
        if (TextUtils.isEmpty(Learner.currentLearner().getAvatarImage())) {
            AvatarDialogFragment dialogFragment = AvatarDialogFragment.Companion.newInstanceNoAvatar(title, message);
            // The action runs when the dialog is dismissed, not now.
            dialogFragment.configureWithDismissAction(action);
            showDialogFragment(dialogFragment);
        } else if (action != null) {
            action.run();
        }
    }

    /**
     * Same as showAvatarDialogIfNotSet, but the learner is asked only once.
     */
    public static void showAvatarDialogIfNotSetNorAsked(String title, String message, Runnable action) {
        // Once the flag is set, the action runs at once, even when still no avatar is set.
        if (PreferencesUtils.get(PreferencesUtils.Keys.HAS_SHOWN_AVATAR_KEY, PreferencesUtils.DefaultValues.HAS_SHOWN_AVATAR)) {
            if (action != null) {
                action.run();
            }
            return;
        }
        // The flag is written before the dialog is posted, so the learner is never asked twice,
        // even if the dialog does not show.
        PreferencesUtils.set(PreferencesUtils.Keys.HAS_SHOWN_AVATAR_KEY, true);
        showAvatarDialogIfNotSet(title, message, action);
    }

    /* endregion */

    /* ************************************************************************************************************** */
    /* region Browser and media */
    /* ************************************************************************************************************** */

    public static void showUrlInAppBrowser(Context context, String url, String title, boolean showNavigationBar, boolean showToolbar) {
        // The url is shown by default.
        showUrlInAppBrowser(context, url, title, showNavigationBar, showToolbar, true);
    }

    public static void showUrlInAppBrowser(Context context, String url, String title, boolean showNavigationBar, boolean showToolbar, boolean showUrl) {
        OpenUrlManager.sharedInstance().showInChromeCustomTabsIfAvailable(context, url, title, showNavigationBar, showToolbar, showUrl);
    }

    public static void showTrainingWebContentInAppBrowser(Context context, TrainingWebContent training, Bundle options) {
        startActivity(context, InAppBrowserActivity.getIntent(context, training, options));
    }

    public static void showVideo(Context context, Uri uri, List<Subtitle> subtitles, String assetsManagerID) {
        // Any List is copied into an ArrayList; null stays null.
        ArrayList<Subtitle> subtitlesList = subtitles == null ? null : new ArrayList<>(subtitles);
        startActivity(context, VideoPlayerActivity.getIntent(context, uri, subtitlesList, assetsManagerID));
    }

    /**
     * 360 and 3D videos play in the same player, flat.
     */
    public static void showVideoVR(Context context, Uri uri, boolean is360Video, boolean is3DVideo) {
        // Played without subtitles or assets id.
        startActivity(context, VideoPlayerActivity.getIntent(context, uri, null, null));
    }

    public static void showFullScreenImage(AssetsManager assetsManager, String imageName) {
        String imageUri = assetsManager.frescoDescriptorForFile(imageName);
        // When no descriptor is found for the image, nothing is shown.
        if (imageUri != null) {
            showDialogFragment(FullScreenImageDialogFragment.newInstance(imageUri));
        }
    }

    /**
     * Opens the system settings page of the app, where notifications can be enabled.
     */
    public static void startInstalledAppDetailsActivity(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // A "package:<name>" uri selects this app's settings page.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        startActivity(context, intent);
    }

    /* endregion */

    /* ************************************************************************************************************** */
    /* region Utils */
    /* ************************************************************************************************************** */

    private static void startActivity(Context context, Intent intent) {
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * An image shown over the whole screen; a tap closes it.
     */
    public static class FullScreenImageDialogFragment extends DialogFragment {

        /**
         * The uri travels in the arguments, so it survives the fragment being recreated.
         */
        private static final String ARG_IMAGE_URI = "arg_image_uri";

        public static FullScreenImageDialogFragment newInstance(String imageUri) {
            Bundle args = new Bundle();
            args.putString(ARG_IMAGE_URI, imageUri);
            FullScreenImageDialogFragment fragment = new FullScreenImageDialogFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Full-screen black theme, with no title bar.
            Dialog dialog = new Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            SimpleDraweeView imageView = new SimpleDraweeView(requireContext());
            // FIT_CENTER shows the whole image and keeps its ratio.
            imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            // requireArguments throws when the fragment was not built through newInstance.
            imageView.setImageURI(Uri.parse(requireArguments().getString(ARG_IMAGE_URI)));
            imageView.setOnClickListener(view -> dismiss());
            // The image fills the whole dialog, so a tap anywhere dismisses it.
            dialog.setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return dialog;
        }
    }

    /* endregion */
}
