/*
 * Connects the unlock view to its layout. It looks up the two text views and three buttons by id,
 * stores them in the target's fields and gives each button a debouncing click listener that calls
 * the matching handler. unbind clears the fields, removes the three listeners and fails if called
 * again.
 */
package com.cylelix.lom.dialogs.nearable;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class NearableUnlockView_ViewBinding implements Unbinder {
  private NearableUnlockView target;

  /**
   * The three view fields hold the pin-code, cancel and retry buttons in that order, so unbind can
   * remove their listeners.
   */
  private View view2131296849;

  private View view2131296419;

  private View view2131296928;

  public NearableUnlockView_ViewBinding(NearableUnlockView target) {
    this(target, target);
  }

  /**
   * Each button is found once and then both cast into its field and given its listener. A wrong
   * view type at one of these ids fails during binding.
   */
  public NearableUnlockView_ViewBinding(final NearableUnlockView target, View source) {
    this.target = target;

    View view;
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pincode_button, "field 'pinCodeButton' and method 'onPinCodeButtonClick'");
    target.pinCodeButton = Utils.castView(view, R.id.pincode_button, "field 'pinCodeButton'", Button.class);
    view2131296849 = view;
    // The debouncing listener filters rapid repeat taps, so one press posts one event.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPinCodeButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "field 'cancelButton' and method 'onCancelButtonClick'");
    target.cancelButton = Utils.castView(view, R.id.cancel_button, "field 'cancelButton'", Button.class);
    view2131296419 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.retry_button, "field 'retryButton' and method 'onRetryButtonClick'");
    target.retryButton = Utils.castView(view, R.id.retry_button, "field 'retryButton'", Button.class);
    view2131296928 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    NearableUnlockView target = this.target;
    // A null target means the bindings were already cleared. Throwing here stops a second unbind
    // from running.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.descriptionTextView = null;
    target.pinCodeButton = null;
    target.cancelButton = null;
    target.retryButton = null;

    // The listeners are removed explicitly so the button views no longer call back into the
    // target.
    view2131296849.setOnClickListener(null);
    view2131296849 = null;
    view2131296419.setOnClickListener(null);
    view2131296419 = null;
    view2131296928.setOnClickListener(null);
    view2131296928 = null;
  }
}
