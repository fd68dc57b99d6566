/*
 * Wires the footer button of the badge detail screen to the fragment's onActionButtonClick through
 * a debouncing click listener. Views shared with the header-list base class are bound by the
 * superclass constructor first. unbind removes the click listener and delegates to the superclass;
 * a second unbind throws.
 */
package com.cylelix.lom.profile.badges;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.profile.AbstractHeaderListFragment_ViewBinding;

public class BadgesDetailForTrainingFragment_ViewBinding extends AbstractHeaderListFragment_ViewBinding {
  private BadgesDetailForTrainingFragment target;

  /**
   * Holds the footer button so unbind can remove its click listener.
   */
  private View view7f090167;

  public BadgesDetailForTrainingFragment_ViewBinding(final BadgesDetailForTrainingFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.footerBadgeListButton, "method 'onActionButtonClick'");
    view7f090167 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A null target marks bindings already released, so a repeated unbind fails here instead of
    // dereferencing cleared views.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    this.view7f090167.setOnClickListener(null);
    this.view7f090167 = null;

    super.unbind();
  }
}
