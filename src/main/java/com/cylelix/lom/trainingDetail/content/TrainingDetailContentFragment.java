/*
 * Builds the row list shown by TrainingDetailContentAdapter for one of three screens, chosen by
 * which ids the newInstance variant put in the arguments: a training's path of coachings and
 * toolboxes, one toolbox's contents, or one toolbox category's contents. onCreate resolves the
 * stored ids to model objects. Each onStart rebuilds the rows through updateData, then updateUI
 * hands them to the adapter and sets visibility and padding, so the list reflects model changes
 * whenever the fragment starts again. Rows are ordered by each model object's position, and
 * category titles are added as String rows that the adapter shows as headers.
 */
package com.cylelix.lom.trainingDetail.content;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.CoachingToolbox;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceToolbox;
import com.cylelix.lom.data.model.impl.ToolboxCategory;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.TrainingCategory;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.trainingDetail.toolboxes.TrainingToolboxItemView;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.views.EmptiableRecyclerView;
import com.cylelix.lom.views.HeaderView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class TrainingDetailContentFragment extends AbstractFragment {

    /**
     * Every factory sets the training id; the toolbox and category ids are set only by their
     * matching factory.
     */
    private static final String ARG_TRAINING_ID = "arg_training_id";
    private static final String ARG_TOOLBOX_ID = "arg_toolbox_id";
    private static final String ARG_TOOLBOX_CATEGORY_ID = "arg_toolbox_category_id";

    @BindView(R.id.root_layout) FrameLayout rootLayout;
    @BindView(R.id.content_recycler_view) EmptiableRecyclerView recyclerView;

    @BindView(R.id.timeline) View timelineView;
    @BindView(R.id.toolbox_header) HeaderView headerView;
    @BindView(R.id.toolbox_description) TrainingToolboxItemView descriptionView;

    private List<Object> data = new ArrayList<>();
    private Training training;
    /**
     * A non-null toolbox or category selects one of the toolbox modes in updateData.
     */
    private CoachingToolbox toolbox;
    private ToolboxCategory toolboxCategory;

    private TrainingDetailContentAdapter adapter;

    /**
     * Set by updateData when a toolbox or category is shown, and passed as onlyToolboxes so those
     * screens get no live-session row.
     */
    private boolean isToolbox;

    public static TrainingDetailContentFragment newInstance(Training training) {
        Bundle args = new Bundle();
        args.putString(ARG_TRAINING_ID, training.getUid());

        TrainingDetailContentFragment fragment = new TrainingDetailContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static TrainingDetailContentFragment newInstance(CoachingToolbox toolbox) {
        Bundle args = new Bundle();
        // The training id comes from the toolbox's own training.
        args.putString(ARG_TRAINING_ID, toolbox.getTraining().getUid());
        args.putString(ARG_TOOLBOX_ID, toolbox.getUid());

        TrainingDetailContentFragment fragment = new TrainingDetailContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static TrainingDetailContentFragment newInstance(ToolboxCategory category) {
        Bundle args = new Bundle();
        args.putString(ARG_TRAINING_ID, category.getTraining().getUid());
        args.putString(ARG_TOOLBOX_CATEGORY_ID, category.getUid());

        TrainingDetailContentFragment fragment = new TrainingDetailContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Ids missing from the arguments reach these lookups as null.
            training = (Training) EntitiesFactory.entityForUID("Training", args.getString(ARG_TRAINING_ID));
            toolbox = CoachingToolbox.coachingToolboxForTraining(args.getString(ARG_TOOLBOX_ID), args.getString(ARG_TRAINING_ID));
            toolboxCategory = ToolboxCategory.toolboxCategoryForTraining(args.getString(ARG_TOOLBOX_CATEGORY_ID), args.getString(ARG_TRAINING_ID));
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_training_detail_toolboxes_detail;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter outlives view recreation; its rows stay until the next onStart rebuilds
        // them.
        if (adapter == null) {
            adapter = new TrainingDetailContentAdapter();
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Data must be rebuilt first, because updateUI reads both the rows and the isToolbox flag.
        updateData();
        updateUI();
    }

    @Override
    protected void configureStyle() {
        StyleManager styleManager = StyleManager.sharedInstance();
        int backgroundColor = styleManager.colorForKey("background");
        rootLayout.setBackgroundColor(backgroundColor);
        // The timeline drawable takes its line colour and its disabled colour from the style keys.
        timelineView.setBackground(DrawableUtils.getEnabledDisabledDrawable(styleManager, "trainingDetail.path.line", "trainingDetail.disabled.color"));
    }

    /**
     * Resets the flag and the rows, then picks a mode: with neither toolbox nor category it builds
     * the training path, and when both resolve, the category wins.
     */
    private void updateData() {
        isToolbox = false;
        data.clear();
        if (toolbox == null && toolboxCategory == null) {
            updateDataForTraining();
        }
        else if (toolboxCategory == null) {
            updateDataForToolbox();
            isToolbox = true;
        }
        else {
            updateDataForToolboxCategory(toolboxCategory);
            isToolbox = true;
        }
    }

    /**
     * Training path rows are each coaching in position order followed by its visible sequences. If
     * any toolboxes exist, the Integer marker for the adapter's toolbox header row comes next,
     * followed by the toolboxes in position order.
     */
    private void updateDataForTraining() {
        List<Coaching> coachings = training.coachingStandard(RealmManager.sharedInstance().getDefaultRealm());
        List<CoachingToolbox> toolboxes = training.coachingToolboxes(RealmManager.sharedInstance().getDefaultRealm());
        Collections.sort(coachings, new Comparator<Coaching>() {
            @Override
            public int compare(Coaching coach1, Coaching coach2) {
                // Subtracting positions gives ascending order: positions 2 and 5 yield -3, so the
                // first sorts earlier.
                return coach1.getPosition() - coach2.getPosition();
            }
        });
        Collections.sort(toolboxes, new Comparator<Coaching>() {
            @Override
            public int compare(Coaching coach1, Coaching coach2) {
                return coach1.getPosition() - coach2.getPosition();
            }
        });
        for (Coaching coaching : coachings) {
            List<Sequence> sequences = coaching.visibleSequences(RealmManager.sharedInstance().getDefaultRealm());
            Collections.sort(sequences, new Comparator<Sequence>() {
                @Override
                public int compare(Sequence sequence1, Sequence sequence2) {
                    int value = sequence1.getPosition() - sequence2.getPosition();
                    // Equal positions fall back to a case-insensitive title order, so "alpha"
                    // precedes "Beta" when both are at position 1.
                    return value == 0 ? sequence1.getTitle().compareToIgnoreCase(sequence2.getTitle()) : value;
                }
            });
            data.add(coaching);
            data.addAll(sequences);
        }
        if (!toolboxes.isEmpty()) {
            // Only the Integer type of this marker matters to the adapter; its value is never
            // read.
            data.add(1);
            data.addAll(toolboxes);
        }
    }

    /**
     * Toolbox mode first binds the fixed header and description views. It then lists the toolbox's
     * own sequences, followed by each sub-category's title and sequences in position order.
     */
    private void updateDataForToolbox() {
        TrainingCategory trainingCategory = training.getRootCategory();
        headerView.bind(training.getTitle(), trainingCategory != null ? trainingCategory.getTitle() : "");
        descriptionView.configureWithCoachingToolbox(toolbox);
        List<Sequence> sequences = toolbox.getSequences().list();
        Collections.sort(sequences, new Comparator<Sequence>() {
            @Override
            public int compare(Sequence sequence, Sequence sequence2) {
                return sequence.getPosition() - sequence2.getPosition();
            }
        });
        data.addAll(sequences);
        List<ToolboxCategory> categories = toolbox.getToolboxCategories().list();
        Collections.sort(categories, new Comparator<ToolboxCategory>() {
            @Override
            public int compare(ToolboxCategory toolboxCategory, ToolboxCategory t1) {
                return toolboxCategory.getPosition() - t1.getPosition();
            }
        });
        for (ToolboxCategory category : categories) {
            addDataFromSubCategory(category);
        }
    }

    /**
     * Category mode mirrors updateDataForToolbox one level down, using the category's children. It
     * also records a ToolboxDisplayed event with the training and category ids every time the data
     * is rebuilt, which happens on each onStart.
     */
    private void updateDataForToolboxCategory(ToolboxCategory toolboxCategory) {
        List<SequenceToolbox> sequences = toolboxCategory.getSequences().list();
        Collections.sort(sequences, new Comparator<Sequence>() {
            @Override
            public int compare(Sequence sequence, Sequence sequence2) {
                return sequence.getPosition() - sequence2.getPosition();
            }
        });
        data.addAll(sequences);
        List<ToolboxCategory> categories = toolboxCategory.getChildren().list();
        Collections.sort(categories, new Comparator<ToolboxCategory>() {
            @Override
            public int compare(ToolboxCategory toolboxCategory, ToolboxCategory t1) {
                return toolboxCategory.getPosition() - t1.getPosition();
            }
        });
        for (ToolboxCategory category : categories) {
            addDataFromSubCategory(category);
        }
        Map<String, String> properties = CollectionUtils.orderedMapFromPairs("training", training.getUid(), "toolbox_category", toolboxCategory.getUid());
        EventsTrackingManager.sharedInstance().trackEvent("ToolboxDisplayed", "Educational", properties, false);
    }

    private void addDataFromSubCategory(ToolboxCategory category) {
        // The title String becomes a header row in the adapter, followed by the category's
        // sub-sequences in the order allSortedSubSequences returns.
        data.add(category.getTitle());
        List<SequenceToolbox> subsequences = category.allSortedSubSequences();
        data.addAll(subsequences);
    }

    private void updateUI() {
        // Visibility depends on the adapter's count rather than data's size, because the adapter
        // may add the live-session row.
        adapter.setData(training, data, isToolbox);
        // An empty list hides both the list and its timeline.
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            timelineView.setVisibility(View.GONE);
        }
        else {
            recyclerView.setVisibility(View.VISIBLE);
            timelineView.setVisibility(View.VISIBLE);
        }

        // Only toolbox screens adjust padding. The bottom always gets the list padding, and the
        // top drops to 0 when the first row is a header, e.g. a category with no direct sequences
        // whose first row is a sub-category title.
        if (toolbox != null || toolboxCategory != null) {
            int padding = getResources().getDimensionPixelSize(R.dimen.training_detail_content_list_padding);
            int topPadding = adapter.getItemCount() > 0 && adapter.getItemViewType(0) == TrainingDetailContentAdapter.TYPE_HEADER ? 0 : padding;
            recyclerView.setPadding(0, topPadding, 0, padding);
        }
    }
}
