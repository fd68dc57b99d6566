/*
 * Connects CatalogCategoryView's two view fields to the children with the matching ids, and
 * releases them again. The constructor fills the fields by typed lookup in the source view. unbind
 * clears those fields and its own target reference.
 */
package com.cylelix.lom.catalog.categories;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.lom.R;

public class CatalogCategoryView_ViewBinding implements Unbinder {
  private CatalogCategoryView target;

  public CatalogCategoryView_ViewBinding(CatalogCategoryView target) {
    this(target, target);
  }

  public CatalogCategoryView_ViewBinding(CatalogCategoryView target, View source) {
    this.target = target;

    target.categoryImageView = Utils.findRequiredViewAsType(source, R.id.catalog_category_image, "field 'categoryImageView'", SimpleDraweeView.class);
    target.categoryNameTextView = Utils.findRequiredViewAsType(source, R.id.catalog_category_name, "field 'categoryNameTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    CatalogCategoryView target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.categoryImageView = null;
    target.categoryNameTextView = null;
  }
}
