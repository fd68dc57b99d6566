/*
 * Shows either the top-level catalog, when no category argument is given, or one category's
 * trainings and subcategories in a grid; a category also gets a header and cover image.
 * refreshGrid runs once the view exists. It builds the layout manager, the training query, the
 * flat adapter inside a sectioned adapter, and the spacing decorator. updateData then rebuilds the
 * sorted lists, the header, the adapter data and the sections. It runs on every resume and on
 * every change to the category's trainings while resumed. A captioned section header appears only
 * when both trainings and subcategories are present.
 */
package com.cylelix.lom.catalog.categories;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.catalog.CatalogSpacingItemDecorator;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.TrainingCategory;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.views.EmptiableRecyclerView;
import com.cylelix.lom.views.HeaderImageView;
import com.cylelix.lom.views.HeaderView;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CatalogCategoriesFragment extends AbstractFragment {

    @BindView(R.id.category_coordinator_layout)
    CoordinatorLayout coordinatorLayout;

    @BindView(R.id.category_app_bar_layout)
    AppBarLayout appBarLayout;

    @BindView(R.id.category_collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;

    @BindView(R.id.category_cover)
    HeaderImageView coverView;

    @BindView(R.id.category_header)
    HeaderView headerView;

    @BindView(R.id.recycler_view)
    EmptiableRecyclerView recyclerView;

    /**
     * Bundle key holding the category's uid.
     */
    private static final String ARG_ID = "arg_uid";

    /**
     * Stays null for the top-level catalog, so listener registration, removal and the training
     * list are all skipped there.
     */
    private RealmResults realmTrainings;
    /**
     * Skips refreshing while the fragment is being removed.
     */
    private RealmChangeListener realmListener = new RealmChangeListener() {
        @Override
        public void onChange(Object element) {
            if (!isRemoving()) {
                updateData();
            }
        }
    };
    private TrainingCategory trainingCategory;
    private CatalogCategoriesAdapter adapter;
    private CatalogCategoriesSectionedAdapter sectionedAdapter;

    private GridLayoutManager layoutManager;
    private int columnNumber;
    /**
     * Reused across refreshes: cleared and refilled in place, then copied into the adapter by
     * setData.
     */
    private List<Training> trainings = new ArrayList<>();
    private List<TrainingCategory> subCategories = new ArrayList<>();

    public static CatalogCategoriesFragment newInstance(TrainingCategory category) {
        CatalogCategoriesFragment fragment = new CatalogCategoriesFragment();
        // A null category leaves the fragment without arguments, which makes it show the top-level
        // catalog.
        if (category != null) {
            Bundle args = new Bundle();
            args.putString(ARG_ID, category.getUid());
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_training_categories;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            String uid = args.getString(ARG_ID);
            // Resolves the category entity from the stored uid, keyed by the class's simple name.
            trainingCategory = (TrainingCategory) EntitiesFactory.entityForUID(TrainingCategory.class.getSimpleName(), uid);
        }
        // Tracks the screen view only on first creation, not when the fragment is restored from
        // saved state.
        if (savedInstanceState == null) {
            EventsTrackingManager.sharedInstance().trackView(trainingCategory == null ? "Catalog" : "Category");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before onResume, so adapter and sectionedAdapter exist by the time updateData first
        // uses them.
        refreshGrid();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes before adding the listener, which picks up any change made while paused.
        updateData();
        if (realmTrainings != null) {
            realmTrainings.addChangeListener(realmListener);
        }
    }

    @Override
    public void onPause() {
        if (realmTrainings != null) {
            // After this, changes made while paused are not delivered; the next onResume catches
            // up through updateData.
            realmTrainings.removeChangeListener(realmListener);
        }
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rereads the column count for the new configuration; span sizes are read again on each
        // lookup, so only the count needs resetting.
        columnNumber = getResources().getInteger(R.integer.catalog_category_detail_grid_column_number);
        layoutManager.setSpanCount(columnNumber);
        coverView.updatePadding();
    }

    @Override
    protected void configureStyle() {
        StyleManager styleManager = StyleManager.sharedInstance();
        int backgroundColor = styleManager.colorForKey("background");
        if (getView() != null) {
            getView().setBackgroundColor(backgroundColor);
        }
        styleManager = StyleManager.sharedInstance();
        if (getView() != null) {
            getView().setBackgroundColor(styleManager.colorForKey("background"));
        }
        // The app bar takes the trainingDetail background color rather than the general one.
        appBarLayout.setBackgroundColor(styleManager.colorForKey("trainingDetail.background"));
        coverView.configure(R.dimen.fresco_category_banner_ratio, R.dimen.catalog_category_cover_horizontal_padding);
    }

    private void refreshHeader() {
        // The top-level catalog has no category, so its header is left unbound.
        if (trainingCategory == null) {
            return;
        }
        headerView.bind(trainingCategory.getTitle(), getSubtitle());
        coverView.setCover(AssetsManager.Companion.sharedInstance(), trainingCategory.getImageDownloadUrl());
    }

    /**
     * Counts trainings when there are any and subcategories otherwise. For example, 0 trainings
     * and 3 subcategories give the many caption with COUNT 3, and 1 training gives the
     * single-training caption. 0 trainings and 0 subcategories give the many caption with COUNT 0.
     */
    private String getSubtitle() {
        if (CollectionUtils.isEmpty(trainings)) {
            if (subCategories.size() == 1) {
                return LocalizationManager.sharedInstance().localizedString("CatalogueViewController.subcategoriesCount.one.caption");
            } else {
                Map<String, String> placeholders = new HashMap<>();
                placeholders.put("COUNT", String.valueOf(subCategories.size()));
                return LocalizationManager.sharedInstance().localizedStringWithPlaceholders("CatalogueViewController.subcategoriesCount.many.caption", placeholders);
            }
        } else {
            if (trainings.size() == 1) {
                return LocalizationManager.sharedInstance().localizedString("CatalogueViewController.trainingsCount.one.caption");
            } else {
                Map<String, String> placeholders = new HashMap<>();
                placeholders.put("COUNT", String.valueOf(trainings.size()));
                return LocalizationManager.sharedInstance().localizedStringWithPlaceholders("CatalogueViewController.trainingsCount.many.caption", placeholders);
            }
        }
    }

    private void refreshTrainings() {
        trainings.clear();
        if (trainingCategory != null) {
            // realmTrainings is assigned in refreshGrid whenever trainingCategory is non-null, so
            // it is available on this branch. Trainings are then sorted by title, ignoring case.
            trainings.addAll((List<Training>) EntitiesFactory.entitiesForRealmObjects(realmTrainings));
            Collections.sort(trainings, new Comparator<Training>() {
                @Override
                public int compare(Training o1, Training o2) {
                    return o1.getTitle().compareToIgnoreCase(o2.getTitle());
                }
            });
        }
    }

    private void refreshSubCategories() {
        subCategories.clear();
        if (this.trainingCategory == null) {
            // Top-level categories keep the order the query returns; only children are sorted
            // below.
            subCategories.addAll(TrainingCategory.topLevelTrainingCategories(RealmManager.sharedInstance().getDefaultRealm()));
        } else {
            subCategories.addAll(this.trainingCategory.getChildren().list());
            Collections.sort(subCategories, new Comparator<TrainingCategory>() {
                @Override
                public int compare(TrainingCategory o1, TrainingCategory o2) {
                    // Orders by position, ascending.
                    return o1.getPosition() - o2.getPosition();
                }
            });
        }
    }

    private void refreshGrid() {
        // global configuration
        columnNumber = getResources().getInteger(R.integer.catalog_category_detail_grid_column_number);
        // Creates a new layout manager on each call, so the span lookup below is attached to the
        // current one.
        layoutManager = new GridLayoutManager(getActivity(), columnNumber);
        recyclerView.setLayoutManager(layoutManager);

        // inner adapter
        if (trainingCategory != null) {
            // Only a category has a training query; at the top level realmTrainings stays null.
            realmTrainings = Training.trainingsForCategory(trainingCategory);
        }
        adapter = new CatalogCategoriesAdapter();
        // The lists still hold whatever the last updateData produced (empty on first creation),
        // and onResume fills them.
        adapter.setData(trainings, subCategories);

        // sections
        List<CatalogCategoriesSectionedAdapter.Section> sections = new ArrayList<>();
        if (!trainings.isEmpty() && !subCategories.isEmpty()) {
            // setData puts trainings first, so trainings.size() is where subcategories begin; for
            // example, 4 trainings and 2 subcategories give 4.
            sections.add(new CatalogCategoriesSectionedAdapter.Section(trainings.size(), LocalizationManager.sharedInstance().localizedString("TrainingCategoriesViewController.subCategories.caption")));
        }

        // sectioned adapter
        sectionedAdapter = new CatalogCategoriesSectionedAdapter(recyclerView, adapter);
        sectionedAdapter.setSections(sections);

        // decorator
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        int padding = getResources().getDimensionPixelSize(R.dimen.multi_home_global_padding);
        CatalogSpacingItemDecorator decorator = new CatalogSpacingItemDecorator(
            ConfigurationManager.isTablet(),
            padding,
            sectionedAdapter,
            layoutManager
        );
        recyclerView.addItemDecoration(decorator);
        recyclerView.setAdapter(sectionedAdapter);

        // span sizes: section headers take the full row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                if (sectionedAdapter.isSectionHeaderPosition(position)) {
                    // A header spans every column, so it always sits on a row of its own.
                    return layoutManager.getSpanCount();
                } else {
                    // Maps the sectioned position back to the flat adapter position to find the
                    // item type, then reads that type's span from resources.
                    int type = adapter.getItemViewType(sectionedAdapter.sectionedPositionToPosition(position));
                    int resId = type == CatalogCategoriesAdapter.TYPE_TRAINING ? R.integer.catalog_category_detail_grid_training_span : R.integer.catalog_category_detail_grid_category_span;
                    return getResources().getInteger(resId);
                }
            }
        });
        updateVisibility();
    }

    private void updateVisibility() {
        // The count includes the header, but a header exists only when both lists are non-empty,
        // so zero means no trainings and no subcategories.
        if (sectionedAdapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void updateData() {
        try {
            refreshTrainings();
            refreshSubCategories();
            refreshHeader();

            adapter.setData(trainings, subCategories);
            List<CatalogCategoriesSectionedAdapter.Section> sections = new ArrayList<>();
            if (!trainings.isEmpty() && !subCategories.isEmpty()) {
                sections.add(new CatalogCategoriesSectionedAdapter.Section(trainings.size(), LocalizationManager.sharedInstance().localizedString("TrainingCategoriesViewController.subCategories.caption")));
            }
            sectionedAdapter.setSections(sections);
            updateVisibility();
        } catch (Exception e) {
            NavigationUtils.goBack();
        }
    }

}
