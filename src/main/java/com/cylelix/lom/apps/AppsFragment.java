/*
 * Shows the apps tab, which is a banner above a grid of sections built from the HomeSection data
 * in the default Realm. onViewCreated builds the grid manager, adapter, span lookup and divider.
 * onStart subscribes to EventBus and fills the sections, and while the fragment is started each
 * HomeUpdatedEvent fills them again; onStop unsubscribes. A configuration change rereads the
 * column count, rebuilds the list and refills it.
 */
package com.cylelix.lom.apps;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.HomeSection;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.events.HomeUpdatedEvent;
import com.cylelix.lom.home.ActionBarController;
import com.cylelix.lom.home.BottomNavigationItemDescription;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.views.HeaderImageView;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppsFragment extends AbstractFragment {

    /**
     * Each call to initList replaces both the manager and the adapter.
     */
    private RecyclerView.LayoutManager layoutManager;
    private SectionedRecyclerViewAdapter sectionAdapter;
    private int columnNumber;

    @BindView(R.id.banner)
    protected HeaderImageView banner;
    @BindView(R.id.recycler_view)
    protected RecyclerView recyclerView;

    public static AppsFragment newInstance() {
        return new AppsFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_apps;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration in onStart pairs with unregistration in onStop, so HomeUpdatedEvent is
        // delivered only between those calls.
        EventBus.getDefault().register(this);
        refreshSections();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The column count is a resource integer, so it can change with the new configuration.
        columnNumber = getResources().getInteger(R.integer.apps_grid_column_number);
        ((GridLayoutManager)layoutManager).setSpanCount(columnNumber);

        // initList installs a new, empty adapter, so refreshSections must follow it or the grid
        // would stay blank.
        initList();
        refreshSections();
        banner.updatePadding();
    }

    @Override
    protected void configureStyle() {
        final StyleManager styleManager = StyleManager.sharedInstance();

        banner.configure(R.dimen.fresco_category_banner_ratio, R.dimen.catalog_category_cover_horizontal_padding);
        banner.setCover(AssetsManager.Companion.sharedInstance(), "customer/covers/apps.jpg");

        recyclerView.setBackgroundColor(styleManager.colorForKey("apps.background"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initList();
    }

    private void initList(){
        columnNumber = getResources().getInteger(R.integer.apps_grid_column_number);
        layoutManager = new GridLayoutManager(getContext(), columnNumber);

        this.recyclerView.setLayoutManager(this.layoutManager);
        sectionAdapter = new SectionedRecyclerViewAdapter();
        this.recyclerView.setAdapter(sectionAdapter);

        // The span lookup reads the adapter and the span count from the RecyclerView itself, so it
        // is created only after both are set on it; it makes headers fill a whole row.
        RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new SectionSpanSizeLookup(recyclerView));
        }

        // initList can run more than once, so the first decoration is removed to keep a single
        // SectionDecorator instead of adding one more on every call.
        if (recyclerView.getItemDecorationCount() > 0) recyclerView.removeItemDecorationAt(0);
        recyclerView.addItemDecoration(new SectionDecorator());
    }

    private void refreshSections(){
        List<HomeSection> sections = HomeSection.utilsOrDebugHomeSections(RealmManager.sharedInstance().getDefaultRealm());

        // Sections are rebuilt from scratch on every call, and notifyDataSetChanged then redraws
        // the whole grid.
        sectionAdapter.removeAllSections();
        for(HomeSection section : sections){
            sectionAdapter.addSection(new AppSection(section));
        }
        sectionAdapter.notifyDataSetChanged();
    }

    /**
     * Delivery on the main thread lets the adapter be changed directly in the handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HomeUpdatedEvent event) {
        refreshSections();
    }

    @Override
    public ActionBarController.LeftButtonMode leftButtonMode() {
        // The home button is shown only when a custom home is configured; otherwise it is hidden.
        return ConfigurationManager.sharedInstance().hasCustomHome() ? ActionBarController.LeftButtonMode.HOME : ActionBarController.LeftButtonMode.HIDDEN;
    }

    @Override
    public BottomNavigationItemDescription tabItem() {
        return BottomNavigationItemDescription.APPS;
    }

    @Override
    public boolean showTabs() {
        return true;
    }
}
