/*
 * Points each bound view field of an AlertDialogView at a child of a source view, and unbind()
 * clears those fields again. Every lookup is required, so a layout missing any of these ids fails
 * at bind time.
 */
package com.cylelix.lom.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class AlertDialogView_ViewBinding implements Unbinder {
  private AlertDialogView target;

  /**
   * Uses the view itself as the lookup root, which is how ButterKnife.bind(this) called on a view
   * reaches this constructor.
   */
  public AlertDialogView_ViewBinding(AlertDialogView target) {
    this(target, target);
  }

  public AlertDialogView_ViewBinding(AlertDialogView target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'messageTextView'", TextView.class);
    target.negativeButton = Utils.findRequiredViewAsType(source, R.id.no_button, "field 'negativeButton'", Button.class);
    target.positiveButton = Utils.findRequiredViewAsType(source, R.id.yes_button, "field 'positiveButton'", Button.class);
    target.spacerView = Utils.findRequiredView(source, R.id.spacer, "field 'spacerView'");
  }

  @Override
  public void unbind() {
    AlertDialogView target = this.target;
    // A second unbind() throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the view references the target holds.
    target.titleTextView = null;
    target.messageTextView = null;
    target.negativeButton = null;
    target.positiveButton = null;
    target.spacerView = null;
  }
}
