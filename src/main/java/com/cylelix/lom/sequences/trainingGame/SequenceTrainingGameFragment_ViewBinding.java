/*
 * Extends the scroll fragment binding with the training game's background image and fading
 * overlay. The parent constructor runs first and binds the inherited fields from the same root.
 * unbind reverses the order, clearing this level before handing over to the parent.
 */
package com.cylelix.lom.sequences.trainingGame;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.sequences.scroll.SequenceScrollFragment_ViewBinding;
import com.facebook.drawee.view.SimpleDraweeView;

public class SequenceTrainingGameFragment_ViewBinding extends SequenceScrollFragment_ViewBinding {
  private SequenceTrainingGameFragment target;

  @UiThread
  public SequenceTrainingGameFragment_ViewBinding(SequenceTrainingGameFragment target, View source) {
    super(target, source);

    this.target = target;

    target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.background_image_view, "field 'backgroundImageView'", SimpleDraweeView.class);
    // This lookup is untyped, so any view under this id is accepted, since the field is a plain
    // View.
    target.fadingView = Utils.findRequiredView(source, R.id.fading_view, "field 'fadingView'");
  }

  @Override
  public void unbind() {
    SequenceTrainingGameFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backgroundImageView = null;
    target.fadingView = null;

    super.unbind();
  }
}
