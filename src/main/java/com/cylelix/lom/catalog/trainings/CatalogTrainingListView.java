/*
 * Hosts a horizontally scrolling row of training cards backed by Realm query results, with a
 * placeholder view registered as the list's empty view. init inflates the layout and binds the
 * recycler and placeholder. It then configures the layout manager, empty view and spacing
 * decoration. bind supplies the data afterwards by building a fresh adapter.
 */
package com.cylelix.lom.catalog.trainings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylelix.lom.R;
import com.cylelix.lom.catalog.CatalogTrainingPlaceholderView;
import com.cylelix.lom.data.model.realm.RealmTraining;
import com.cylelix.lom.views.EmptiableRecyclerView;
import com.cylelix.lom.views.itemDecorators.DividerItemDecorator;

import io.realm.RealmResults;

public class CatalogTrainingListView extends LinearLayout {

    @BindView(R.id.catalog_training_list_recycler_view)
    protected EmptiableRecyclerView recyclerView;
    @BindView(R.id.catalog_training_list_placeholder)
    protected CatalogTrainingPlaceholderView placeholder;

    private CatalogTrainingsAdapter adapter;

    public CatalogTrainingListView(Context context) {
        super(context);
        init(context);
    }

    public CatalogTrainingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CatalogTrainingListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_catalog_training_list, this);
        // Vertical orientation stacks the children this LinearLayout receives from the inflated
        // layout; horizontal scrolling belongs to the recycler alone.
        setOrientation(VERTICAL);
        ButterKnife.bind(this);

        configureStyle();
    }

    private void configureStyle() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setEmptyView(placeholder);
        // This dimension sets the gap between neighbouring cards through the divider decorator.
        int itemSpacing = getResources().getDimensionPixelSize(R.dimen.multi_home_list_item_spacing);
        DividerItemDecorator itemDecorator = new DividerItemDecorator(getContext(), itemSpacing, false, false);
        recyclerView.addItemDecoration(itemDecorator);
    }

    public void bind(RealmResults<RealmTraining> trainings) {
        // Each call replaces the previous adapter, so rebinding with new results discards the old
        // one. The adapter keeps following the passed RealmResults for changes.
        this.adapter = new CatalogTrainingsAdapter(trainings);
        this.recyclerView.setAdapter(adapter);
    }
}
