/*
 * Finds CatalogTrainingPlaceholderView's button, message text and root layout by resource id,
 * assigns them to its fields and routes button clicks to onButtonClick. unbind clears these
 * references and may run only once.
 */
package com.cylelix.lom.catalog;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class CatalogTrainingPlaceholderView_ViewBinding implements Unbinder {
  private CatalogTrainingPlaceholderView target;

  private View actionButtonView;

  public CatalogTrainingPlaceholderView_ViewBinding(CatalogTrainingPlaceholderView target) {
    // Uses the view itself as the root for finding its child views.
    this(target, target);
  }

  public CatalogTrainingPlaceholderView_ViewBinding(final CatalogTrainingPlaceholderView target,
      View source) {
    this.target = target;

    View view;
    // Throws with this description if the id is absent from source.
    view = Utils.findRequiredView(source, R.id.catalog_training_placeholder_button, "field 'actionButton' and method 'onButtonClick'");
    target.actionButton = Utils.castView(view, R.id.catalog_training_placeholder_button, "field 'actionButton'", Button.class);
    // Keeps the button so unbind can clear its click listener after the target's fields are
    // nulled.
    actionButtonView = view;
    // The debouncing listener lets rapid repeated taps reach onButtonClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onButtonClick();
      }
    });
    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.catalog_training_placeholder_text, "field 'messageTextView'", TextView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.catalog_training_placeholder_layout, "field 'rootLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CatalogTrainingPlaceholderView target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionButton = null;
    target.messageTextView = null;
    target.rootLayout = null;

    actionButtonView.setOnClickListener(null);
    actionButtonView = null;
  }
}
