/*
 * Connects AccountReminderDialogView's @BindView fields and @OnClick methods to views found by id
 * under a source view, and undoes this in unbind. The constructor looks up each required view,
 * casts it, and assigns it directly to the target's package-visible fields. The two clickable
 * views are also kept here so their listeners can be removed later. unbind works only once: it
 * clears target first, and a second call throws IllegalStateException.
 */
package com.cylelix.lom.views.accountReminder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.views.AvatarLettersView;
import com.cylelix.modules.widget.circularImageView.CircularImageView;

public class AccountReminderDialogView_ViewBinding implements Unbinder {
  private AccountReminderDialogView target;

  private View continueButtonView;

  private View logoutButtonView;

  public AccountReminderDialogView_ViewBinding(AccountReminderDialogView target) {
    // The view acts as its own source, which matches ButterKnife.bind(this) in the view's init.
    this(target, target);
  }

  public AccountReminderDialogView_ViewBinding(final AccountReminderDialogView target,
      View source) {
    this.target = target;

    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarImageView'", CircularImageView.class);
    target.avatarImageImageView = Utils.findRequiredViewAsType(source, R.id.avatar_image, "field 'avatarImageImageView'", AvatarLettersView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameTextView'", TextView.class);
    target.logguedTextView = Utils.findRequiredViewAsType(source, R.id.loggued, "field 'logguedTextView'", TextView.class);
    View view;
    // findRequiredView fails with the description text if the id is absent. The description names
    // both the field and the click method that depend on this view.
    view = Utils.findRequiredView(source, R.id.continue_button, "field 'continueButton' and method 'onContinueClick'");
    target.continueButton = Utils.castView(view, R.id.continue_button, "field 'continueButton'", Button.class);
    continueButtonView = view;
    // DebouncingOnClickListener ignores clicks that come in quick succession, so a double tap does
    // not start the fade-out or the dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onContinueClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.logout_button, "field 'logoutButton' and method 'onLogoutClick'");
    target.logoutButton = Utils.castView(view, R.id.logout_button, "field 'logoutButton'", TextView.class);
    logoutButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLogoutClick();
      }
    });
    target.blurView = Utils.findRequiredViewAsType(source, R.id.blur_view, "field 'blurView'", ImageView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root, "field 'rootLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AccountReminderDialogView target = this.target;
    // target is cleared before the fields, so a repeated call fails here instead of touching
    // fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarImageView = null;
    target.avatarImageImageView = null;
    target.nameTextView = null;
    target.logguedTextView = null;
    target.continueButton = null;
    target.logoutButton = null;
    target.blurView = null;
    target.rootLayout = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which reference
    // the target.
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
    logoutButtonView.setOnClickListener(null);
    logoutButtonView = null;
  }
}
