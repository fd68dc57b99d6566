/*
 * Assigns the nine view fields of CatalogTrainingView from the children with the matching ids, and
 * nulls them all on unbind. Each lookup is typed, so the layout must contain every id with a
 * compatible view class. The fields are assigned directly, so they must stay non-private in the
 * card class.
 */
package com.cylelix.lom.catalog.trainings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.lom.R;
import com.cylelix.lom.views.AppCompatProgressBar;

public class CatalogTrainingView_ViewBinding implements Unbinder {
  private CatalogTrainingView target;

  public CatalogTrainingView_ViewBinding(CatalogTrainingView target) {
    this(target, target);
  }

  public CatalogTrainingView_ViewBinding(CatalogTrainingView target, View source) {
    this.target = target;

    // Lookups search the source view. With the one-argument constructor that is the card itself,
    // which holds its inflated layout as children.
    target.categoryTextView = Utils.findRequiredViewAsType(source, R.id.category, "field 'categoryTextView'", TextView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.actionTextView = Utils.findRequiredViewAsType(source, R.id.action, "field 'actionTextView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", SimpleDraweeView.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.banner, "field 'bannerView'", TextView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressView'", AppCompatProgressBar.class);
    target.progressTextView = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressTextView'", TextView.class);
    target.pictoImageView = Utils.findRequiredViewAsType(source, R.id.picto, "field 'pictoImageView'", ImageView.class);
    target.categoryLayout = Utils.findRequiredViewAsType(source, R.id.category_layout, "field 'categoryLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CatalogTrainingView target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of repeating the
    // work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    // Nulling the fields drops the card's references to its child views.
    target.categoryTextView = null;
    target.titleTextView = null;
    target.actionTextView = null;
    target.imageView = null;
    target.bannerView = null;
    target.progressView = null;
    target.progressTextView = null;
    target.pictoImageView = null;
    target.categoryLayout = null;
  }
}
