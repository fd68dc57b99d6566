/*
 * Binds ProfileV2Fragment's views from the inflated layout. It assigns mainLayout and fadingView
 * and routes clicks on the fading view to onFadingViewClicked through a debouncing listener.
 * unbind reverses all of this by nulling the fields and removing the listener, and a second call
 * throws.
 */
package com.cylelix.lom.profile;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class ProfileV2Fragment_ViewBinding implements Unbinder {
  private ProfileV2Fragment target;

  private View fadingViewClickListenerView;

  public ProfileV2Fragment_ViewBinding(final ProfileV2Fragment target, View source) {
    this.target = target;

    // findRequiredView fails if the id is missing, and the description string names the field in
    // that error.
    target.mainLayout = Utils.findRequiredView(source, R.id.main_layout,
        "field 'mainLayout'");
    View view;
    view = Utils.findRequiredView(source, R.id.fading_view,
        "field 'fadingView' and method 'onFadingViewClicked'");
    target.fadingView = view;
    // A separate reference is kept so unbind can still remove the listener after the target's
    // field has been nulled.
    fadingViewClickListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFadingViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ProfileV2Fragment target = this.target;
    // Setting target to null right after this check is what makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainLayout = null;
    target.fadingView = null;

    fadingViewClickListenerView.setOnClickListener(null);
    fadingViewClickListenerView = null;
  }
}
