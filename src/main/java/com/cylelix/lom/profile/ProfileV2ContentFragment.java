/*
 * Shows the current learner's profile: a header with avatar, cover banner, name and optional
 * title, a row of statistics chosen by the profile configuration, and a grid of badges. Each
 * onStart reads the current learner once and rebuilds the statistics, the badges and the header
 * from it. onConfigurationChanged rebuilds only the badge grid and the banner padding. While
 * started, the fragment is registered on the default EventBus, so an AvatarUpdatedEvent reloads
 * the avatar. Clicking the avatar posts a ChangeAvatarEvent, and clicking the edit button opens
 * profile edition.
 */
package com.cylelix.lom.profile;

import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Badge;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.ImmutableList;
import com.cylelix.lom.data.types.ProfileIndicatorFormatType;
import com.cylelix.lom.data.types.ProfileIndicatorType;
import com.cylelix.lom.events.AvatarUpdatedEvent;
import com.cylelix.lom.events.ChangeAvatarEvent;
import com.cylelix.lom.profile.badges.BadgeByTrainingAdapter;
import com.cylelix.lom.profile.badges.BadgeDetailAdapter;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.configurationManager.StyleableSpan;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.views.AvatarLettersView;
import com.cylelix.lom.views.HeaderImageView;
import com.cylelix.lom.views.NoDataView;
import com.cylelix.lom.views.itemDecorators.DividerItemDecorator;
import com.cylelix.lom.views.itemDecorators.SpacingItemDecorator;
import com.cylelix.modules.widget.circularImageView.CircularImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProfileV2ContentFragment extends AbstractFragment
{

    /**
     * Only styled and made clickable here; the picture or the initials are drawn by
     * avatarImageImageView through loadAvatar.
     */
    @BindView(R.id.avatar)
    CircularImageView avatarImageView;
    @BindView(R.id.avatar_image)
    AvatarLettersView avatarImageImageView;

    @BindView(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.banner)
    HeaderImageView bannerImageView;
    @BindView(R.id.name)
    TextView nameTextView;
    @BindView(R.id.function)
    TextView functionTextView;
    @BindView(R.id.appbar)
    AppBarLayout headerLayout;

    /**
     * Holds one StatisticView per configured indicator, cleared and refilled by
     * configureStatistics.
     */
    @BindView(R.id.profile_stats_list)
    LinearLayout statsLayout;

    /**
     * Shown only on the multi-training path when the badge adapter is empty; the single-training
     * path hides it every time.
     */
    @BindView(R.id.no_data)
    NoDataView noDataView;

    @BindView(R.id.badgeTitle)
    TextView badgeTitle;
    /**
     * Its layout manager, adapter and item decorations are all replaced on every configureBadges
     * call.
     */
    @BindView(R.id.badgeByTraining)
    RecyclerView badgesRecyclerView;


    @BindView(R.id.edit)
    ImageButton editButton;

    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;

    @BindView(R.id.separator)
    View separator;


    public static ProfileV2ContentFragment newInstance() {
        return new ProfileV2ContentFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_profile_v2_content;
    }

    @Override
    protected void configureStyle() {
        // Every colour and text style comes from a StyleManager key. The coordinator and the app
        // bar get the same background colour.
        StyleManager styleManager = StyleManager.sharedInstance();
        avatarImageView.setBorderColor(styleManager.colorForKey("profile.avatar.border"));
        avatarImageView.setBackgroundColor(styleManager.colorForKey("leaderboard.header.placeholder.background"));
        int backgroundColor = styleManager.colorForKey("profile.background");
        coordinatorLayout.setBackgroundColor(backgroundColor);
        headerLayout.setBackgroundColor(backgroundColor);

        styleManager.configureTextView(nameTextView, "profile.title.text");
        styleManager.configureAlignment(nameTextView, styleManager.alignmentForKey("profile.title.text"));

        styleManager.configureTextView(functionTextView, "profile.subtitle.text");
        styleManager.configureAlignment(functionTextView, styleManager.alignmentForKey("profile.subtitle.text"));

        // The placeholder image path and caption key are fixed here, so the empty state uses the
        // same text whatever the badge mode.
        noDataView.configure("ui/placeholders/my_trainings.png", LocalizationManager.sharedInstance().localizedString("MyTrainingsViewController.noTrainings.caption"), AssetsManager.Companion.sharedInstance());

        separator.setBackgroundColor(styleManager.colorForKey("profile.section.separator"));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration happens before the views are filled and is undone in onStop, so avatar
        // events are only handled while the fragment is started.
        EventBus.getDefault().register(this);
        // One learner instance is fetched and passed to every configure step, so they all read the
        // same object.
        Learner currentLearner = Learner.currentLearner();
        configureStatistics(currentLearner);
        configureSkills(currentLearner);
        configureBadges(currentLearner);
        configureLearnerInfo(currentLearner);
    }

    @Override
    public void onStop() {
        // Unregistering here pairs with the register call in onStart; EventBus throws if the same
        // subscriber is registered twice, so each start must be matched by this stop.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The badge grid reads its column count from an integer resource, which can resolve to a
        // different value after a configuration change, so the grid is rebuilt.
        configureBadges(Learner.currentLearner());
        bannerImageView.updatePadding();
    }

    // -------------------------------------------------------------------------------------------
    // region Learner Info
    // -------------------------------------------------------------------------------------------


    private void configureLearnerInfo(Learner learner) {
        loadAvatar(learner);

        // The banner's aspect ratio and horizontal padding come from dimension resources; the
        // cover image is then loaded from the assets manager path.
        bannerImageView.configure(R.dimen.fresco_category_banner_ratio, R.dimen.catalog_category_cover_horizontal_padding);
        bannerImageView.setCover(AssetsManager.Companion.sharedInstance(), "customer/covers/profile.jpg");

        nameTextView.setText(learner.getFullName());
        // TextUtils.isEmpty is true for null as well as "", so a learner without a title gets no
        // empty line under the name.
        if (TextUtils.isEmpty(learner.getTitle())) {
            functionTextView.setVisibility(View.GONE);
        } else {
            functionTextView.setVisibility(View.VISIBLE);
            functionTextView.setText(learner.getTitle());
        }

        // The edit button appears only when the app config has a non-empty edition URL; otherwise
        // it stays GONE and cannot be clicked.
        if (TextUtils.isEmpty(AppConfig.sharedInstance().editionUrlRaw())) {
            editButton.setVisibility(View.GONE);
        } else {
            editButton.setImageResource(R.drawable.ic_edit);
            DrawableUtils.tintImageDrawable(editButton, StyleManager.sharedInstance().colorForKey("profile.picto"));
            editButton.setVisibility(View.VISIBLE);
        }


    }

    private void loadAvatar(Learner learner) {
        // Passes the download URL, the learner's initials and the assets manager, so the view can
        // draw either source; onEvent calls this again after an avatar update.
        avatarImageImageView.bind(learner.getAvatarImageDownloadUrl(), Learner.getInitials(learner), AssetsManager.Companion.sharedInstance());
    }

    private boolean canShowInitialAvatar() {
        Learner learner = Learner.currentLearner();
        // True when at least one of first or last name is non-empty; it reads the current learner
        // rather than taking one as an argument.
        return !TextUtils.isEmpty(learner.getFirstname()) || !TextUtils.isEmpty(learner.getLastname());
    }

    // endregion

    // -------------------------------------------------------------------------------------------
    // region Statistics
    // -------------------------------------------------------------------------------------------

    private void configureStatistics(final Learner learner) {
        // Each map describes one indicator by its "type" entry; metadata indicators also carry
        // "code", "title" and "format".
        List<Map<String, Object>> profileConfiguration = ConfigurationManager.sharedInstance().profileConfiguration();

        // Returning here skips removeAllViews, so stat views from an earlier start stay on screen
        // unchanged.
        if (profileConfiguration == null) return;

        final List<StatDescription> dataList = new ArrayList<>();
        // Stats are added in configuration order, which is also their left-to-right order in
        // statsLayout; types without a case fall to default and add nothing.
        for (Map<String, Object> attributConfig : profileConfiguration) {

            ProfileIndicatorType type = ProfileIndicatorType.fromString(ValuesUtils.stringFromObject(attributConfig.get("type")));

            switch (type) {
                case TIME:
                    dataList.add(buildHoursSpent(learner));
                    break;
                case STUDIOUSNESS:
                    dataList.add(buildStudiousness(learner));
                    break;
                case COMPLETED_TRAININGS:
                    dataList.add(buildCompletedTraining(learner));
                    break;
                case TOTAL_POINTS:
                    dataList.add(buildTotalPoints(learner));
                    break;
                case TOTAL_PROGRESS:
                    dataList.add(buildTotalProgress(learner));
                    break;
                case METADATA:
                    dataList.add(buildMetadata(learner, attributConfig));
                    break;
                default:
                    break;
            }

        }

        // Zero width with weight 1 splits the row equally, e.g. three stats each take a third; the
        // one params object is shared by all children.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;

        // Clearing first keeps repeated onStart calls from appending a second set of stat views.
        statsLayout.removeAllViews();
        for (StatDescription stat : dataList) {
            StatisticView statView = new StatisticView(getContext());
            statView.setData(stat);
            statsLayout.addView(statView, layoutParams);
        }

    }

    // endregion

    // -------------------------------------------------------------------------------------------
    // region Skills
    // -------------------------------------------------------------------------------------------

    private void configureSkills(final Learner currentLearner) {
    }

    // endregion

    // -------------------------------------------------------------------------------------------
    // region Badges
    // -------------------------------------------------------------------------------------------

    private void configureBadges(final Learner currentLearner) {
        configureBadgesSection();

        // Both branches below add a decoration, so every existing one is removed first; otherwise
        // each start or configuration change would stack another decoration and widen the spacing.
        while (badgesRecyclerView.getItemDecorationCount() > 0) {
            badgesRecyclerView.removeItemDecorationAt(0);
        }

        // The same flag also decides in configureBadgesSection whether the title shows a plain
        // caption or an unlocked count.
        if (ConfigurationManager.sharedInstance().multiTrainingEnabled()) {
            configureBadgesForMultiTrainings(currentLearner);
        } else {
            configureBadgesForSingleTraining();
        }
    }

    /**
     * Lists the learner's trainings with their badges; picking a training opens that training's
     * badge screen.
     */
    private void configureBadgesForMultiTrainings(final Learner currentLearner) {
        int divider = getResources().getDimensionPixelSize(R.dimen.profile_training_list_divider_height);
        // Adds a new decoration on every call (each start and configuration change); configureBadges
        // removes the previous decorations first.
        SpacingItemDecorator itemDecorator = new SpacingItemDecorator(divider, 2, false, true);
        badgesRecyclerView.addItemDecoration(itemDecorator);

        // Column count comes from resources, so it can vary by configuration; both branches read
        // the same integer.
        int spanCount = getResources().getInteger(R.integer.profile_grid_column_number);
        GridLayoutManager gridLayoutManager =
                new GridLayoutManager(getContext(), spanCount);

        badgesRecyclerView.setLayoutManager(gridLayoutManager);
        badgesRecyclerView.setHasFixedSize(false);
        BadgeByTrainingAdapter listAdapter =
                new BadgeByTrainingAdapter(getContext(), currentLearner, new BadgeByTrainingAdapter.OnBadgeDetailForTrainingListener() {
                    @Override
                    public void onTrainingSelected(final Training training) {
                        NavigationUtils.showBadgesForTraining(training, true);
                    }
                });
        badgesRecyclerView.setAdapter(listAdapter);

        // Handle no data
        noDataView.setVisibility(badgesRecyclerView.getAdapter().getItemCount() == 0 ? View.VISIBLE : View.GONE);
        // The list and the placeholder are mutually exclusive: zero items shows noDataView and
        // hides the grid, any items do the opposite.
        badgesRecyclerView.setVisibility(badgesRecyclerView.getAdapter().getItemCount() == 0 ? View.GONE : View.VISIBLE);
    }

    private void configureBadgesForSingleTraining() {
        int spanCount = getResources().getInteger(R.integer.profile_grid_column_number);
        GridLayoutManager gridLayoutManager =
                new GridLayoutManager(getContext(), spanCount);
        badgesRecyclerView.setLayoutManager(gridLayoutManager);
        badgesRecyclerView.setHasFixedSize(false);
        // Only the current training's badges are listed, read from the default Realm in the order
        // sortedBadgesForTraining returns.
        List<Badge> rows = Badge.sortedBadgesForTraining(RealmManager.sharedInstance().getDefaultRealm(), Training.currentTraining());
        BadgeDetailAdapter listAdapter = new BadgeDetailAdapter(rows, getContext());
        badgesRecyclerView.setAdapter(listAdapter);
        badgesRecyclerView.addItemDecoration(new DividerItemDecorator(getContext(), getFullDivider(), 0, false, false));

        // Handle no data
        noDataView.setVisibility(View.GONE);
        // With no badges both the grid and its title are hidden, while noDataView stays GONE, so
        // the section disappears entirely.
        badgesRecyclerView.setVisibility(badgesRecyclerView.getAdapter().getItemCount() == 0 ? View.GONE : View.VISIBLE);
        badgeTitle.setVisibility(badgesRecyclerView.getAdapter().getItemCount() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds a solid bar in the section separator colour, inset on left and right by the same
     * padding.
     */
    private InsetDrawable getFullDivider() {
        int height = getResources().getDimensionPixelSize(R.dimen.header_list_divider_height);
        int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.header_list_divider_horizontal_padding);

        GradientDrawable divider = new GradientDrawable();
        divider.setColor(StyleManager.sharedInstance().colorForKey("profile.section.separator"));
        // Width and height are both set to the divider height, so that value is the bar's
        // intrinsic height.
        divider.setSize(height, height);

        return new InsetDrawable(divider, horizontalPadding, 0, horizontalPadding, 0);
    }

    /**
     * Sets the badge section title; in single-training mode the title carries a count of unlocked
     * badges over all badges of the current training.
     */
    protected void configureBadgesSection() {
        StyleManager styleManager = StyleManager.sharedInstance();
        if (ConfigurationManager.sharedInstance().multiTrainingEnabled()) {
            styleManager.configureTextView(badgeTitle, "profile.section.text");
            styleManager.configureAlignment(badgeTitle, styleManager.alignmentForKey("profile.section.text"));
            badgeTitle.setText(LocalizationManager.sharedInstance().localizedString("ProfileBadgeViewController.badges.count.caption"));
        } else {
            styleManager.configureAlignment(badgeTitle, styleManager.alignmentForKey("profile.section.text"));

            ImmutableList<Badge> badges = Training.currentTraining().getBadges();
            // Counts unlocked badges by a full pass over the training's badge list.
            int unlockedBadges = 0;
            for (Badge badge : badges) {
                if (badge.isUnlocked())
                    unlockedBadges++;
            }
            // E.g. 3 unlocked of 10 with the caption "badges" gives "3/10 badges".
            String badgeString = unlockedBadges + "/" + badges.size() + " " + LocalizationManager.sharedInstance().localizedString("ProfileBadgeViewController.badges.count.caption");
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(badgeString);
            // The first space-separated token is always the count fraction, because the fraction
            // contains no space.
            String[] components = badgeString.split(" ");
            int firstComponentLength = components[0].length();
            // Primary style covers the fraction: for "3/10 badges" that is indices 0 to 4, "3/10".
            stringBuilder.setSpan(new StyleableSpan("badges.section.primary.text"), 0, firstComponentLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Secondary style starts one past the space: index 5 to the end, the caption.
            stringBuilder.setSpan(new StyleableSpan("badges.section.secondary.text"), firstComponentLength + 1, badgeString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            badgeTitle.setText(stringBuilder);

        }
    }

    // endregion


    // Stats

    private StatDescription buildHoursSpent(final Learner learner) {
        // Time is formatted by overallTimeSpentString and paired with the localized time-spent
        // title.
        return new StatDescription(overallTimeSpentString(learner.getOverallTimeSpent()), LocalizationManager.sharedInstance().localizedString("StatisticsDynamicViewController.timeSpent.title"));
    }

    /**
     * Turns seconds into a short label: 0 gives "0m", any value under a minute gives "1m", under
     * an hour gives whole minutes, e.g. 150 gives "2m".
     */
    private String overallTimeSpentString(double timeInSeconds) {
        if (timeInSeconds == 0)
            return "0m";
        if (timeInSeconds < 60)
            return "1m";
        if (timeInSeconds < 60 * 60) {
            return String.format(Locale.getDefault(), "%dm", (int) ((timeInSeconds / 60) % 60));
        }
        // From an hour up: whole hours, then minutes padded to two digits, e.g. 3725 seconds gives
        // 1 hour and 62 % 60 = 2 minutes, "1h02".
        return String.format(Locale.getDefault(), "%dh%02d", (int) (timeInSeconds / (60 * 60)), (int) ((timeInSeconds / 60) % 60));
    }

    private StatDescription buildCompletedTraining(final Learner learner) {
        return new StatDescription(String.valueOf(learner.getCompletedTrainings()), LocalizationManager.sharedInstance().localizedString("UserStatisticsViewController.trainingsCompleted.caption"));
    }

    /**
     * The title key follows the total: 0 picks the "none" key, 1 the "one" key and every other
     * value, negatives included, the "many" key.
     */
    private StatDescription buildTotalPoints(final Learner learner) {
        long totalPoints = learner.getTotalPoints();
        String localizationKey;
        if (totalPoints == 0)
            localizationKey = "StatisticsDynamicViewController.totalPoints.title.none";
        else if (totalPoints == 1)
            localizationKey = "StatisticsDynamicViewController.totalPoints.title.one";
        else
            localizationKey = "StatisticsDynamicViewController.totalPoints.title.many";
        return new StatDescription(StringUtils.getHumanReadableNumber(learner.getTotalPoints()), LocalizationManager.sharedInstance().localizedString(localizationKey));
    }

    private StatDescription buildStudiousness(final Learner learner) {
        // The studiousness value is scaled by 100 and truncated, e.g. 0.876 becomes "87".
        return new StatDescription(String.valueOf((int) (100 * learner.getStudiousness())), true, LocalizationManager.sharedInstance().localizedString("StatisticsDynamicViewController.studiousness.title"));
    }

    private StatDescription buildTotalProgress(final Learner learner) {
        double totalProgress = learner.getTotalProgress(RealmManager.sharedInstance().getDefaultRealm());
        // The progress value is truncated to a whole number with no scaling, e.g. 42.9 gives "42".
        return new StatDescription(String.valueOf((int) totalProgress), true, LocalizationManager.sharedInstance().localizedString("ProgressViewController.progress.title"));
    }

    private StatDescription buildMetadata(final Learner learner, final Map<String, Object> attributConfig) {
        // "code" picks which learner metadata entry to show; "title" is a localization key, not
        // display text.
        String metaCode = ValuesUtils.stringFromObject(attributConfig.get("code"));
        String metaTitle = ValuesUtils.stringFromObject(attributConfig.get("title"));

        Object metaValue = learner.getMetadataValue(metaCode);
        ProfileIndicatorFormatType format = ProfileIndicatorFormatType.fromString(ValuesUtils.stringFromObject(attributConfig.get("format")));

        // "-" stays the value when the STRING case finds an empty value or the format has neither
        // case.
        String value = "-";
        switch (format) {
            case STRING: {
                String strValue = ValuesUtils.stringFromObject(metaValue);
                if (!TextUtils.isEmpty(strValue)) {
                    value = strValue;
                }
                break;
            }
            case INT: {
                // INT values are converted to an integer and shown in the same readable form as
                // total points.
                value = StringUtils.getHumanReadableNumber(ValuesUtils.integerFromObject(metaValue));
                break;
            }
        }

        return new StatDescription(value, false, LocalizationManager.sharedInstance().localizedString(metaTitle));
    }

    @Subscribe
    public void onEvent(AvatarUpdatedEvent event) {
        loadAvatar(Learner.currentLearner());
    }

    @OnClick(R.id.avatar)
    public void onAvatarClick() {
        // The fragment itself does not change the avatar; it only posts the request on the default
        // EventBus.
        EventBus.getDefault().post(new ChangeAvatarEvent());
    }

    @OnClick(R.id.edit)
    public void onEditProfileClick() {
        // The false argument is passed straight to NavigationUtils.showProfileEdition.
        NavigationUtils.showProfileEdition(getContext(), false);
    }

}
