/*
 * Binding for the login language picker. It implements Unbinder directly rather than extending a
 * base binding. It assigns the spinner and picto fields and attaches a debouncing click listener
 * that routes root-layout taps to onPictoClick. unbind nulls those fields, detaches the listener
 * and, having no superclass binding, does nothing further.
 */
package com.cylelix.lom.profile.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class LoginApplicationLanguageView_ViewBinding implements Unbinder {
  private LoginApplicationLanguageView target;

  /**
   * Holds the root layout so its click listener can be removed on unbind.
   */
  private View view7f0901bb;

  /**
   * The picker view is its own source for view lookups.
   */
  public LoginApplicationLanguageView_ViewBinding(LoginApplicationLanguageView target) {
    this(target, target);
  }

  public LoginApplicationLanguageView_ViewBinding(final LoginApplicationLanguageView target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup fails at bind time if the view is missing from the layout, rather than
    // leaving the field null.
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
    target.picto = Utils.findRequiredViewAsType(source, R.id.picto, "field 'picto'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.language_selector_root_layout, "method 'onPictoClick'");
    view7f0901bb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPictoClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy is taken because this.target is cleared before the view fields are nulled
    // through it.
    LoginApplicationLanguageView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    // Clearing the fields drops references to the inflated views once bindings are released.
    target.spinner = null;
    target.picto = null;

    this.view7f0901bb.setOnClickListener(null);
    this.view7f0901bb = null;
  }
}
