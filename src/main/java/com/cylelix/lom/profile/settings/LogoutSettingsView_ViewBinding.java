/*
 * Binding for the logout row. After the superclass binds the shared settings views, it assigns
 * valueTextView and routes clickTarget taps to onValueClick through a debouncing listener. unbind
 * releases these in reverse and then calls the superclass; a second unbind throws.
 */
package com.cylelix.lom.profile.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.trainingDetail.settings.common.AbstractSettingsView_ViewBinding;

public class LogoutSettingsView_ViewBinding extends AbstractSettingsView_ViewBinding {
  private LogoutSettingsView target;

  /**
   * Holds the click target so its listener can be detached in unbind.
   */
  private View view7f0900cd;

  /**
   * The row view is its own source for view lookups.
   */
  public LogoutSettingsView_ViewBinding(LogoutSettingsView target) {
    this(target, target);
  }

  public LogoutSettingsView_ViewBinding(final LogoutSettingsView target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A required lookup, so a layout without a value view fails here at bind time.
    target.valueTextView = Utils.findRequiredViewAsType(source, R.id.value, "field 'valueTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.clickTarget, "method 'onValueClick'");
    view7f0900cd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onValueClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy is used because this.target is cleared before valueTextView is nulled through
    // it.
    LogoutSettingsView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.valueTextView = null;

    this.view7f0900cd.setOnClickListener(null);
    this.view7f0900cd = null;

    // The base binding is released last, after this class has cleared its own fields.
    super.unbind();
  }
}
