/*
 * Links the SearchItemView fields to the children of a view hierarchy by id, and clears them again
 * on unbind. The one-argument constructor looks the children up inside the view itself.
 * findRequiredViewAsType throws if an id is missing or the view has the wrong type. unbind may be
 * called only once; a second call throws IllegalStateException.
 */
package com.cylelix.lom.search.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.lom.R;

public class SearchItemView_ViewBinding implements Unbinder {
  private SearchItemView target;

  public SearchItemView_ViewBinding(SearchItemView target) {
    this(target, target);
  }

  public SearchItemView_ViewBinding(SearchItemView target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.search_item_title, "field 'titleTextView'", TextView.class);
    target.subtitleTextView = Utils.findRequiredViewAsType(source, R.id.search_item_subtitle, "field 'subtitleTextView'", TextView.class);
    target.contentTextView = Utils.findRequiredViewAsType(source, R.id.search_item_content, "field 'contentTextView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.search_item_image, "field 'imageView'", SimpleDraweeView.class);
    target.separatorView = Utils.findRequiredView(source, R.id.search_item_separator, "field 'separatorView'");
  }

  @Override
  public void unbind() {
    SearchItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes the next unbind call hit the check above.
    this.target = null;

    target.titleTextView = null;
    target.subtitleTextView = null;
    target.contentTextView = null;
    target.imageView = null;
    target.separatorView = null;
  }
}
