/*
 * Connects the three fields of SequenceTagCloudResultImagesItemView to views in its layout, and
 * clears them again on unbind. The one-argument constructor uses the target itself as the view to
 * search.
 */
package com.cylelix.lom.sequences.tagCloud.result;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.lom.R;

public class SequenceTagCloudResultImagesItemView_ViewBinding implements Unbinder {
  private SequenceTagCloudResultImagesItemView target;

  public SequenceTagCloudResultImagesItemView_ViewBinding(
      SequenceTagCloudResultImagesItemView target) {
    this(target, target);
  }

  public SequenceTagCloudResultImagesItemView_ViewBinding(
      SequenceTagCloudResultImagesItemView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type. The quoted
    // field name appears in that error message.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", SimpleDraweeView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root, "field 'rootLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SequenceTagCloudResultImagesItemView target = this.target;
    // A second unbind call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.imageView = null;
    target.rootLayout = null;
  }
}
