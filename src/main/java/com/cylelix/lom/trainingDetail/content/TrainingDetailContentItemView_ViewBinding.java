/*
 * Binds a training content row's dot, separator, title, type label and trophy icon into
 * TrainingDetailContentItemView, and clears them on unbind. The one-argument constructor searches
 * the row itself, and the other searches a given root.
 */
package com.cylelix.lom.trainingDetail.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class TrainingDetailContentItemView_ViewBinding implements Unbinder {
  private TrainingDetailContentItemView target;

  @UiThread
  public TrainingDetailContentItemView_ViewBinding(TrainingDetailContentItemView target) {
    // The row is its own search root.
    this(target, target);
  }

  @UiThread
  public TrainingDetailContentItemView_ViewBinding(TrainingDetailContentItemView target, View source) {
    this.target = target;

    // Dot and separator are plain Views with no type check, while title, type and trophy must be a
    // TextView, TextView and ImageView or binding throws.
    target.dotView = Utils.findRequiredView(source, R.id.training_detail_content_item_dot, "field 'dotView'");
    target.separatorView = Utils.findRequiredView(source, R.id.training_detail_content_item_separator, "field 'separatorView'");
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.training_detail_content_item_title, "field 'titleTextView'", TextView.class);
    target.typeTextView = Utils.findRequiredViewAsType(source, R.id.training_detail_content_item_type, "field 'typeTextView'", TextView.class);
    target.trophyImageView = Utils.findRequiredViewAsType(source, R.id.training_detail_content_item_trophy, "field 'trophyImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainingDetailContentItemView target = this.target;
    // The target is null here only on a second unbind, which is refused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dotView = null;
    target.separatorView = null;
    target.titleTextView = null;
    target.typeTextView = null;
    target.trophyImageView = null;
  }
}
