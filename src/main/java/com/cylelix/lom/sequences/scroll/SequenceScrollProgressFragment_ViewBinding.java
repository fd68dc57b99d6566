/*
 * Extends the scroll fragment binding with the progress view, bound from the page support layout
 * id.
 */
package com.cylelix.lom.sequences.scroll;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class SequenceScrollProgressFragment_ViewBinding extends SequenceScrollFragment_ViewBinding {
  private SequenceScrollProgressFragment target;

  @UiThread
  public SequenceScrollProgressFragment_ViewBinding(SequenceScrollProgressFragment target, View source) {
    // The parent binding runs first, binding the pager and card frame.
    super(target, source);

    this.target = target;

    target.scrollProgressView = Utils.findRequiredViewAsType(source, R.id.page_support_layout, "field 'scrollProgressView'", SequenceScrollProgressView.class);
  }

  @Override
  public void unbind() {
    SequenceScrollProgressFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollProgressView = null;

    // The parent's fields are cleared last, after this class's own check and field.
    super.unbind();
  }
}
