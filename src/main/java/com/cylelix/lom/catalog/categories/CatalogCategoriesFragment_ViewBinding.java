/*
 * Finds the six views of CatalogCategoriesFragment by resource id under the given root view and
 * assigns them to its fields. Construction fails if any of them is missing or of the wrong class.
 * unbind sets the fields back to null and throws if it is called a second time.
 */
package com.cylelix.lom.catalog.categories;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.cylelix.lom.R;
import com.cylelix.lom.views.EmptiableRecyclerView;
import com.cylelix.lom.views.HeaderImageView;
import com.cylelix.lom.views.HeaderView;

public class CatalogCategoriesFragment_ViewBinding implements Unbinder {
  private CatalogCategoriesFragment target;

  public CatalogCategoriesFragment_ViewBinding(CatalogCategoriesFragment target, View source) {
    this.target = target;

    // Each lookup throws with its field description when the id is absent or the view has another
    // type.
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.category_coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.category_app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.category_collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.coverView = Utils.findRequiredViewAsType(source, R.id.category_cover, "field 'coverView'", HeaderImageView.class);
    target.headerView = Utils.findRequiredViewAsType(source, R.id.category_header, "field 'headerView'", HeaderView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", EmptiableRecyclerView.class);
  }

  @Override
  public void unbind() {
    CatalogCategoriesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first lets a repeated unbind be detected by the null check above.
    this.target = null;

    // Nulling the fields leaves the fragment holding no references to the old views after
    // unbinding.
    target.coordinatorLayout = null;
    target.appBarLayout = null;
    target.collapsingToolbarLayout = null;
    target.coverView = null;
    target.headerView = null;
    target.recyclerView = null;
  }
}
