/*
 * Binds a CardMemoView's flipper, its two face layouts and a gesture view to its fields from the
 * source view. unbind nulls all four fields and forgets the target; calling it again throws
 * IllegalStateException.
 */
package com.cylelix.lom.cards.memo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class CardMemoView_ViewBinding implements Unbinder {
  private CardMemoView target;

  @UiThread
  public CardMemoView_ViewBinding(CardMemoView target) {
    this(target, target);
  }

  @UiThread
  public CardMemoView_ViewBinding(CardMemoView target, View source) {
    this.target = target;

    target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'viewFlipper'", ViewFlipper.class);
    target.rectoLayout = Utils.findRequiredViewAsType(source, R.id.recto_layout, "field 'rectoLayout'", ViewGroup.class);
    target.versoLayout = Utils.findRequiredViewAsType(source, R.id.verso_layout, "field 'versoLayout'", ViewGroup.class);
    // Unlike the other three, this lookup only checks that the view exists and keeps it as a plain
    // View, with no type check.
    target.gestureRecognizer = Utils.findRequiredView(source, R.id.gesture_recognizer, "field 'gestureRecognizer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CardMemoView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewFlipper = null;
    target.rectoLayout = null;
    target.versoLayout = null;
    target.gestureRecognizer = null;
  }
}
