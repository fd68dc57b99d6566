/*
 * Binds a value row's value text on top of the icon, title and separator bound by the superclass
 * binding, and clears it before the base fields on unbind.
 */
package com.cylelix.lom.trainingDetail.settings.common;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class AbstractSettingsValueView_ViewBinding extends AbstractSettingsView_ViewBinding {
  private AbstractSettingsValueView target;

  @UiThread
  public AbstractSettingsValueView_ViewBinding(AbstractSettingsValueView target) {
    // The row is its own root, so the value view is searched inside the row.
    this(target, target);
  }

  @UiThread
  public AbstractSettingsValueView_ViewBinding(AbstractSettingsValueView target, View source) {
    super(target, source);

    this.target = target;

    target.valueTextView = Utils.findRequiredViewAsType(source, R.id.value, "field 'valueTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    AbstractSettingsValueView target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.valueTextView = null;

    // The base binding then clears the icon, title and separator of the same row.
    super.unbind();
  }
}
