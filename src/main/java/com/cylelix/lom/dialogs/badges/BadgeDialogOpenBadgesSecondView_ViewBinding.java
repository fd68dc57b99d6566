/*
 * Connects a BadgeDialogOpenBadgesSecondView to its child views. The constructor looks up each
 * required view by id under a source view, stores it in the matching field of the target, and
 * sends yes-button clicks to the target's onYesButtonClick. unbind undoes all of this and may be
 * called only once.
 */
package com.cylelix.lom.dialogs.badges;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class BadgeDialogOpenBadgesSecondView_ViewBinding implements Unbinder {
  private BadgeDialogOpenBadgesSecondView target;

  private View view2131297210;

  @UiThread
  public BadgeDialogOpenBadgesSecondView_ViewBinding(BadgeDialogOpenBadgesSecondView target) {
    // With no separate source, the target view itself is the root searched for child ids.
    this(target, target);
  }

  @UiThread
  public BadgeDialogOpenBadgesSecondView_ViewBinding(final BadgeDialogOpenBadgesSecondView target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is absent or the view has another type, and the
    // quoted text names the field in that error.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionTextView'", TextView.class);
    target.noButton = Utils.findRequiredViewAsType(source, R.id.no_button, "field 'noButton'", Button.class);
    target.spacer = Utils.findRequiredView(source, R.id.spacer, "field 'spacer'");
    view = Utils.findRequiredView(source, R.id.yes_button, "field 'yesButton' and method 'onYesButtonClick'");
    target.yesButton = Utils.castView(view, R.id.yes_button, "field 'yesButton'", Button.class);
    // The yes button is kept here so unbind can still detach its listener after the target's
    // fields are cleared.
    view2131297210 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onYesButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BadgeDialogOpenBadgesSecondView target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.descriptionTextView = null;
    target.noButton = null;
    target.spacer = null;
    target.yesButton = null;

    // Removing the listener drops the anonymous class's reference to the target, so the view no
    // longer holds the dialog page.
    view2131297210.setOnClickListener(null);
    view2131297210 = null;
  }
}
