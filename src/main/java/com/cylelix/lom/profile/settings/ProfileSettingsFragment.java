/*
 * Builds the profile settings screen at runtime by filling one LinearLayout with rows in a fixed
 * order. The order is language, reminders, the optional introduction, analytics, Open Badges and
 * purchases rows, the dashboard items, version, and finally logout for non-guest learners.
 * Separators are handled by switching off the bottom separator of the last row before a full-width
 * line or the version row is added. The fragment is the click listener for several rows. Between
 * onStart and onStop it listens on the default EventBus, so it can reconfigure the Open Badges row
 * and show the result of a purchase restore.
 */
package com.cylelix.lom.profile.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.types.DashboardType;
import com.cylelix.lom.data.types.OpenBadgesStatus;
import com.cylelix.lom.dialogs.badges.BadgeDialogFragment;
import com.cylelix.lom.introduction.IntroductionActivity;
import com.cylelix.lom.trainingDetail.settings.common.AbstractSettingsView;
import com.cylelix.lom.utils.LoginManager;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.Utils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.inAppBilling.InAppBillingManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.openBadges.OpenBadgesManager;
import com.cylelix.lom.utils.tos.ToSManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProfileSettingsFragment extends AbstractFragment implements IntroductionSettingsView.Listener, OpenBadgesSettingsView.Listener, PurchasesSettingsView.Listener, LogoutSettingsView.Listener {

    @BindView(R.id.root_layout)
    LinearLayout rootLayout;

    private ApplicationLanguageSettingsView languages;
    private RemindersSettingsView reminders;
    private IntroductionSettingsView introduction;
    private AnalyticsSettingsView analytics;
    private OpenBadgesSettingsView openBadges;
    private PurchasesSettingsView purchases;
    private VersionSettingsView version;

    private LogoutSettingsView logout;

    public static ProfileSettingsFragment newInstance() {
        return new ProfileSettingsFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_training_detail_settings;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Clears whatever the inflated layout holds, so that only the rows added below appear and
        // a second onViewCreated starts from an empty layout.
        rootLayout.removeAllViews();

        addSectionHeader("SettingsViewController.title");

        languages = new ApplicationLanguageSettingsView(getContext());
        languages.configure();
        rootLayout.addView(languages);

        reminders = new RemindersSettingsView(getContext());
        reminders.configure();
        rootLayout.addView(reminders);

        // The introduction row appears only when the localized introduction configuration file
        // exists among the assets; otherwise the introduction field stays null.
        if(AssetsManager.Companion.sharedInstance().fileExists(LocalizationManager.sharedInstance().localizedFilePath("data/$(LANGUAGE)/introduction_configuration.json"))) {
            introduction = new IntroductionSettingsView(getContext());
            introduction.configure();
            introduction.setListener(this);
            rootLayout.addView(introduction);
        }

        if(ConfigurationManager.sharedInstance().isAnalyticsOptOutEnabled()) {
            analytics = new AnalyticsSettingsView(getContext());
            analytics.configure();
            rootLayout.addView(analytics);
        }

        // When Open Badges is disabled, openBadges stays null, which the Open Badges event handler
        // checks before reconfiguring.
        if(ConfigurationManager.sharedInstance().isOpenBadgesEnabled()) {
            openBadges = new OpenBadgesSettingsView(getContext());
            openBadges.configure();
            openBadges.setListener(this);
            rootLayout.addView(openBadges);
        }

        if(ConfigurationManager.sharedInstance().isInAppPurchaseEnabled()) {
            purchases = new PurchasesSettingsView(getContext());
            purchases.configure();
            purchases.setListener(this);
            rootLayout.addView(purchases);
        }

        // Dashboard items go between the optional rows and the version row, each with its own
        // header and separator when any exist.
        configureDashboardItems();

        // Removes the bottom separator of whatever row was added last, so the version row follows
        // without a line above it.
        disableInnerSeparator();
        version = new VersionSettingsView(getContext());
        version.configure();
        rootLayout.addView(version);

        addBigSeparator();

        // Guest learners get no logout row, and logout stays null.
        if(!Learner.currentLearner().learnerLoggedAsGuest()) {
            logout = new LogoutSettingsView(getContext());
            logout.configure();
            logout.setListener(this);
            rootLayout.addView(logout);
        }
    }

    /**
     * Merges the "dashboard" configuration array with a ToS entry placed first, then turns each
     * String entry into a button. The separator and header are added once, before the first String
     * entry, so a list without String entries adds no section. For example, with ToS enabled and a
     * configuration of ["help"], the result is: separator, header, ToS button, then the help
     * button if a help URL is set.
     */
    private void configureDashboardItems() {
        List<Object> dashboardItems = new ArrayList<>();
        // The cast throws if the configured value is not an ArrayList; a missing value (null) just
        // leaves the list empty.
        ArrayList<?> dashboardItemsConfiguration = (ArrayList<?>) ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey("dashboard");
        if(dashboardItemsConfiguration != null) {
            dashboardItems.addAll(dashboardItemsConfiguration);
        }

        if(ToSManager.tosEnabled()) {
            // Inserted at index 0, so the ToS button always comes before the configured items.
            dashboardItems.add(0, DashboardType.TOS.getValue());
        }

        boolean first = true;

        for(Object dashboardItem : dashboardItems) {
            // Entries that are not Strings are skipped and do not trigger the section header.
            if(String.class.isInstance(dashboardItem)) {
                if(first) {
                    first = false;
                    addBigSeparator();
                    addSectionHeader("OptionsListViewController.sectionHeader.legalInstructions");
                }
                final DashboardType dashboardType = DashboardType.fromString(ValuesUtils.stringFromObject(dashboardItem));
                if(dashboardType == DashboardType.HELP) {
                    final String helpUrl = AppConfig.sharedInstance().helpUrl();
                    // With a null or empty help URL, no HELP button is added, but the header may
                    // already be there.
                    if(!TextUtils.isEmpty(helpUrl)) {
                        addButton(dashboardType.getLocalizableKey(), view -> {
                            // Placeholders are resolved and URL-encoded at click time, so the
                            // values current when the button is tapped are used.
                            String resolvedUrl = StringUtils.resolvedStringPlaceholders(helpUrl, StringUtils.EscapingMethod.URLEncode, false);
                            NavigationUtils.showUrlInAppBrowser(view.getContext(), resolvedUrl, null, true, true);
                        });
                    }
                }
                else if(dashboardType == DashboardType.TOS) {
                    addButton(dashboardType.getLocalizableKey(), view -> ToSManager.showNativeTos(view.getContext(), false));
                }
                else {
                    // Every type other than HELP and ToS is handled by
                    // NavigationUtils.showDashboardItem.
                    addButton(dashboardType.getLocalizableKey(), view -> NavigationUtils.showDashboardItem(dashboardType));
                }
            }
        }
    }

    /**
     * The header text is the localized value of the key, upper-cased and styled with the
     * "settings.header.text" key.
     */
    private void addSectionHeader(String titleKey) {
        TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_simple_header, rootLayout, false);
        view.setText(StringUtils.toUpperCase(LocalizationManager.sharedInstance().localizedString(titleKey)));
        StyleManager.sharedInstance().configureTextView(view, "settings.header.text");
        rootLayout.addView(view);
    }

    private void addButton(String titleKey, View.OnClickListener onClickListener) {
        SettingsView settingsButton = new SettingsView(getContext());
        settingsButton.setTitleKey(titleKey);
        settingsButton.setOnClickListener(onClickListener);
        rootLayout.addView(settingsButton);
    }

    private void addBigSeparator() {
        disableInnerSeparator();
        View bigSeparator = new View(getContext());
        bigSeparator.setBackgroundColor(StyleManager.sharedInstance().colorForKey("settings.separator"));
        bigSeparator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dpToPixel(getContext(), 1)));
        rootLayout.addView(bigSeparator);
    }

    private void disableInnerSeparator() {
        // With no children, the index is -1; getChildAt then returns null, the instanceof test
        // fails, and nothing changes.
        View child = rootLayout.getChildAt(rootLayout.getChildCount() - 1);
        if(child instanceof AbstractSettingsView) {
            ((AbstractSettingsView) child).setDrawBottomSeparator(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here is paired with unregistering in onStop, so events posted while the
        // fragment is stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void configureStyle() {
        int backgroundColor = StyleManager.sharedInstance().colorForKey("settings.background");
        rootLayout.setBackgroundColor(backgroundColor);
    }

    @Override
    public void onIntroductionClick() {
        EventsTrackingManager.sharedInstance().trackEvent("SettingsIntroductionDisplayed", "Action");
        startActivity(IntroductionActivity.getIntent(getActivity(), null));
    }

    @Override
    public void onOpenBadgesClick() {
        EventsTrackingManager.sharedInstance().trackEvent("SettingsOpenBadges", "Action");
        // When the learner's status is ENABLED, the click disconnects; every other status opens
        // the Open Badges dialog.
        OpenBadgesStatus status = OpenBadgesStatus.fromInteger(Learner.currentLearner().getOpenBadgesStatus());
        if(status == OpenBadgesStatus.ENABLED) {
            OpenBadgesManager.sharedInstance().disconnectFromOpenBadges(getActivity());
        }
        else {
            NavigationUtils.showDialogFragment(BadgeDialogFragment.newInstanceForOpenBadge(true));
        }
    }

    @Override
    public void onRestorePurchasesClick() {
        InAppBillingManager.sharedInstance().restorePurchases();
        EventsTrackingManager.sharedInstance().trackEvent("SettingsPurchasesRestored", "Action");
    }

    @Override
    public void onLogoutClick() {
        LoginManager.showLogoutDialog(getActivity());
    }

    @Subscribe
    public void onEvent(OpenBadgesManager.OpenBadgesEvent event) {
        // The row is rebuilt from current data only if it was created in onViewCreated.
        if(ConfigurationManager.sharedInstance().isOpenBadgesEnabled() && openBadges != null) {
            openBadges.configure();
        }
    }

    @Subscribe
    public void onEvent(InAppBillingManager.InAppPurchaseEvent event) {
        LocalizationManager localizationManager = LocalizationManager.sharedInstance();
        // States other than the three restore results are ignored.
        switch(event.state) {
            case PURCHASES_RESTORED_SUCCESSFUL:
                AlertsUtils.alertInfo(localizationManager.localizedString("IAPManager.purchasesRestored.message"));
                break;
            case NO_PURCHASES_RESTORED:
                AlertsUtils.alertInfo(localizationManager.localizedString("IAPManager.noPurchasesRestored.message"));
                break;
            case PURCHASES_RESTORED_FAILED:
                AlertsUtils.alertInfo(localizationManager.localizedString("IAPManager.purchasesRestoredFailed.message"));
                break;
        }
    }

}
