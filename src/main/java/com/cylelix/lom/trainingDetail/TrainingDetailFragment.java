/*
 * Shows the detail screen of one training: header, cover, description, publisher link, action
 * buttons, progress, a timeline list of coachings and sequences, and a download or contact button.
 * The training is looked up by UID from the arguments in onCreate, and nearly every method reads
 * that shared instance. configureStyle applies the training's style, and configure runs on every
 * resume to refresh the views. When the training is accessible, configure builds the list from
 * local Realm data; otherwise it builds the list from a summary fetched over the network. EventBus
 * events are received between onStart and onStop, and Realm change notifications between onResume
 * and onPause. A child settings fragment is shown by sliding the main layout down over a dimming
 * overlay.
 */
package com.cylelix.lom.trainingDetail;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import at.blogc.android.views.ExpandableTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.dataUpdate.UpdateManager;
import com.cylelix.lom.data.dataUpdate.UpdateManagerFailureReason;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Publisher;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.TrainingWebContent;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.GuestAccessType;
import com.cylelix.lom.data.types.InstallDialogType;
import com.cylelix.lom.data.types.RecommendationAlgorithmType;
import com.cylelix.lom.data.types.TrainingType;
import com.cylelix.lom.dialogs.install.InstallDialogFragment;
import com.cylelix.lom.events.LiveSessionCodeEvent;
import com.cylelix.lom.events.TrainingSettingsEvent;
import com.cylelix.lom.events.TrainingUpdatedEvent;
import com.cylelix.lom.events.UpdateEvent;
import com.cylelix.lom.events.login.TrainingProgressSyncEvent;
import com.cylelix.lom.home.ActionBarController;
import com.cylelix.lom.home.BottomNavigationItemDescription;
import com.cylelix.lom.search.views.SearchLoadingView;
import com.cylelix.lom.trainingDetail.content.TrainingDetailContentAdapter;
import com.cylelix.lom.trainingDetail.settings.TrainingDetailSettingsFragment;
import com.cylelix.lom.trainingDetail.summary.SummaryCoachingData;
import com.cylelix.lom.utils.BackstackCode;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.FrescoUtils;
import com.cylelix.lom.utils.LoginManager;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.Utils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.views.AppCompatProgressBar;
import com.cylelix.lom.views.EmptiableRecyclerView;
import com.cylelix.lom.views.HeaderImageView;
import com.cylelix.lom.views.HeaderView;
import com.cylelix.lom.wsTom.services.api.Trainings;
import com.cylelix.lom.wsTom.tools.ModelHelper;
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver;

import io.realm.RealmChangeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Training detail.
 */
public class TrainingDetailFragment extends AbstractFragment {

    /**
     * Only the training UID is stored in the arguments, and onCreate resolves the entity again
     * from it.
     */
    private static final String ARG_TRAINING_ID = "arg_training_id";

    /**
     * Duration in milliseconds of the settings slide and the overlay fade.
     */
    private static final long ANIMATION_DURATION = 300;
    /**
     * showFadingView compares the overlay's final alpha with FADING_OPAQUE_ALPHA exactly to decide
     * whether it is clickable, so the animation must end on these exact values.
     */
    private static final float FADING_TRANSPARENT_ALPHA = 0.0f;
    private static final float FADING_OPAQUE_ALPHA = 0.7f;

    /**
     * Accessible trainings collapse their description to this many lines, and the "see more"
     * button is hidden when the text fits within them.
     */
    private static final int DESCRIPTION_MAX_LINES = 3;

    public static TrainingDetailFragment newInstance(Training training) {
        return TrainingDetailFragment.newInstance(training, null);
    }

