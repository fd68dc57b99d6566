/*
 * Binds the fragment's three icon views as optional and the content flipper as required, against
 * the root view inflated in onCreateView. unbind() clears all four fields and throws if called
 * twice.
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

public class PictoDialogFragment_ViewBinding implements Unbinder {
  private PictoDialogFragment target;

  public PictoDialogFragment_ViewBinding(PictoDialogFragment target, View source) {
    this.target = target;

    // Optional lookups leave the field null when the id is absent, which is why the fragment
    // null-checks pictoLayout and pictoView.
    target.pictoLayout = Utils.findOptionalViewAsType(source, R.id.picto_layout, "field 'pictoLayout'", FrameLayout.class);
    target.pictoView = Utils.findOptionalViewAsType(source, R.id.picto, "field 'pictoView'", SimpleDraweeView.class);
    target.animationView = Utils.findOptionalViewAsType(source, R.id.animation_view, "field 'animationView'", LottieAnimationView.class);
    // Required, so a layout without content_layout fails at bind time.
    target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'viewFlipper'", ViewFlipper.class);
  }

  @Override
  public void unbind() {
    PictoDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pictoLayout = null;
    target.pictoView = null;
    target.animationView = null;
    target.viewFlipper = null;
  }
}
