/*
 * Wires the fragment's bound fields to views found in a given root, and clears them again on
 * unbind. The picto layout, picto and animation views are looked up as optional and may stay null.
 * The content flipper is required, so the lookup fails if it is absent.
 */
package com.cylelix.lom.dialogs;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.lom.R;

public class AbstractDialogContainerFragment_ViewBinding implements Unbinder {
  private AbstractDialogContainerFragment target;

  public AbstractDialogContainerFragment_ViewBinding(AbstractDialogContainerFragment target,
      View source) {
    this.target = target;

    target.pictoLayout = Utils.findOptionalViewAsType(source, R.id.picto_layout, "field 'pictoLayout'", FrameLayout.class);
    target.pictoView = Utils.findOptionalViewAsType(source, R.id.picto, "field 'pictoView'", SimpleDraweeView.class);
    target.animationView = Utils.findOptionalViewAsType(source, R.id.animation_view, "field 'animationView'", LottieAnimationView.class);
    target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'viewFlipper'", ViewFlipper.class);
  }

  @Override
  public void unbind() {
    AbstractDialogContainerFragment target = this.target;
    // A second unbind throws, since the target reference has already been dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pictoLayout = null;
    target.pictoView = null;
    target.animationView = null;
    target.viewFlipper = null;
  }
}
