/*
 * Copies the views of a PinLockFragment layout into the fragment's fields, and clears them on
 * unbind. Each lookup by id goes through Utils.findRequiredViewAsType, which throws, naming the
 * field, when the view is missing or of another type. unbind works once; a second call throws.
 */
package com.cylelix.lom.pinLock;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.github.orangegangsters.lollipin.lib.views.KeyboardView;
import com.github.orangegangsters.lollipin.lib.views.PinCodeRoundView;

public class PinLockFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which marks the bindings as cleared.
   */
  private PinLockFragment target;

  @UiThread
  public PinLockFragment_ViewBinding(PinLockFragment target, View source) {
    this.target = target;

    target.mFingerprintImageView = Utils.findRequiredViewAsType(source, R.id.pin_code_fingerprint_imageview, "field 'mFingerprintImageView'", ImageView.class);
    target.mFingerprintTextView = Utils.findRequiredViewAsType(source, R.id.pin_code_fingerprint_textview, "field 'mFingerprintTextView'", TextView.class);
    target.mStepTextView = Utils.findRequiredViewAsType(source, R.id.pin_code_step_textview, "field 'mStepTextView'", TextView.class);
    target.mForgotTextView = Utils.findRequiredViewAsType(source, R.id.pin_code_forgot_textview, "field 'mForgotTextView'", TextView.class);
    target.mKeyboardView = Utils.findRequiredViewAsType(source, R.id.pin_code_keyboard_view, "field 'mKeyboardView'", KeyboardView.class);
    target.mPinCodeRoundView = Utils.findRequiredViewAsType(source, R.id.pin_code_round_view, "field 'mPinCodeRoundView'", PinCodeRoundView.class);
    target.logoImageView = Utils.findRequiredViewAsType(source, R.id.pin_code_logo_imageview, "field 'logoImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PinLockFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a repeated unbind fails at the check above.
    this.target = null;

    target.mFingerprintImageView = null;
    target.mFingerprintTextView = null;
    target.mStepTextView = null;
    target.mForgotTextView = null;
    target.mKeyboardView = null;
    target.mPinCodeRoundView = null;
    target.logoImageView = null;
  }
}
