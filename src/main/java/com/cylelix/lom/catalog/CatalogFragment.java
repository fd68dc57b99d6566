/*
 * Hosts the trainings tab: a grid RecyclerView fed by CatalogAdapter with current trainings,
 * recommended trainings and top-level categories read from the default Realm. onViewCreated sets
 * up the grid, a span lookup that gives category cells one span size and every other item another,
 * and the spacing decorator. It then loads the data through refreshSections. While the fragment is
 * resumed, a change listener on the recommended results asks the adapter to redo only the
 * recommended section. An options menu item opens training registration.
 */
package com.cylelix.lom.catalog;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.TrainingCategory;
import com.cylelix.lom.data.model.realm.RealmTraining;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.home.ActionBarController;
import com.cylelix.lom.home.BottomNavigationItemDescription;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.List;

public class CatalogFragment extends AbstractFragment {

    //region Properties
    @BindView(R.id.catalog_recycler_view)
    protected RecyclerView recyclerView;

    @BindView(R.id.catalog_no_data)
    protected TextView noData;

    private CatalogAdapter adapter;
    private RealmResults<RealmTraining> currentTrainings;
    private RealmResults<RealmTraining> recommendedTrainings;
    private List<TrainingCategory> trainingCategories;

    /**
     * Fires when the live recommended results change. It passes the recommendedTrainings field,
     * not the callback's argument, and reads the adapter field at call time.
     */
    private RealmChangeListener listener = (RealmChangeListener<RealmResults<RealmTraining>>) realmTrainings -> adapter.updateRecommendedTrainings(recommendedTrainings);
    //endregion

    //region Creation
    public static CatalogFragment newInstance() {
        return new CatalogFragment();
    }
    //endregion

    //region Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        adapter = new CatalogAdapter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The tablet flag is only handed to the decorator, which then spaces categories by column.
        boolean isTablet = ConfigurationManager.isTablet();

        // The column count comes from resources, so it can differ per screen configuration.
        int gridColumnNumber = getResources().getInteger(R.integer.catalog_home_grid_column_number);
        // A new adapter is built here. The list, the span lookup, the decorator and the listener
        // all use this instance through the field.
        adapter = new CatalogAdapter();

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), gridColumnNumber);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        // Span sizes are resource values. For example, with 2 columns, a category span of 1 and an
        // other span of 2, categories sit two to a row while captions and training lists each fill
        // a row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItemViewType(position) == CatalogAdapter.VIEW_TYPE_CATEGORY) {
                    return getResources().getInteger(R.integer.catalog_home_grid_category_span);
                } else {
                    return getResources().getInteger(R.integer.catalog_home_grid_other_span);
                }
            }
        });

        int spacingMargin = getResources().getDimensionPixelSize(R.dimen.multi_home_global_padding);
        CatalogHomeSpacingItemDecorator catalogHomeSpacingItemDecorator = new CatalogHomeSpacingItemDecorator(isTablet, spacingMargin, adapter, gridLayoutManager);
        recyclerView.addItemDecoration(catalogHomeSpacingItemDecorator);
        // Must run before onResume, which attaches the listener to the recommendedTrainings field
        // assigned here.
        refreshSections();
    }

    @Override
    public void onResume() {
        super.onResume();
        // recommendedTrainings is assigned by refreshSections in onViewCreated, which runs before
        // onResume.
        recommendedTrainings.addChangeListener(listener);
    }

    @Override
    public void onPause() {
        // Removes every listener on these results, not only this fragment's, before the base class
        // pauses.
        recommendedTrainings.removeAllChangeListeners();
        super.onPause();
    }

    //endregion

    //region Menu
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_menu_catalog, menu);
        // Icons are tinted after inflation with the default navbar icon colour.
        DrawableUtils.tintAllMenuIcons(menu, StyleManager.sharedInstance().colorForKey("navbar.icon.default"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_training) {
            NavigationUtils.showTrainingRegistration(getContext());
        }
        // The base class still handles every item, the add action included.
        return super.onOptionsItemSelected(item);
    }
    //endregion

    //region Style
    @Override
    protected void configureStyle() {
        int backgroundColor = StyleManager.sharedInstance().colorForKey("catalog.background");
        // The view may not exist before creation or after destruction, so the background is set
        // only when it is present.
        if (getView() != null)
            getView().setBackgroundColor(backgroundColor);
    }
    //endregion

    //region Data management
    private void refreshSections() {
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();

        // Each query replaces the previous results; the adapter is then reconfigured and fully
        // refreshed.
        currentTrainings = Training.currentTrainingsForLearner(realm, Learner.currentLearner(realm));
        recommendedTrainings = Training.recommendedRealmTrainingsForLearner(realm);
        trainingCategories = TrainingCategory.topLevelTrainingCategories(realm);
        adapter.configure(currentTrainings, recommendedTrainings, trainingCategories);
    }
    //endregion

    //region Navigation
    @Override
    public ActionBarController.LeftButtonMode leftButtonMode() {
        // The left button acts as home only when a custom home is configured; otherwise it is
        // hidden.
        return ConfigurationManager.sharedInstance().hasCustomHome() ? ActionBarController.LeftButtonMode.HOME : ActionBarController.LeftButtonMode.HIDDEN;
    }

    @Override
    public BottomNavigationItemDescription tabItem() {
        return BottomNavigationItemDescription.TRAININGS;
    }
    //endregion

    //region Fragment layout
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_catalog;
    }
    //endregion

    // region Abstract fragment

    @Override
    public boolean showTabs() {
        return true;
    }

    // endregion Abstract fragment
}
