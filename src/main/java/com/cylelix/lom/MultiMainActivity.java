/*
 * Hosts the multi-training main screen, which shows either a custom home fragment or a bottom
 * navigation bar started on its default tab. It keeps the bar's visibility, its selected tab and
 * the action bar in step with the fragment currently shown. The needBottomNavigationInit flag
 * links onCreate, setupHomeFragment and onStart so that a restored activity does not rebuild its
 * home. The wall badge follows the stored unread communications count through a preferences
 * listener, shake detection runs between onResume and onPause, and EventBus events on the main
 * thread rebuild tabs, open the image picker, refresh the logo, show a changelog or reopen a
 * training.
 */
package com.cylelix.lom;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.squareup.seismic.ShakeDetector;
import com.cylelix.framework.utils.DialogUtils;
import com.cylelix.lom.apps.AppsFragment;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.events.ChangeAvatarEvent;
import com.cylelix.lom.events.ChangelogEvent;
import com.cylelix.lom.events.HomeUpdatedEvent;
import com.cylelix.lom.events.ThemeUpdatedEvent;
import com.cylelix.lom.events.TrainingUpdatedEvent;
import com.cylelix.lom.home.BottomNavigationController;
import com.cylelix.lom.home.BottomNavigationItemDescription;
import com.cylelix.lom.home.CustomHomeFragment;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.preferences.PreferencesUtils;
import com.theartofdev.edmodo.cropper.CropImage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ShakeDetector.Listener so that hearShake is called while shakeDetector is started.
 */
public class MultiMainActivity extends AbstractMainActivity implements ShakeDetector.Listener {

    /**
     * Intent extra key; when its value is true, onStart delays the default-tab setup by 1500 ms.
     */
    private static final String ARG_DELAY_FRAGMENT_DISPLAY = "arg_delay_fragment_display";

    private BottomNavigationController bottomNavigationController;
    /**
     * Stays true until the default tab has been started or the activity is recreated from saved
     * state, and gates both the custom home insertion and initWithDefaultTab.
     */
    private boolean needBottomNavigationInit = true;
    private ShakeDetector shakeDetector = new ShakeDetector(this);

    /**
     * The delay flag stored here is read back in onStart; the options go under the arg_options
     * key.
     */
    public static Intent getIntent(Context context, Bundle options, boolean delayFragmentDisplay) {
        Intent intent = new Intent(context, MultiMainActivity.class);
        intent.putExtra("arg_options", options);
        intent.putExtra(ARG_DELAY_FRAGMENT_DISPLAY, delayFragmentDisplay);
        return intent;
    }

    @Override
    protected boolean canApplyUpdate() {
        return true;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_main_multitrainings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // executeLaunchAction runs 500 ms after creation, through the inherited handler.
        handler.postDelayed(this::executeLaunchAction, 500);

        bottomNavigationController = new BottomNavigationController(this);
        // Each back stack change re-evaluates whether the tabs show and which tab is selected.
        getSupportFragmentManager().addOnBackStackChangedListener(this::updateBottomNavigationVisibility);
        updateBadge();
        // On a restore the fragment manager brings the fragments back itself, so the home must not
        // be added again and the default tab must not be restarted.
        if (savedInstanceState != null) {
            needBottomNavigationInit = false;
        }
        setupHomeFragment();
    }

