/*
 * Connects the login fragment's fields to views found in a given root view and releases them on
 * unbind. Required views (background, overlay, login and loading panels, progress animation and
 * loading message) make binding throw with the field name when missing or of another type. Logo,
 * title and language spinner are looked up optionally and stay null when absent.
 */
package com.cylelix.lom.login;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.lom.R;
import com.cylelix.lom.profile.settings.LoginApplicationLanguageView;

public class AbstractLoginFragment_ViewBinding implements Unbinder {
  private AbstractLoginFragment target;

  @UiThread
  public AbstractLoginFragment_ViewBinding(AbstractLoginFragment target, View source) {
    this.target = target;

    target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.background_image_view, "field 'backgroundImageView'", SimpleDraweeView.class);
    // These optional lookups match the fragment's @Nullable fields, which it null-checks before
    // use.
    target.logoImageView = Utils.findOptionalViewAsType(source, R.id.logo_image_view, "field 'logoImageView'", SimpleDraweeView.class);
    target.titleTextView = Utils.findOptionalViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.overlay = Utils.findRequiredView(source, R.id.overlay, "field 'overlay'");
    target.loginLayout = Utils.findRequiredViewAsType(source, R.id.login_layout, "field 'loginLayout'", LinearLayout.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LinearLayout.class);
    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.loading_progress, "field 'loadingProgress'", LottieAnimationView.class);
    target.loadingMessage = Utils.findRequiredViewAsType(source, R.id.loading_message, "field 'loadingMessage'", TextView.class);
    target.languageSpinner = Utils.findOptionalViewAsType(source, R.id.language_spinner, "field 'languageSpinner'", LoginApplicationLanguageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AbstractLoginFragment target = this.target;
    // A second unbind throws, because the first call already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field is nulled, including the required ones, so fragment code that can run after
    // unbind must tolerate null views.
    target.backgroundImageView = null;
    target.logoImageView = null;
    target.titleTextView = null;
    target.overlay = null;
    target.loginLayout = null;
    target.loadingLayout = null;
    target.loadingProgress = null;
    target.loadingMessage = null;
    target.languageSpinner = null;
  }
}
