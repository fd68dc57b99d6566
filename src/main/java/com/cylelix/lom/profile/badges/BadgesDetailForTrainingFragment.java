/*
 * Shows the badges a single training offers: a header with the training and root-category titles,
 * a section title counting unlocked badges, a list of those badges, and an optional footer button
 * that opens the training. Only the training UID travels in the fragment arguments; onCreate turns
 * it back into an entity, and the configure and adapter hooks inherited from
 * AbstractHeaderListFragment then read that entity. The training is therefore expected to be
 * resolved in onCreate before any of those hooks run.
 */
package com.cylelix.lom.profile.badges;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Badge;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.TrainingCategory;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.ImmutableList;
import com.cylelix.lom.profile.AbstractHeaderListFragment;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.configurationManager.StyleableSpan;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.Locale;

public class BadgesDetailForTrainingFragment extends AbstractHeaderListFragment {

    /**
     * Argument keys. The training is passed by UID rather than by object because a Bundle holds
     * only simple values, and arguments are kept when the fragment is recreated.
     */
    private static final String ARG_TRAINING_ID = "arg_training_id";
    private static final String ARG_SHOW_CONTINUE_BUTTON = "arg_show_continue_button";

    /**
     * Resolved from the UID argument in onCreate and read by every configure method and the click
     * handler.
     */
    private Training training;
    private boolean shouldShowActionButton;

    /**
     * Convenience overload that shows the footer action button by default.
     */
    public static BadgesDetailForTrainingFragment newInstance(Training training) {
        return newInstance(training, true);
    }

    /**
     * Stores the training UID and the button flag in the arguments; the Training object itself is
     * not kept by the fragment here.
     */
    public static BadgesDetailForTrainingFragment newInstance(Training training, boolean shouldShowActionButton) {
        Bundle args = new Bundle();
        args.putString(ARG_TRAINING_ID, training.getUid());
        args.putBoolean(ARG_SHOW_CONTINUE_BUTTON, shouldShowActionButton);

        BadgesDetailForTrainingFragment fragment = new BadgesDetailForTrainingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Looks the entity up by type name and UID, so the fragment always works on the stored
            // copy of the training rather than the instance given to newInstance.
            this.training = (Training) EntitiesFactory.entityForUID("Training", arguments.getString(ARG_TRAINING_ID));
            shouldShowActionButton = arguments.getBoolean(ARG_SHOW_CONTINUE_BUTTON);
        }
    }

    @Override
    protected void configureStyle() {
        super.configureStyle();
        StyleManager styleManager = StyleManager.sharedInstance();
        if (getView() != null)
            getView().setBackgroundColor(styleManager.colorForKey("badges.section.background"));
        styleManager.configureButton(actionButton, "defaultButton");

        // On tablets the header is hidden entirely, so configureHeader's text is bound but never
        // shown.
        if (ConfigurationManager.isTablet()) {
            headerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void configureHeader() {
        // A training with no root category gets an empty subtitle instead of failing on a null
        // category.
        TrainingCategory category = training.getRootCategory();
        headerView.bind(training.getTitle(), category == null ? "" : category.getTitle());
    }

    @Override
    protected void configureSection() {
        // Counts unlocked badges from the training's own badge list, while the list below is built
        // from a separately sorted query.
        ImmutableList<Badge> badges = training.getBadges();
        int unlockedBadgesCount = 0;
        for (Badge badge : badges) {
            if (badge.isUnlocked()) {
                unlockedBadgesCount++;
            }
        }

        // For example, 2 unlocked out of 5 badges gives "2/5 " followed by the localized caption.
        String sectionTitle = unlockedBadgesCount + "/" + badges.size() + " " + LocalizationManager.sharedInstance().localizedString("ProfileBadgeViewController.badges.count.caption");
        Spannable spannable = new SpannableStringBuilder(sectionTitle);
        // The count has no spaces, so the first split token is exactly the "unlocked/total" part;
        // for "2/5 …" this is 3 characters.
        int firstWordLength = sectionTitle.split(" ")[0].length();
        // The primary style covers the count (characters 0 to 3 in the example) and the secondary
        // style starts after the separating space (from 4) to the end, so the space itself gets
        // neither style.
        spannable.setSpan(new StyleableSpan("badges.section.primary.text"), 0, firstWordLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleableSpan("badges.section.secondary.text"), firstWordLength + 1, sectionTitle.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sectionView.setText(spannable);
    }

    @Override
    protected void configureActionButton() {
        // The button text is still chosen below even when the button is hidden.
        actionButton.setVisibility(shouldShowActionButton ? View.VISIBLE : View.GONE);
        String buttonTextKey;
        // Checks run in order: an inaccessible training always shows the download label, whether
        // or not it is completed; only accessible trainings choose between open and complete.
        if (!training.isAccessible()) {
            buttonTextKey = "globals.download";
        } else if (training.isCompleted()) {
            buttonTextKey = "ProfileBadgeViewController.openTraining.button";
        } else {
            buttonTextKey = "ProfileBadgeViewController.completeTraining.button";
        }
        // Localized labels are upper-cased with the device's default locale.
        actionButton.setText(LocalizationManager.sharedInstance().localizedString(buttonTextKey).toUpperCase(Locale.getDefault()));
    }

    @Override
    protected RecyclerView.Adapter onAdapterNeeded() {
        // The adapter receives the badges already sorted by Badge.sortedBadgesForTraining from the
        // default Realm.
        BadgeDetailAdapter adapter = new BadgeDetailAdapter(Badge.sortedBadgesForTraining(RealmManager.sharedInstance().getDefaultRealm(), training),
                getContext());
        return adapter;
    }

    //region Actions

    @OnClick(R.id.footerBadgeListButton)
    public void onActionButtonClick() {
        // Every button label leads to the same action: opening the training screen.
        NavigationUtils.showTraining(getContext(), this.training);
    }

    //endregion
}
