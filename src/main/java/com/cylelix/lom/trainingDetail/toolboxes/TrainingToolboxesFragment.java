/*
 * Shows the toolboxes of one training as a list, under a header with the training and root
 * category titles and a line giving the count. newInstance stores only the training uid in the
 * arguments. onCreate turns that uid back into a Training and loads its toolboxes from the default
 * Realm. The overridden hooks of AbstractHeaderListFragment then style the screen, fill the header
 * and section, and supply the adapter.
 */
package com.cylelix.lom.trainingDetail.toolboxes;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.CoachingToolbox;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.TrainingCategory;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.profile.AbstractHeaderListFragment;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.configurationManager.StyleableSpan;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.List;

public class TrainingToolboxesFragment extends AbstractHeaderListFragment {

    private static final String ARG_TRAINING_ID = "arg_training_id";

    private List<CoachingToolbox> toolboxes;
    private Training training;

    public static TrainingToolboxesFragment newInstance(Training training) {
        final Bundle args = new Bundle();
        // Only the uid is stored, and onCreate reloads the entity from it whenever the fragment is
        // recreated with its arguments.
        args.putString(ARG_TRAINING_ID, training.getUid());
        TrainingToolboxesFragment fragment = new TrainingToolboxesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = this.getArguments();
        // Without arguments both fields stay null, and configureHeader and configureSection would
        // then fail on them, so the fragment has to be made through newInstance.
        if (args != null) {
            this.training = (Training) EntitiesFactory.entityForUID("Training", args.getString(ARG_TRAINING_ID));
            this.toolboxes = this.training.coachingToolboxes(RealmManager.sharedInstance().getDefaultRealm());
        }
    }

    @Override
    protected void configureStyle() {
        super.configureStyle();
        StyleManager styleManager = StyleManager.sharedInstance();
        if (getView() != null) {
            getView().setBackgroundColor(styleManager.colorForKey("badges.section.background"));
        }
        styleManager.configureButton(this.actionButton, "defaultButton");

        if (ConfigurationManager.isTablet()) {
            this.headerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void configureHeader() {
        TrainingCategory root = this.training.getRootCategory();
        // When there is no root category, the second header line is an empty string.
        this.headerView.bind(this.training.getTitle(), root != null ? root.getTitle() : "");
    }

    @Override
    protected void configureSection() {
        String countText;
        // Exactly one toolbox takes the singular caption, while zero and two or more take the
        // plural one.
        if (this.toolboxes.size() == 1) {
            countText = this.toolboxes.size() + " " + LocalizationManager.sharedInstance().localizedString("ToolboxViewController.count.one.caption");
        }
        else {
            countText = this.toolboxes.size() + " " + LocalizationManager.sharedInstance().localizedString("ToolboxViewController.count.many.caption");
        }
        // The span offsets below come from countText but are applied to its uppercase copy, so
        // they hold only while uppercasing keeps the length.
        SpannableStringBuilder sb = new SpannableStringBuilder(StringUtils.toUpperCase(countText));
        // The split point is the length of the number, meaning the text before the first space.
        // For 12 toolboxes the text is "12 " plus the caption, so the index is 2: the number gets
        // the primary style over [0, 2) and the caption gets the secondary style from 3, which
        // skips the space.
        int separatingIndex = countText.split(" ")[0].length();
        sb.setSpan(new StyleableSpan("badges.section.primary.text"), 0, separatingIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(new StyleableSpan("badges.section.secondary.text"), separatingIndex + 1, countText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        this.sectionView.setText(sb);
    }

    @Override
    protected void configureActionButton() {
        // This list has no action, so the inherited button is hidden even though configureStyle
        // still styles it.
        this.actionButton.setVisibility(View.GONE);
    }

    @Override
    protected RecyclerView.Adapter onAdapterNeeded() {
        TrainingToolboxesAdapter adapter = new TrainingToolboxesAdapter();
        // The adapter holds the same list object that onCreate loaded.
        adapter.setData(this.toolboxes);
        return adapter;
    }
}
