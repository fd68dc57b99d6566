/*
 * Binds LoginFragment's view fields and click handlers to the views under a given root, after the
 * parent binding has done its own part. Required lookups fail through Utils when the view is
 * absent, while optional ones may leave the field null. Each clickable view is also kept in its
 * own field so unbind can detach its listener. unbind reverses the constructor: it nulls every
 * field it set, clears the four listeners, then calls the parent, and a second call throws.
 */
package com.cylelix.lom.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class LoginFragment_ViewBinding extends AbstractLoginFragment_ViewBinding {
  /**
   * Bound fragment; nulled by unbind, so it also marks whether bindings are still live.
   */
  private LoginFragment target;

  private View view2131296618;

  private View view2131296725;

  private View view2131296919;

  private View view2131297201;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.loginEditText = Utils.findRequiredViewAsType(source, R.id.login_edit_text, "field 'loginEditText'", EditText.class);
    target.passwordEditText = Utils.findOptionalViewAsType(source, R.id.password_edit_text, "field 'passwordEditText'", EditText.class);
    // The description strings name the field and method, so a missing required view produces a
    // readable error.
    view = Utils.findRequiredView(source, R.id.forgotten_password_text_view, "method 'forgottenPassword'");
    target.forgottenPasswordTextView = Utils.castView(view, R.id.forgotten_password_text_view, "field 'forgottenPasswordTextView'", TextView.class);
    view2131296618 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgottenPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_button, "field 'loginButton' and method 'login'");
    target.loginButton = Utils.castView(view, R.id.login_button, "field 'loginButton'", Button.class);
    view2131296725 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    view = Utils.findRequiredView(source, R.id.register_button, "field 'registerButton' and method 'register'");
    target.registerButton = Utils.castView(view, R.id.register_button, "field 'registerButton'", TextView.class);
    view2131296919 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
    target.credentialsLayout = Utils.findRequiredViewAsType(source, R.id.credentials_layout, "field 'credentialsLayout'", LinearLayout.class);
    // These views are looked up with a plain findViewById and no type check; absent ones leave the
    // field null.
    target.loginSeparator = source.findViewById(R.id.login_separator);
    target.passwordSeparator = source.findViewById(R.id.password_separator);
    target.separatorLeft = source.findViewById(R.id.separator_left);
    target.separatorRight = source.findViewById(R.id.separator_right);
    target.orTextView = Utils.findOptionalViewAsType(source, R.id.or, "field 'orTextView'", TextView.class);
    target.orLayout = Utils.findOptionalViewAsType(source, R.id.or_layout, "field 'orLayout'", ViewGroup.class);
    // wechat_button is looked up as required, so a layout without it fails binding.
    view = Utils.findRequiredView(source, R.id.wechat_button, "method 'loginWeChat'");
    target.weChatButton = Utils.castView(view, R.id.wechat_button, "field 'weChatButton'", Button.class);
    view2131297201 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginWeChat();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // Guards against a double unbind: target is null once bindings have been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginEditText = null;
    target.passwordEditText = null;
    target.forgottenPasswordTextView = null;
    target.loginButton = null;
    target.registerButton = null;
    target.credentialsLayout = null;
    target.loginSeparator = null;
    target.passwordSeparator = null;
    target.separatorLeft = null;
    target.separatorRight = null;
    target.orTextView = null;
    target.orLayout = null;
    target.weChatButton = null;

    // Listeners are removed before the view references are dropped, so the views no longer reach
    // the fragment through the anonymous listeners.
    view2131296618.setOnClickListener(null);
    view2131296618 = null;
    view2131296725.setOnClickListener(null);
    view2131296725 = null;
    view2131296919.setOnClickListener(null);
    view2131296919 = null;
    view2131297201.setOnClickListener(null);
    view2131297201 = null;

    // The parent is unbound last, the reverse of the constructor's order.
    super.unbind();
  }
}