    /**
     * Shows the bar only when the current fragment asks for tabs, and selects its tabItem when it
     * has one; a null fragment hides the bar.
     */
    private void updateBottomNavigationVisibility() {
        AbstractFragment abstractFragment = (AbstractFragment) getCurrentFragment();
        if (abstractFragment != null && abstractFragment.showTabs()) {
            bottomNavigationController.show();
            if (abstractFragment.tabItem() != null) {
                bottomNavigationController.updateCurrentTabSelection(abstractFragment.tabItem());
            }
        }
        else {
            bottomNavigationController.hide();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The badge listener is registered only for a learner with a non-empty uid, and onStop
        // checks the same condition before unregistering.
        if (!TextUtils.isEmpty(Learner.currentLearner().getUid())) {
            PreferencesUtils.registerOnSharedPreferenceChangeListener(sharedPreferencesListener);
        }
        if (!ConfigurationManager.sharedInstance().hasCustomHome()) {
            // For example, an intent built with delayFragmentDisplay true starts the default tab
            // 1500 ms after onStart; otherwise it starts at once.
            if (getIntent().getBooleanExtra(ARG_DELAY_FRAGMENT_DISPLAY, false)) {
                handler.postDelayed(this::initWithDefaultTab, 1500);
            }
            else {
                initWithDefaultTab();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The sensitivity is set again on every resume before start, because onPause stops the
        // detector.
        shakeDetector.setSensitivity(20);
        shakeDetector.start(ContextCompat.getSystemService(this, SensorManager.class));
        updateBottomNavigationVisibility();
        updateGuestModeNotificationOnProfileTab();
    }

    @Override
    protected void onPause() {
        shakeDetector.stop();
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (!TextUtils.isEmpty(Learner.currentLearner().getUid())) {
            PreferencesUtils.unregisterOnSharedPreferenceChangeListener(sharedPreferencesListener);
        }
        super.onStop();
    }

    @Override
    protected void updateActionBar(Fragment fragment) {
        // A fragment that is not an AbstractFragment leaves the action bar as it is, while having
        // no fragment at all hides it.
        if (fragment instanceof AbstractFragment) {
            AbstractFragment abstractFragment = (AbstractFragment) fragment;
            actionBarController.show(abstractFragment.showActionBar());
            actionBarController.setMenuMode(abstractFragment.leftButtonMode());
        }
        if (fragment == null) {
            actionBarController.show(false);
        }
    }

    private void updateBadge() {
        // Falls back to 0 when no count is stored.
        int unreadCount = PreferencesUtils.get("unreadCommunicationsCount", 0);
        updateBadge(unreadCount);
    }

    @Override
    protected void onUpdateBadge(String text) {
        bottomNavigationController.setNotification(text, BottomNavigationItemDescription.WALL);
    }

    /**
     * Reacts only to the unread count key, so other preference changes leave the badge alone.
     */
    SharedPreferences.OnSharedPreferenceChangeListener sharedPreferencesListener = (sharedPreferences, s) -> {
        if (TextUtils.equals(s, "unreadCommunicationsCount")) {
            updateBadge();
        }
    };

    /**
     * With a custom home, the fragment is added only on a fresh start; without one, the bar starts
     * on its default tab here, and onStart can call initWithDefaultTab while the flag is still
     * set.
     */
    private void setupHomeFragment() {
        if (ConfigurationManager.sharedInstance().hasCustomHome()) {
            if (!needBottomNavigationInit) {
                return;
            }
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.home_fragment_container_view, CustomHomeFragment.newInstance())
                    .commit();
        }
        else {
            bottomNavigationController.startWithDefaultTab();
        }
    }

    /**
     * Runs on every resume, so a switch between guest and signed-in learner shows on the profile
     * tab when the user returns.
     */
    private void updateGuestModeNotificationOnProfileTab() {
        if (Learner.currentLearner().learnerLoggedAsGuest()) {
            bottomNavigationController.setNotification(" ", BottomNavigationItemDescription.PROFILE);
        }
        else {
            bottomNavigationController.setNotification("", BottomNavigationItemDescription.PROFILE);
        }
    }

    //region EventBus
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event) {
        // The base class handles the event first; only TrainingUpdatedEvent gets extra handling
        // here.
        super.onEventMainThread(event);
        if (event instanceof TrainingUpdatedEvent) {
            handleTrainingUpdateEvent((TrainingUpdatedEvent) event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeUpdatedEvent event) {
        // Rebuilds every tab item from configuration; the comparison and refresh run only while
        // AppsFragment is on screen.
        bottomNavigationController.buildAndAddAllItems();
        if (getCurrentFragment() instanceof AppsFragment) {
            bottomNavigationController.compareItemsFromConfigurationAndRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeAvatarEvent event) {

        // Asks for camera access, then opens the image picker whether access was granted or
        // denied; a rationale prompt just continues the request.
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.CAMERA)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        CropImage.startPickImageActivity(MultiMainActivity.this);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        CropImage.startPickImageActivity(MultiMainActivity.this);
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ThemeUpdatedEvent event) {
        actionBarController.initLogo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangelogEvent event) {

        // The title and button texts are keys passed to DialogUtils; pressing OK opens the
        // training carried by the event, with its options.
        DialogUtils.Builder()
                .iconLottie(R.raw.animation_update_content)
                .title("MultiTrainingsRootViewController.changeLogDefault.title")
                .messageText(event.getChangelog())
                .positive("globals.ok")
                .positiveAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavigationUtils.showTraining(MultiMainActivity.this, event.getTraining(), event.getOptions());
                    }
                })
                .buildAndShow();
    }
    //endregion

    private void handleTrainingUpdateEvent(TrainingUpdatedEvent event) {
        // With multi-training enabled, the current screen is popped first, and the updated
        // training is shown 500 ms later.
        if (ConfigurationManager.sharedInstance().multiTrainingEnabled()) {
            NavigationUtils.goBack();
            handler.postDelayed(() -> NavigationUtils.showTraining(this, event.training), 500);
        }
    }

    @Override
    public void hearShake() {
        Fragment currentFragment = getCurrentFragment();
        // The shake-and-learn dialog opens only if the current fragment allows message-queue
        // popups; other fragments ignore shakes.
        if (currentFragment instanceof AbstractFragment && ((AbstractFragment) currentFragment).allowMessageQueuePopups()) {
            NavigationUtils.showShakeAndLearnDialog();
        }
    }

    @Override
    public void showHeader(boolean show) {
        actionBarController.show(show);
    }

    /**
     * Clearing the flag after the first start keeps later onStart calls from resetting the
     * selected tab.
     */
    private void initWithDefaultTab() {
        if (needBottomNavigationInit) {
            bottomNavigationController.startWithDefaultTab();
            needBottomNavigationInit = false;
        }
    }
}