    /**
     * The training must be non-null because its UID is read at once. The optional options bundle
     * is stored under "arg_options" next to the id.
     */
    public static TrainingDetailFragment newInstance(Training training, Bundle options) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TRAINING_ID, training.getUid());
        if (options != null) {
            bundle.putBundle("arg_options", options);
        }
        TrainingDetailFragment fragment = new TrainingDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * This layout is translated down by the settings panel's height when settings open, and the
     * overlay dims it.
     */
    @BindView(R.id.main_layout)
    View mainLayout;
    @BindView(R.id.fading_view)
    View fadingView;

    @BindView(R.id.training_detail_coordinator_layout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.training_detail_app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.training_detail_collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;

    @BindView(R.id.training_detail_information_layout)
    LinearLayout informationLayout;

    @BindView(R.id.training_detail_header)
    HeaderView headerView;
    @BindView(R.id.training_detail_cover)
    HeaderImageView coverView;
    @BindView(R.id.training_detail_banner)
    TextView bannerView;

    @BindView(R.id.training_detail_description_button)
    TextView descriptionButton;
    @BindView(R.id.training_detail_description)
    ExpandableTextView descriptionTextView;

    @BindView(R.id.training_detail_publisher_layout)
    LinearLayout publisherLayout;
    @BindView(R.id.training_detail_publisher_caption)
    TextView publisherCaptionTextView;
    @BindView(R.id.training_detail_publisher_name)
    TextView publisherNameTextView;

    @BindView(R.id.training_detail_actions_layout)
    LinearLayout actionLayout;
    @BindView(R.id.training_detail_progress_bar)
    AppCompatProgressBar progressBar;
    @BindView(R.id.training_detail_progress_text)
    TextView progressTextView;

    @BindView(R.id.training_detail_badges_button)
    ImageButton badgesButton;
    @BindView(R.id.training_detail_ranking_button)
    ImageButton rankingButton;
    @BindView(R.id.training_detail_toolboxes_button)
    ImageButton toolboxesButton;
    @BindView(R.id.training_detail_discourse_button)
    TextView discourseButton;

    @BindView(R.id.training_detail_download_layout)
    RelativeLayout downloadButtonLayout;
    @BindView(R.id.training_detail_download_button)
    Button downloadButton;
    @BindView(R.id.training_detail_download_loading)
    SearchLoadingView downloadLoadingView;

    @BindView(R.id.training_detail_loading)
    SearchLoadingView loadingView;
    @BindView(R.id.training_detail_timeline)
    View timelineView;
    @BindView(R.id.training_detail_recycler_view)
    EmptiableRecyclerView recyclerView;

    /**
     * Resolved once in onCreate and read by almost every method, lifecycle callback and listener
     * below.
     */
    private Training training;
    /**
     * Created only when null, so an instance rebuilt from the back stack keeps its existing
     * adapter and rows.
     */
    private TrainingDetailContentAdapter adapter;

    /**
     * Assigned in configureStyle. configureDescription reads it, so it must be set before
     * configure() runs.
     */
    private StyleManager style;
    /**
     * Flat list mixing Coaching and Sequence objects, built by updateDataForTraining for the
     * accessible case.
     */
    private List<Object> data;

    /**
     * Whether the settings panel is open. Only showSettings writes it, and toggleSettings and the
     * overlay click read it.
     */
    private boolean isSettingShown = false;
    /**
     * Keeps the contact-publisher alert to one display per fragment instance, even though several
     * paths ask for it.
     */
    private boolean haveShownPublisherAlert = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // The training is rebuilt from the stored UID through the entity factory, giving a
            // live model instead of a copy passed in the bundle.
            training = (Training)EntitiesFactory.entityForUID("Training", args.getString(ARG_TRAINING_ID));
        }

        // The settings menu is offered only for accessible trainings. configure() checks this
        // again because a download can change it.
        setHasOptionsMenu(training != null && training.isAccessible());

        // TrainingDisplayed
        if (savedInstanceState == null) {
            // Tracked only on first creation, so a recreation with saved state does not count the
            // display twice.
            Map<String, String> properties = CollectionUtils.orderedMapFromPairs("training", training.getUid());
            EventsTrackingManager.sharedInstance().trackEvent("TrainingDisplayed", "Educational", properties, false);
        }

        // Runs in onCreate rather than in a view callback, so the alert appears once per creation
        // and not on each view rebuild.
        showRecommendationBannerIfNeeded();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        // The settings child fragment is added only once; after recreation, or when the view is
        // rebuilt on coming back from the back stack, the child fragment manager still holds it.
        if (getChildFragmentManager().findFragmentById(R.id.settings_layout) == null) {
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.settings_layout, TrainingDetailSettingsFragment.newInstance(training))
                    .addToBackStack(null)
                    .setReorderingAllowed(true)
                    .commit();
        }

        // A zero-duration fade makes the overlay transparent and non-clickable whenever the view
        // is built, so a rebuilt screen starts with the content undimmed. The null check covers
        // the end action running after the bound view field has been cleared.
        fadingView.animate()
                .alpha(FADING_TRANSPARENT_ALPHA)
                .setDuration(0)
                .withEndAction(() -> {
                    if (fadingView != null) {
                        fadingView.setClickable(false);
                    }
                })
                .start();

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The header, cover and list setup depend only on the training, so they run once per view.
        // The state-dependent parts are refreshed by configure() in onResume.
        configureInformation();

        configureRecyclerView();

        showContactPublisherAlertIfNeeded();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_training_detail_v2;
    }

    @Override
    public String backStackCode() {
        return BackstackCode.TRAINING_DETAIL;
    }

    /**
     * In multi-training mode the screen uses a back button and no bottom tabs. Otherwise it
     * belongs to the trainings tab and hides the left button.
     */
    @Override
    public boolean showTabs() {
        return !ConfigurationManager.sharedInstance().multiTrainingEnabled();
    }

    @Override
    public ActionBarController.LeftButtonMode leftButtonMode() {
        return ConfigurationManager.sharedInstance().multiTrainingEnabled() ? ActionBarController.LeftButtonMode.BACK : ActionBarController.LeftButtonMode.HIDDEN;
    }

    @Override
    public BottomNavigationItemDescription tabItem() {
        return ConfigurationManager.sharedInstance().multiTrainingEnabled() ? null : BottomNavigationItemDescription.TRAININGS;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registration is paired with unregister in onStop, so events are delivered only while the
        // fragment is started.
        EventBus.getDefault().register(this);

        EventsTrackingManager.sharedInstance().trackView("TrainingDetailDescription");
        // Realm requires writes inside a transaction. The last access date is stamped each time
        // the screen starts, and the begin and commit both use the same default realm.
        RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
        training.setLastAccessDate(new Date());
        RealmManager.sharedInstance().getDefaultRealm().commitTransaction();

        // Progress is drawn here as well as in configure(), so it is already correct before
        // onResume.
        configureProgress();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so a download, sync or progress change made on another screen is
        // shown when the user comes back.
        configure();

        // The listener is attached only while resumed and is removed in onPause before super, so
        // each add has a matching remove.
        training.getRealmObject().addChangeListener(trainingUpdateListener);
    }

    @Override
    public void onPause() {
        training.getRealmObject().removeChangeListener(trainingUpdateListener);

        super.onPause();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu appears only for accessible trainings, and its icons are tinted with the navbar
        // colour.
        if (training.isAccessible()) {
            inflater.inflate(R.menu.fragment_menu_training_detail, menu);

            DrawableUtils.tintAllMenuIcons(menu, StyleManager.sharedInstance().colorForKey("navbar.icon.default"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Selecting settings posts an event instead of toggling directly, so this fragment handles
        // it in onEvent(TrainingSettingsEvent) on the same path as any other poster.
        if (item.getItemId() == R.id.action_settings) {
            EventBus.getDefault().post(new TrainingSettingsEvent());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void handleOptions() {
        // Handles a deep link to an activity. If the sequence is not stored locally, the download
        // flow starts, and when the install dialog closes this method runs again. If the sequence
        // exists and the link came from login, its training is marked unsynced and accessible
        // before navigating. Clearing options stops the same link from being handled twice.
        if (options != null) {
            String sequenceId = options.getString("activity");

            if (!TextUtils.isEmpty(sequenceId)) {
                Sequence sequence = Sequence.sequenceForTraining(sequenceId, training.getUid());

                if (sequence == null) {
                    onDownloadClick();
                } else {
                    String optionsOrigin = options.getString("options_origin");
                    if ("options_origin_from_login".equalsIgnoreCase(optionsOrigin)) {
                        RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
                        sequence.getTraining().setProgressSynced(false);
                        sequence.getTraining().setAccessible(true);
                        RealmManager.sharedInstance().getDefaultRealm().commitTransaction();
                    }
                    NavigationUtils.showSequence(getContext(), sequence, options);
                    options = null;
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The cover's padding depends on the configuration, so it is recomputed after rotation or
        // a size change.
        coverView.updatePadding();
    }

    @Override
    protected void configureStyle() {
        // Each training can have its own style. All colour and text keys below are looked up in
        // it.
        style = StyleManager.styleManagerForTraining(training);

        if (getView() != null) {
            getView().setBackgroundColor(style.colorForKey("trainingDetail.background"));
        }

        // Information
        style.configureTextView(descriptionTextView, "trainingDetail.description.text");
        style.configureTextView(descriptionButton, "trainingDetail.description.more.text");

        // Toolbar
        appBarLayout.setBackgroundColor(style.colorForKey("trainingDetail.background"));

        // Actions
        actionLayout.setBackgroundColor(style.colorForKey("trainingDetail.tabs.background"));

        progressBar.setProgressColor(style.colorForKey("trainingDetail.tabs.progress.bar.progress"));
        progressBar.setProgressBackgroundColor(style.colorForKey("trainingDetail.tabs.progress.bar.background"));
        // The maximum is 100 because configureProgress passes whole percents.
        progressBar.setMax(100);

        style.configureTextView(progressTextView, "trainingDetail.tabs.progress.text");
        // A colour state list switches the text colour when configureProgress enables or disables
        // the view.
        progressTextView.setTextColor(DrawableUtils.getEnabledDisabledColors(style, "trainingDetail.tabs.progress.text", "trainingDetail.disabled.color"));

        String discourseTitle = LocalizationManager.sharedInstance().localizedString("TrainingDetailViewController.forumButton.title");
        configureMainAction(style, discourseButton, discourseTitle, R.drawable.ic_training_discourse);

        ColorStateList imageTint = DrawableUtils.getEnabledDisabledColors(style, "trainingDetail.tabs.picto", "trainingDetail.disabled.color");
        ImageViewCompat.setImageTintList(badgesButton, imageTint);
        ImageViewCompat.setImageTintList(rankingButton, imageTint);
        ImageViewCompat.setImageTintList(toolboxesButton, imageTint);

        // The divider is only as wide as the dimension and has zero intrinsic height, and
        // SHOW_DIVIDER_MIDDLE draws it only between visible action buttons.
        GradientDrawable separatorDrawable = new GradientDrawable();
        separatorDrawable.setSize(getResources().getDimensionPixelSize(R.dimen.training_detail_tabs_separator_width), 0);
        separatorDrawable.setColor(style.colorForKey("trainingDetail.tabs.separator"));

        actionLayout.setDividerDrawable(separatorDrawable);
        actionLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        // Timeline
        timelineView.setBackground(DrawableUtils.getEnabledDisabledDrawable(style, "trainingDetail.path.line", "trainingDetail.disabled.color"));

        style.configureButton(downloadButton, "defaultButton");

        // Sets the cover's aspect ratio and horizontal padding from dimensions before any image is
        // bound in configureInformation.
        coverView.configure(R.dimen.fresco_training_banner_ratio, R.dimen.training_detail_cover_horizontal_padding);
        style.configureTextView(bannerView, "catalog.training.ribbon.text");
        style.configureAlignment(bannerView, style.alignmentForKey("catalog.training.ribbon.text"));
        bannerView.setBackgroundColor(style.colorForKey("catalog.training.ribbon.background"));

        style.configureTextView(publisherCaptionTextView, "trainingDetail.publisher.caption.text");
        style.configureTextView(publisherNameTextView, "trainingDetail.publisher.name.text");
        publisherCaptionTextView.setText(LocalizationManager.sharedInstance().localizedString("TrainingDetailViewController.publisher.caption"));

    }

    /**
     * Refreshes every part that depends on access state. The menu flag is set again because
     * downloading can make the training accessible. Accessible trainings fill the list
     * synchronously from Realm and update the timeline at once. Other trainings start an
     * asynchronous summary request that updates the timeline when it finishes.
     */
    private void configure() {
        configurePublisher();

        configureDescription();

        configureProgress();

        configureActions();

        configureDownloadButton();

        setHasOptionsMenu(training.isAccessible());

        if (training.isAccessible()) {
            updateDataForTraining();

            updateUI();
        } else {
            updateDataFromSummary();
        }
    }

    private void configurePublisher() {
        Publisher publisher = training.getPublisher();

        if (publisher == null) {
            publisherLayout.setVisibility(View.GONE);
        } else {
            // The name is prefixed with "> " as a link marker, and the whole layout is hidden when
            // there is no publisher.
            publisherNameTextView.setText("> " + publisher.getName());
            publisherLayout.setVisibility(View.VISIBLE);
        }
    }

    private void configureProgress() {
        // The progress is scaled by 100 and the cast truncates, so 0.456 gives 45 and the text
        // "45%". Inaccessible trainings always show 0% and disabled colours.
        int progressValue = training.isAccessible() ? (int)(training.getProgress() * 100) : 0;
        progressBar.setProgress(progressValue);
        progressTextView.setText(progressValue + "%");
        progressTextView.setEnabled(training.isAccessible());
        progressBar.setEnabled(training.isAccessible());
    }

    private void configureInformation() {
        // The subtitle falls back to an empty string when the training has no root category.
        headerView.bind(training.getTitle(), training.getRootCategory() == null ? "" : training.getRootCategory().getTitle());

        FrescoUtils.setCropTop(coverView.getCover());
        coverView.setCover(AssetsManager.Companion.forTraining(training), training.getCoverImageDownloadUrl());

        Utils.showBannerOverlayIfNeeded(training, bannerView);
    }

    private void configureDescription() {
        // The description is trimmed and rendered through the parser configured for the
        // description text key before any line counting.
        style.configureTextViewWithParser(descriptionTextView, training.getTrainingDescription().trim(), ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("trainingDetail.description.text", false, false));

        if (training.isAccessible()) {
            descriptionTextView.setMaxLines(DESCRIPTION_MAX_LINES);
            // The line count is only known after layout, so the check waits for pre-draw. The null
            // check covers a view cleared before the callback runs.
            UIUtils.postOnPreDraw(descriptionTextView, () -> {
                if (descriptionTextView != null) {
                    UIUtils.hideViewsOnCondition(descriptionTextView.getLineCount() <= DESCRIPTION_MAX_LINES, descriptionButton);
                }
            });

            descriptionButton.setText(LocalizationManager.sharedInstance().localizedString("TrainingDetailViewControllerBottomHeader.seeMore.button"));
            // Swaps the button label between "see more" and "see less" as the text expands or
            // collapses.
            descriptionTextView.addOnExpandListener(new ExpandableTextView.OnExpandListener() {
                @Override
                public void onExpand(ExpandableTextView view) {
                    descriptionButton.setText(LocalizationManager.sharedInstance().localizedString("TrainingDetailViewControllerBottomHeader.seeLess.button"));
                }

                @Override
                public void onCollapse(ExpandableTextView view) {
                    descriptionButton.setText(LocalizationManager.sharedInstance().localizedString("TrainingDetailViewControllerBottomHeader.seeMore.button"));
                }
            });
        } else {
            // Inaccessible trainings show the full description and never show the toggle button.
            descriptionTextView.setMaxLines(Integer.MAX_VALUE);
            descriptionButton.setVisibility(View.GONE);
        }

        // Despite its name, the flag is true when there is nothing to show: the raw description is
        // empty, or the rendered text is only line breaks ("\n\n" becomes ""). It is then passed
        // as the condition to hideViewsOnCondition for the information layout.
        boolean showInformation = TextUtils.isEmpty(training.getTrainingDescription());
        showInformation = showInformation || TextUtils.isEmpty(descriptionTextView.getText().toString().replace("\n", ""));

        UIUtils.hideViewsOnCondition(showInformation, informationLayout);
    }

    private void configureActions() {
        // A guest is someone in guest-enabled mode with no logged-in user. Ranking is not shown to
        // them.
        boolean isGuestAccessible = AppConfig.sharedInstance().guestEnabled() && !LoginManager.sharedInstance().userLogged();

        // Visibility depends on whether content exists: badges, ranking, toolboxes and forum.
        // Enabled state depends only on accessibility, so an inaccessible training shows its
        // buttons greyed out.
        badgesButton.setVisibility(CollectionUtils.isEmpty(training.getBadges().list()) ? View.GONE : View.VISIBLE);
        rankingButton.setVisibility(training.isRankingEnabled() && !isGuestAccessible ? View.VISIBLE : View.GONE);
        toolboxesButton.setVisibility(CollectionUtils.isEmpty(training.coachingToolboxes(RealmManager.sharedInstance().getDefaultRealm())) ? View.GONE : View.VISIBLE);
        discourseButton.setVisibility(!training.isForumEnabled() ? View.GONE : View.VISIBLE);

        boolean accessible = training.isAccessible();
        badgesButton.setEnabled(accessible);
        rankingButton.setEnabled(accessible);
        toolboxesButton.setEnabled(accessible);
        discourseButton.setEnabled(accessible);
    }

    private void configureRecyclerView() {
        // The adapter is kept across view recreation and attached to each new recycler view with a
        // fresh vertical layout manager.
        if (adapter == null) adapter = new TrainingDetailContentAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    private void configureDownloadButton() {
        // The three branches match onDownloadClick: "download" for an inaccessible training,
        // "contact publisher" for an accessible demo with a publisher, and no button otherwise.
        if (!training.isAccessible()) {
            downloadButtonLayout.setVisibility(View.VISIBLE);
            downloadButton.setText(StringUtils.toUpperCase(LocalizationManager.sharedInstance().localizedString("globals.download")));
        } else if (training.isDemo() && training.getPublisher() != null) {
            downloadButtonLayout.setVisibility(View.VISIBLE);
            downloadButton.setText(StringUtils.toUpperCase(LocalizationManager.sharedInstance().localizedString("PublisherContactViewController.header.title")));
        } else {
            downloadButtonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Styles a text-plus-icon action. The icon and text each get enabled and disabled colour
     * lists, and the icon is placed at the start edge.
     */
    private void configureMainAction(StyleManager style, TextView actionTextView, String title, int iconResId) {
        style.configureTextView(actionTextView, "trainingDetail.header.actions.default.text");

        ColorStateList imageTintList = DrawableUtils.getEnabledDisabledColors(style
                , "trainingDetail.header.actions.default.picto"
                , "trainingDetail.header.actions.disabled.picto");

        ColorStateList textTintList = DrawableUtils.getEnabledDisabledColors(style
                , "trainingDetail.header.actions.default.text"
                , "trainingDetail.header.actions.disabled.text");

        Drawable actionIcon = DrawableUtils.getVectorDrawableCompat(getContext(), iconResId);
        DrawableCompat.setTintList(actionIcon, imageTintList);

        actionTextView.setTextColor(textTintList);
        actionTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(actionIcon, null, null, null);
        actionTextView.setText(title);
    }

    /**
     * Fetches the training summary and extracts its JSON object. The loading view shows on
     * subscribe and hides in doFinally, which also restores the list and reruns updateUI on
     * success or failure. onNext fills the adapter from the summary and sets the toolboxes button
     * from it.
     */
    private void updateDataFromSummary() {
        manageObservable(Trainings.getSummary(training)
                .flatMap(ModelHelper.responseJsonObjectExtractor)
                .doOnSubscribe(disposable -> {
                    loadingView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    timelineView.setVisibility(View.GONE);
                })
                .doFinally(() -> {
                    loadingView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    updateUI();
                })
                .subscribeWith(new SimpleDisposableObserver<JSONObject>() {
                    @Override
                    public void onNext(JSONObject summary) {
                        adapter.setData(training, summary);
                        updateToolboxesButton(summary);
                        updateUI();
                    }
                }));
    }

    /**
     * The "coachings" array is parsed with Gson. The button becomes visible when any entry's type
     * equals "toolbox" ignoring case, and is gone otherwise. Enabled state still follows
     * accessibility.
     */
    private void updateToolboxesButton(JSONObject summary) {
        toolboxesButton.setEnabled(training.isAccessible());
        SummaryCoachingData[] coachings = new Gson().fromJson(summary.optJSONArray("coachings").toString(), SummaryCoachingData[].class);
        for (SummaryCoachingData data : coachings) {
            if ("toolbox".equalsIgnoreCase(data.getType())) {
                toolboxesButton.setVisibility(View.VISIBLE);
                return;
            }
        }
        toolboxesButton.setVisibility(View.GONE);

    }

    /**
     * Builds the list each coaching followed by its visible sequences. Coachings sort by position.
     * Sequences sort by position, then by title ignoring case, so (1,"b"), (1,"A"), (0,"z") become
     * z, A, b.
     */
    private void updateDataForTraining() {
        data = new ArrayList<>();
        List<Coaching> coachings = training.coachingStandard(RealmManager.sharedInstance().getDefaultRealm());

        // Sort the coachings by position
        Collections.sort(coachings, (lhs, rhs) -> lhs.getPosition() - rhs.getPosition());

        for (Coaching coaching : coachings) {
            List<Sequence> sequences = coaching.visibleSequences(RealmManager.sharedInstance().getDefaultRealm());

            Collections.sort(sequences, (lhs, rhs) -> {
                int position = lhs.getPosition() - rhs.getPosition();
                return position == 0 ? lhs.getTitle().compareToIgnoreCase(rhs.getTitle()) : position;
            });

            data.add(coaching);
            data.addAll(sequences);
        }

        // Replaces the adapter's rows with the freshly built list for this training.
        adapter.setData(training, data, false);
    }

    /**
     * The timeline line is greyed when inaccessible and hidden when the adapter has no rows.
     */
    private void updateUI() {
        timelineView.setEnabled(training.isAccessible());
        UIUtils.hideViewsOnCondition(adapter.getItemCount() == 0, timelineView);
    }

    private void showRecommendationBannerIfNeeded() {
        // The alert appears only for inaccessible trainings with a known recommendation algorithm,
        // and uses the message key tied to that algorithm.
        if (training.getRecommendationAlgorithmType() != RecommendationAlgorithmType.UNKNOWN && !training.isAccessible()) {
            AlertsUtils.alertInfo(LocalizationManager.sharedInstance().localizedString(training.getRecommendationAlgorithmType().getLocalizableKey()));
        }
    }

    // region Navigation binding
    @OnClick(R.id.training_detail_publisher_layout)
    protected void onPublisherClicked() {
        // The publisher layout is visible only when a publisher exists, so getPublisher() is
        // non-null on this click path.
        NavigationUtils.showPublisher(training.getPublisher());

        Map<String, String> properties = CollectionUtils.orderedMapFromPairs("publisher", training.getPublisher().getUid());
        EventsTrackingManager.sharedInstance().trackEvent("PublisherDetailFromTraining", "Navigation", properties, false);
    }

    @OnClick(R.id.training_detail_description_button)
    protected void onSeeMoreClicked() {
        // Toggling fires the expand or collapse listener set in configureDescription, which
        // updates the button label.
        descriptionTextView.toggle();
    }

    @OnClick(R.id.training_detail_badges_button)
    protected void onBadgesClicked() {
        NavigationUtils.showBadgesForTraining(training, false);
        EventsTrackingManager.sharedInstance().trackView("TrainingDetailBadges");
    }

    @OnClick(R.id.training_detail_ranking_button)
    protected void onRankingClicked() {
        NavigationUtils.showRankingForTraining(training);
        EventsTrackingManager.sharedInstance().trackView("TrainingDetailRanking");
    }

    @OnClick(R.id.training_detail_toolboxes_button)
    protected void onToolboxesClicked() {
        NavigationUtils.showToolboxes(getContext(), training);
        EventsTrackingManager.sharedInstance().trackView("Toolbox");
    }

    @OnClick(R.id.training_detail_discourse_button)
    protected void onDiscourseClicked() {
        // The forum URL depends on the current learner. Nothing opens if it is empty or the
        // fragment is detached.
        final String forumUrl = training.getForumUrl(Learner.currentLearner());

        if (!TextUtils.isEmpty(forumUrl) && getContext() != null) {
            NavigationUtils.showUrlInAppBrowser(getContext(), forumUrl, null, true, true, false);
        }
    }

    @OnClick(R.id.training_detail_download_button)
    protected void onDownloadClick() {
        // Three paths. A guest on a training with visible guest access gets a login prompt that
        // carries "showContent" and the training UID. An inaccessible training shows loading while
        // update information is prepared, then opens the install dialog with the options, or
        // restores the button on failure. An accessible demo with a publisher opens publisher
        // contact.
        if (Learner.currentLearner().learnerLoggedAsGuest() && training.getGuestAccess() == GuestAccessType.VISIBLE.getValue()) {
            LoginManager.showLoginRequiredPopup(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", "showContent");
                    bundle.putString("training", training.getUid());

                    NavigationUtils.showLogin(getContext(), bundle);
                }
            });
        } else if (!training.isAccessible()) {
            showDownloadLoadingMode();
            UpdateManager.sharedInstance().prepareTrainingUpdateInformationForDownload(
                    training,
                    new UpdateManager.SuccessAction() {
                        @Override
                        public void execute() {
                            hideDownloadLoadingMode();
                            NavigationUtils.showDialogFragment(InstallDialogFragment.newInstance(training, InstallDialogType.DOWNLOAD, options));
                        }
                    },
                    new UpdateManager.FailureAction() {
                        @Override
                        public void execute(UpdateManagerFailureReason reason) {
                            hideDownloadLoadingMode();
                        }
                    }
            );
        } else {
            if (training.isDemo() && training.getPublisher() != null) {
                NavigationUtils.showPublisherContact(training);
                Map<String, String> actionProperties = CollectionUtils.orderedMapFromPairs("training", training.getUid(), "publisher", training.getPublisher().getUid());
                EventsTrackingManager.sharedInstance().trackEvent("PublisherContactFromTrainingButton", "Navigation", actionProperties, false);
            }
        }
    }
    // endregion

    // region EventBus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TrainingSettingsEvent event) {
        // Menu selections reach this handler through the event posted in onOptionsItemSelected.
        toggleSettings();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateEvent event) {
        // After a completed update, an open settings panel is closed first, then the whole screen
        // is refreshed to match the new data.
        if (event.getEventType() == UpdateEvent.UpdateEventType.UpdateCompleted) {
            if (isSettingShown) toggleSettings();
            configure();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final TrainingProgressSyncEvent event) {
        // After a progress sync, the screen and the settings items are refreshed, the latter only
        // when the child in the settings container is the settings fragment.
        configure();

        Fragment shownFragment = getChildFragmentManager().findFragmentById(R.id.settings_layout);
        if (shownFragment instanceof TrainingDetailSettingsFragment) {
            ((TrainingDetailSettingsFragment) shownFragment).updateItems();
        }
    }
    // endregion

    // region Install Dialog
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InstallDialogFragment.InstallDialogDismissedEvent event) {
        // Once the install dialog closes, the deep link is retried, since the sequence may now
        // exist. Web-content trainings leave this screen and open in the in-app browser, and other
        // trainings may show the demo contact alert.
        handleOptions();
        if (training.getTrainingType() == TrainingType.WEB_CONTENT) {
            NavigationUtils.goBack();
            NavigationUtils.showTrainingWebContentInAppBrowser(getContext(), (TrainingWebContent) training, options);
        } else {
            showContactPublisherAlertIfNeeded();
        }
    }
    // endregion

    // region LiveSession
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final LiveSessionCodeEvent event) {
        // A new live session code can change any row, so the whole list is redrawn.
        adapter.notifyDataSetChanged();
    }
    // endregion

    // region Settings layout
    private void toggleSettings() {
        // showSettings flips isSettingShown first, so showFadingView receives the new state.
        showSettings(!isSettingShown);
        showFadingView(isSettingShown);
    }

    private void showSettings(boolean show) {
        isSettingShown = show;

        // The panel's measured height is the distance the main layout slides down to reveal it.
        // The child fragment added in onCreateView must exist and have been measured.
        Fragment settingsFragment = getChildFragmentManager().findFragmentById(R.id.settings_layout);
        View settingsLayout = settingsFragment.getView();
        int height = settingsLayout.getMeasuredHeight();

        mainLayout.animate()
                .translationY(show ? height : 0)
                .setDuration(ANIMATION_DURATION)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .withLayer()
                .start();

        if (show)
            EventsTrackingManager.sharedInstance().trackView("TrainingDetailSettings");
    }

    private void showFadingView(boolean show) {
        // The overlay is clickable only when it ends fully opaque, so a tap on the dimmed area can
        // close settings, while the transparent overlay lets touches through.
        fadingView.animate()
                .alpha(show ? FADING_OPAQUE_ALPHA : FADING_TRANSPARENT_ALPHA)
                .setDuration(ANIMATION_DURATION)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .withLayer()
                .withEndAction(() -> {
                    if (fadingView != null) {
                        fadingView.setClickable(fadingView.getAlpha() == FADING_OPAQUE_ALPHA);
                    }
                })
                .start();
    }
    // endregion

    @OnClick(R.id.fading_view)
    protected void onFadingViewClicked() {
        // Tapping the overlay closes the panel only when it is open, keeping the flag and both
        // animations in step.
        if (isSettingShown) {
            showSettings(false);
            showFadingView(false);
        }
    }

    // region Download loading mode
    private void showDownloadLoadingMode() {
        // The label is cleared and the button disabled so the spinner sits in its place and a
        // second request cannot start.
        downloadButton.setEnabled(false);
        downloadButton.setText("");

        downloadLoadingView.setVisibility(View.VISIBLE);
    }

    private void hideDownloadLoadingMode() {
        // The button is restored after a one-second delay, always with the "download" label. The
        // null check covers a view cleared during the delay.
        downloadLoadingView.postDelayed(() -> {
            if (downloadLoadingView == null) return;

            downloadLoadingView.setVisibility(View.INVISIBLE);

            downloadButton.setText(StringUtils.toUpperCase(LocalizationManager.sharedInstance().localizedString("globals.download")));
            downloadButton.setEnabled(true);

        }, 1000);
    }
    // endregion

    // region Contact Publisher
    private void showContactPublisherAlertIfNeeded() {
        // Shown at most once per instance, only for an accessible demo training with a publisher.
        // It is called when the view is created and after the install dialog closes.
        if (!haveShownPublisherAlert && training.isAccessible() && training.isDemo() && training.getPublisher() != null) {
            AlertsUtils.alertInfo(LocalizationManager.sharedInstance().localizedString("TrainingDetailViewController.alert.contactPublisher.message"));
            haveShownPublisherAlert = true;
        }
    }
    // endregion

    // region Realm ChangeListener
    private RealmChangeListener trainingUpdateListener = element -> {
        // Fires on any change to the training's Realm object. A TrainingUpdatedEvent is posted
        // only in multi-training mode, while the object is still valid and reports an available
        // update.
        if (ConfigurationManager.sharedInstance().multiTrainingEnabled() && training != null && training.isRealmObjectValid() && training.isUpdateAvailable()) {
            EventBus.getDefault().post(new TrainingUpdatedEvent(training));
        }
    };
    // endregion
}
