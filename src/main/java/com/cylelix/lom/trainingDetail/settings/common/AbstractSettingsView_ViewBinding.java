/*
 * Binds the icon, title and separator that every settings row has. Subclass bindings call this
 * constructor first and this unbind last. A missing view fails at once with an error naming the
 * field.
 */
package com.cylelix.lom.trainingDetail.settings.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class AbstractSettingsView_ViewBinding implements Unbinder {
  private AbstractSettingsView target;

  @UiThread
  public AbstractSettingsView_ViewBinding(AbstractSettingsView target) {
    // The row is its own root, so its views are searched inside it.
    this(target, target);
  }

  @UiThread
  public AbstractSettingsView_ViewBinding(AbstractSettingsView target, View source) {
    this.target = target;

    target.iconImageView = Utils.findRequiredViewAsType(source, R.id.icon, "field 'iconImageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    // The separator is bound as a plain View without a type check, since only a View type is
    // declared for it.
    target.bottomSeparator = Utils.findRequiredView(source, R.id.separator, "field 'bottomSeparator'");
  }

  @Override
  public void unbind() {
    AbstractSettingsView target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconImageView = null;
    target.titleTextView = null;
    target.bottomSeparator = null;
  }
}
