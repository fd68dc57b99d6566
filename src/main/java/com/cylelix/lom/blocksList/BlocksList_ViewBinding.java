/*
 * Looks up the list's scroll view, content column and scroll indicator by id inside a source view
 * and assigns them to the target's fields; unbind clears them again. The one-argument constructor
 * searches the list itself, which works because init inflates the layout into it.
 */
package com.cylelix.lom.blocksList;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.cards.simple.ScrollIndicatorView;

public class BlocksList_ViewBinding implements Unbinder {
  private BlocksList target;

  public BlocksList_ViewBinding(BlocksList target) {
    this(target, target);
  }

  public BlocksList_ViewBinding(BlocksList target, View source) {
    this.target = target;

    // Each lookup fails at once if its id is missing or the view is of another type.
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.block_list_scrollview, "field 'scrollview'", ScrollView.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.block_list_content, "field 'contentLayout'", LinearLayout.class);
    target.scrollIndicator = Utils.findRequiredViewAsType(source, R.id.block_list_scroll_indicator, "field 'scrollIndicator'", ScrollIndicatorView.class);
  }

  @Override
  public void unbind() {
    BlocksList target = this.target;
    // A second unbind throws, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollview = null;
    target.contentLayout = null;
    target.scrollIndicator = null;
  }
}
