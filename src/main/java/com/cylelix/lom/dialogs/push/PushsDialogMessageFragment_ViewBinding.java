/*
 * Looks up the message fragment's two text views in its layout and assigns them to its fields;
 * unbind clears them and throws if called a second time. Each lookup throws when the id is missing
 * or the view is not a TextView.
 */
package com.cylelix.lom.dialogs.push;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class PushsDialogMessageFragment_ViewBinding implements Unbinder {
  private PushsDialogMessageFragment target;

  public PushsDialogMessageFragment_ViewBinding(PushsDialogMessageFragment target, View source) {
    this.target = target;

    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.date_text_view, "field 'dateTextView'", TextView.class);
    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.message_text_view, "field 'messageTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    PushsDialogMessageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateTextView = null;
    target.messageTextView = null;
  }
}
