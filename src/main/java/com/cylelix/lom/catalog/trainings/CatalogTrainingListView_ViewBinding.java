/*
 * Wires CatalogTrainingListView's recycler and placeholder fields to the children carrying the
 * matching ids, and clears them on unbind. The one-argument constructor uses the view itself as
 * the search root. Lookups are typed, so a missing id or a child of the wrong class fails at
 * construction.
 */
package com.cylelix.lom.catalog.trainings;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.catalog.CatalogTrainingPlaceholderView;
import com.cylelix.lom.views.EmptiableRecyclerView;

public class CatalogTrainingListView_ViewBinding implements Unbinder {
  private CatalogTrainingListView target;

  public CatalogTrainingListView_ViewBinding(CatalogTrainingListView target) {
    this(target, target);
  }

  public CatalogTrainingListView_ViewBinding(CatalogTrainingListView target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.catalog_training_list_recycler_view, "field 'recyclerView'", EmptiableRecyclerView.class);
    target.placeholder = Utils.findRequiredViewAsType(source, R.id.catalog_training_list_placeholder, "field 'placeholder'", CatalogTrainingPlaceholderView.class);
  }

  @Override
  public void unbind() {
    CatalogTrainingListView target = this.target;
    // Unbinding twice throws, because the first call nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.recyclerView = null;
    target.placeholder = null;
  }
}
