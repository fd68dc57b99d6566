/*
 * Binds the fragment's recycler view and no-data text view from the inflated layout using
 * ButterKnife's required-view lookup, which fails if either id is missing or has another type.
 * unbind clears both fields and the target.
 */
package com.cylelix.lom.catalog;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class CatalogFragment_ViewBinding implements Unbinder {
    private CatalogFragment target;

    public CatalogFragment_ViewBinding(CatalogFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.catalog_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.noData = Utils.findRequiredViewAsType(source, R.id.catalog_no_data, "field 'noData'", TextView.class);
    }

    @Override
    public void unbind() {
        CatalogFragment target = this.target;
        // The target is cleared on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.noData = null;
    }
}
