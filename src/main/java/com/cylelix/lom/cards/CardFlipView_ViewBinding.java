/*
 * Binds a CardFlipView's flipper and its two face layouts to its fields by looking them up inside
 * the source view, which the one-argument constructor takes to be the target itself. unbind sets
 * the same fields back to null and forgets the target, so a second unbind throws
 * IllegalStateException.
 */
package com.cylelix.lom.cards;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class CardFlipView_ViewBinding implements Unbinder {
  private CardFlipView target;

  @UiThread
  public CardFlipView_ViewBinding(CardFlipView target) {
    this(target, target);
  }

  @UiThread
  public CardFlipView_ViewBinding(CardFlipView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted field name
    // goes into that message.
    target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'viewFlipper'", ViewFlipper.class);
    target.rectoLayout = Utils.findRequiredViewAsType(source, R.id.recto_layout, "field 'rectoLayout'", ViewGroup.class);
    target.versoLayout = Utils.findRequiredViewAsType(source, R.id.verso_layout, "field 'versoLayout'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardFlipView target = this.target;
    // Guards against unbinding twice, which would otherwise go unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewFlipper = null;
    target.rectoLayout = null;
    target.versoLayout = null;
  }
}
