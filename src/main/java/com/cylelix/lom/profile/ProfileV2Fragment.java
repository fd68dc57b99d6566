/*
 * Hosts the profile screen, where a main layout slides down to reveal a settings panel in a child
 * fragment while a semi-transparent view fades in over the content. In onCreate it places a guest
 * or a regular content fragment in the content container, depending on whether the current learner
 * is logged in as a guest. The menu's settings action does not toggle the panel itself. It posts a
 * ProfileSettingsEvent on the default EventBus, which this fragment receives while registered
 * between onStart and onStop, and onEvent then calls toggleSettings. The back action, the
 * fading-view click and the toggle all share the isSettingShown flag.
 */
package com.cylelix.lom.profile;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.events.ProfileSettingsEvent;
import com.cylelix.lom.home.ActionBarController;
import com.cylelix.lom.home.BottomNavigationItemDescription;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProfileV2Fragment extends AbstractFragment {
    /**
     * Duration in milliseconds for both the slide and the fade, so the two animations started
     * together by toggleSettings also finish together.
     */
    private static final long ANIMATION_DURATION = 300;
    /**
     * The fade end action compares the view's alpha against this exact value to decide whether the
     * overlay accepts taps.
     */
    private static final float FADING_OPAQUE_ALPHA = 0.7f;
    private static final float FADING_TRANSPARENT_ALPHA = 0f;

    @BindView(R.id.main_layout) View mainLayout;
    @BindView(R.id.fading_view) View fadingView;

    /**
     * Set to 0 in onCreate, so closing the panel returns mainLayout to its laid-out position.
     */
    private int settingsPanelClosedMargin;
    /**
     * Recomputed on every showSettings call from the settings fragment's measured view height.
     */
    private int settingsPanelOpenedMargin;

    /**
     * Read by the back action, onFadingViewClicked and toggleSettings; only showSettings writes
     * it.
     */
    private boolean isSettingShown = false;

    public ProfileV2Fragment() {
    }

    public static ProfileV2Fragment newInstance() {
        return new ProfileV2Fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        settingsPanelClosedMargin = 0;

        // While settings are open, back closes the panel and the overlay instead of leaving the
        // screen.
        onBackAction = () -> {
            if (isSettingShown) {
                showSettings(false);
                showFadingView(false);
            } else {
                NavigationUtils.goBack();
            }
        };
        AbstractFragment contentFragment = Learner.currentLearner().learnerLoggedAsGuest() ? ProfileGuestFragment.Companion.newInstance() : ProfileV2ContentFragment.newInstance();
        getChildFragmentManager().beginTransaction().replace(R.id.profile_content_layout, contentFragment).commit();
    }

    @Override
    protected int getLayoutResource() {

        return R.layout.fragment_profile_v2;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A zero-duration fade starts the overlay fully transparent, and its end action makes it
        // non-clickable so taps reach the content. The null check covers unbind having cleared
        // fadingView before the end action runs.
        fadingView.animate()
                .alpha(FADING_TRANSPARENT_ALPHA)
                .setDuration(0L)
                .withEndAction(() -> {
                    if (fadingView != null) {
                        fadingView.setClickable(false);
                    }
                })
                .start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with unregistering in onStop, so settings events are handled only
        // while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void configureStyle() {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_menu_profile, menu);
        DrawableUtils.tintAllMenuIcons(menu, StyleManager.sharedInstance().colorForKey("navbar.icon.default"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            // The panel is not toggled here; onEvent receives this event while the fragment is
            // registered and calls toggleSettings.
            EventBus.getDefault().post(new ProfileSettingsEvent());
        }
        return super.onOptionsItemSelected(item);
    }

    private void showSettings(boolean open) {
        isSettingShown = open;
        // Needs a fragment in R.id.settings_layout whose view exists. For example, a panel 480 px
        // tall moves mainLayout to translationY 480 when opening, and closing animates it back to
        // 0.
        settingsPanelOpenedMargin = getChildFragmentManager().findFragmentById(R.id.settings_layout).getView().getMeasuredHeight();
        mainLayout.animate()
                .translationY(open ? settingsPanelOpenedMargin : settingsPanelClosedMargin)
                .setDuration(ANIMATION_DURATION)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .withLayer()
                .start();
        if (open) {
            // The view is tracked only on opening, not on closing.
            EventsTrackingManager.sharedInstance().trackView("TrainingDetailSettings");
        }
    }

    private void showFadingView(boolean show) {
        fadingView.animate()
                .alpha(show ? FADING_OPAQUE_ALPHA : FADING_TRANSPARENT_ALPHA)
                .setDuration(ANIMATION_DURATION)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (fadingView != null) {
                            // Clickable only when the fade ended at 0.7: while open, a tap on the
                            // overlay closes the settings, and at alpha 0 taps pass through.
                            fadingView.setClickable(fadingView.getAlpha() == FADING_OPAQUE_ALPHA);
                        }
                    }
                })
                .start();
    }

    private void toggleSettings() {
        // showSettings flips isSettingShown first, so showFadingView receives the new state.
        showSettings(!isSettingShown);
        showFadingView(isSettingShown);
    }

    @OnClick(R.id.fading_view)
    protected void onFadingViewClicked() {
        // A tap while the panel is closed does nothing.
        if (isSettingShown) {
            showSettings(false);
            showFadingView(false);
        }
    }

    @Subscribe
    public void onEvent(ProfileSettingsEvent event) {
        toggleSettings();
    }

    @Override
    public ActionBarController.LeftButtonMode leftButtonMode() {
        // Shows the home button only when a custom home is configured, and hides the left button
        // otherwise.
        return ConfigurationManager.sharedInstance().hasCustomHome() ? ActionBarController.LeftButtonMode.HOME : ActionBarController.LeftButtonMode.HIDDEN;
    }

    @Override
    public BottomNavigationItemDescription tabItem() {
        return BottomNavigationItemDescription.PROFILE;
    }

    @Override
    public boolean showTabs() {
        return true;
    }

    @Override
    public String backStackCode() {
        return "Profile";
    }
}
