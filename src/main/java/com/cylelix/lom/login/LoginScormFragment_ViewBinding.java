/*
 * Connects the SCORM login layout to its fragment: the help button is looked up and stored in the
 * fragment, and clicks on the help and login buttons call help() and login() through debouncing
 * listeners. unbind undoes all of this, including the parent's bindings.
 */
package com.cylelix.lom.login;

import android.view.View;
import android.widget.ImageButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class LoginScormFragment_ViewBinding extends LoginFragment_ViewBinding {
  private LoginScormFragment target;

  private View view2131296661;

  private View view2131296725;

  public LoginScormFragment_ViewBinding(final LoginScormFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.help_button, "field 'helpButton' and method 'help'");
    target.helpButton = Utils.castView(view, R.id.help_button, "field 'helpButton'", ImageButton.class);
    view2131296661 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.help();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_button, "method 'login'");
    view2131296725 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
  }

  @Override
  public void unbind() {
    LoginScormFragment target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.helpButton = null;

    // Listeners are removed from the kept views so that they no longer hold the fragment.
    view2131296661.setOnClickListener(null);
    view2131296661 = null;
    view2131296725.setOnClickListener(null);
    view2131296725 = null;

    super.unbind();
  }
}
