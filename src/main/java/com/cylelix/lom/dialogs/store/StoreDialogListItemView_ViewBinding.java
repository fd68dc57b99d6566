/*
 * Copies the row's six bound subviews from a source view into the fields of
 * StoreDialogListItemView, and clears them again in unbind.
 */
package com.cylelix.lom.dialogs.store;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class StoreDialogListItemView_ViewBinding implements Unbinder
{
  private StoreDialogListItemView target;

  public StoreDialogListItemView_ViewBinding( StoreDialogListItemView target )
  {
    this(target, target);
  }

  /**
   * Each lookup is required: a missing id or a view of the wrong type makes Utils throw, naming
   * the field in the message. The one-argument constructor uses the target itself as the source.
   */
  public StoreDialogListItemView_ViewBinding( StoreDialogListItemView target, View source )
  {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.price, "field 'priceTextView'", TextView.class);
    target.moreView = Utils.findRequiredViewAsType(source, R.id.more, "field 'moreView'", LinearLayout.class);
    target.bubble1 = Utils.findRequiredView(source, R.id.bubble1, "field 'bubble1'");
    target.bubble2 = Utils.findRequiredView(source, R.id.bubble2, "field 'bubble2'");
    target.bubble3 = Utils.findRequiredView(source, R.id.bubble3, "field 'bubble3'");
  }

  @Override
  public void unbind()
  {
    StoreDialogListItemView target = this.target;
    // Unbind works only once. A second call throws because target was nulled on the first call,
    // and after the first call every bound field is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.priceTextView = null;
    target.moreView = null;
    target.bubble1 = null;
    target.bubble2 = null;
    target.bubble3 = null;
  }
}
