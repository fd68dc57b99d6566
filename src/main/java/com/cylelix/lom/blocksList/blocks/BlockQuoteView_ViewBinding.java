/*
 * Finds BlockQuoteView's quote, author, picto and separator views in a hierarchy and assigns them
 * to its fields; unbind clears them again. The one-argument constructor uses the target itself as
 * the hierarchy to search.
 */
package com.cylelix.lom.blocksList.blocks;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class BlockQuoteView_ViewBinding implements Unbinder {
  private BlockQuoteView target;

  @UiThread
  public BlockQuoteView_ViewBinding(BlockQuoteView target) {
    this(target, target);
  }

  @UiThread
  public BlockQuoteView_ViewBinding(BlockQuoteView target, View source) {
    this.target = target;

    // Each lookup fails with its field description if the view is missing or has another type.
    target.quoteTextView = Utils.findRequiredViewAsType(source, R.id.quote, "field 'quoteTextView'", TextView.class);
    target.authorTextView = Utils.findRequiredViewAsType(source, R.id.author, "field 'authorTextView'", TextView.class);
    target.pictoImageView = Utils.findRequiredViewAsType(source, R.id.picto, "field 'pictoImageView'", AppCompatImageView.class);
    target.separatorView = Utils.findRequiredView(source, R.id.separator, "field 'separatorView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BlockQuoteView target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.quoteTextView = null;
    target.authorTextView = null;
    target.pictoImageView = null;
    target.separatorView = null;
  }
}
