/*
 * Finds BlockTextView's title TextView in a hierarchy and assigns it to the field; unbind clears
 * it. The one-argument constructor searches the target itself.
 */
package com.cylelix.lom.blocksList.blocks;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class BlockTextView_ViewBinding implements Unbinder {
  private BlockTextView target;

  @UiThread
  public BlockTextView_ViewBinding(BlockTextView target) {
    this(target, target);
  }

  @UiThread
  public BlockTextView_ViewBinding(BlockTextView target, View source) {
    this.target = target;

    // Fails with the field description if the view is missing or is not a TextView. BlockTitleView
    // reads this same field.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlockTextView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
  }
}
