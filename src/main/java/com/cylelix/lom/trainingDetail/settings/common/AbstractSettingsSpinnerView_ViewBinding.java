/*
 * Binds a spinner row's spinner and action button on top of the icon, title and separator that the
 * superclass binding binds first. unbind clears these two fields, then lets the base binding clear
 * its own.
 */
package com.cylelix.lom.trainingDetail.settings.common;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class AbstractSettingsSpinnerView_ViewBinding extends AbstractSettingsView_ViewBinding {
  private AbstractSettingsSpinnerView target;

  @UiThread
  public AbstractSettingsSpinnerView_ViewBinding(AbstractSettingsSpinnerView target) {
    // The row is its own root, so the views are searched inside the row itself.
    this(target, target);
  }

  @UiThread
  public AbstractSettingsSpinnerView_ViewBinding(AbstractSettingsSpinnerView target, View source) {
    super(target, source);

    this.target = target;

    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
    target.actionButton = Utils.findRequiredViewAsType(source, R.id.action_button, "field 'actionButton'", TextView.class);
  }

  @Override
  public void unbind() {
    AbstractSettingsSpinnerView target = this.target;
    // A second unbind throws before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinner = null;
    target.actionButton = null;

    // The base binding keeps its own reference to the same row and clears the icon, title and
    // separator.
    super.unbind();
  }
}
