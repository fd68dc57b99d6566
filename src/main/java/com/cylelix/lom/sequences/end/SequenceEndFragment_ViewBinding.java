/*
 * Links SequenceEndFragment's background image field to the view with the matching id in the given
 * layout, failing if that view is absent, and clears the link on unbind.
 */
package com.cylelix.lom.sequences.end;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class SequenceEndFragment_ViewBinding implements Unbinder {
  private SequenceEndFragment target;

  public SequenceEndFragment_ViewBinding(SequenceEndFragment target, View source) {
    this.target = target;

    target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.background_image_view, "field 'backgroundImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    SequenceEndFragment target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backgroundImageView = null;
  }
}
