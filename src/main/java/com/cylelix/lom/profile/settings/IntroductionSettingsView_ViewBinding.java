/*
 * Connects the introduction row's value view to onValueClick with a debouncing click listener,
 * after the superclass binds the shared value-row views. unbind clears that listener and then lets
 * the superclass release its bindings; a second unbind throws.
 */
package com.cylelix.lom.profile.settings;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.trainingDetail.settings.common.AbstractSettingsValueView_ViewBinding;

public class IntroductionSettingsView_ViewBinding extends AbstractSettingsValueView_ViewBinding {
  private IntroductionSettingsView target;

  /**
   * Holds the clicked value view so unbind can detach its listener.
   */
  private View view7f0903a2;

  /**
   * For a custom view the view is its own source, so lookups search inside its own hierarchy.
   */
  public IntroductionSettingsView_ViewBinding(IntroductionSettingsView target) {
    this(target, target);
  }

  public IntroductionSettingsView_ViewBinding(final IntroductionSettingsView target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.value, "method 'onValueClick'");
    view7f0903a2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onValueClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A null target means the bindings were already released, so a repeated unbind throws.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    this.view7f0903a2.setOnClickListener(null);
    this.view7f0903a2 = null;

    super.unbind();
  }
}
