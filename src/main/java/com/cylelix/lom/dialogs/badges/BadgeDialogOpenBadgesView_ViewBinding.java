/*
 * Connects a BadgeDialogOpenBadgesView to its title, description and two buttons. Each field of
 * the target is filled from the source view by id, and the no and yes buttons forward clicks to
 * onNoButtonClick and onYesButtonClick. unbind clears the fields and both listeners, and it throws
 * if called a second time.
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

public class BadgeDialogOpenBadgesView_ViewBinding implements Unbinder {
  private BadgeDialogOpenBadgesView target;

  /**
   * Holds the no button so unbind can detach its listener.
   */
  private View view2131296765;

  /**
   * Holds the yes button for the same reason.
   */
  private View view2131297210;

  @UiThread
  public BadgeDialogOpenBadgesView_ViewBinding(BadgeDialogOpenBadgesView target) {
    // The view is its own root, so ids are searched among its inflated children.
    this(target, target);
  }

  @UiThread
  public BadgeDialogOpenBadgesView_ViewBinding(final BadgeDialogOpenBadgesView target,
      View source) {
    this.target = target;

    View view;
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.no_button, "field 'noButton' and method 'onNoButtonClick'");
    target.noButton = Utils.castView(view, R.id.no_button, "field 'noButton'", Button.class);
    view2131296765 = view;
    // A debouncing listener keeps a quick double tap from running the handler twice, for example
    // dismissing the fragment twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.yes_button, "field 'yesButton' and method 'onYesButtonClick'");
    target.yesButton = Utils.castView(view, R.id.yes_button, "field 'yesButton'", Button.class);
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
    BadgeDialogOpenBadgesView target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.descriptionTextView = null;
    target.noButton = null;
    target.yesButton = null;

    // Listeners are removed so the views stop referring to the target through the anonymous
    // classes.
    view2131296765.setOnClickListener(null);
    view2131296765 = null;
    view2131297210.setOnClickListener(null);
    view2131297210 = null;
  }
}
