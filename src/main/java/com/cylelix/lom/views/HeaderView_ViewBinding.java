/*
 * Binds HeaderView's title and subtitle fields by looking up their ids in a source view, and
 * clears them on unbind.
 */
package com.cylelix.lom.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class HeaderView_ViewBinding implements Unbinder {
  private HeaderView target;

  public HeaderView_ViewBinding(HeaderView target) {
    this(target, target);
  }

  public HeaderView_ViewBinding(HeaderView target, View source) {
    this.target = target;

    // A missing id or a non-TextView at that id throws, and the message names the field.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.main_header_title, "field 'titleTextView'", TextView.class);
    target.subtitleTextView = Utils.findRequiredViewAsType(source, R.id.main_header_subtitle, "field 'subtitleTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    HeaderView target = this.target;
    // Guards against a second unbind, since the first one leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.subtitleTextView = null;
  }
}
