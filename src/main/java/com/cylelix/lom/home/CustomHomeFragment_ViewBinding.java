/*
 * Binds and unbinds the fragment's homeWebView. The constructor looks up R.id.home_webview as a
 * TomWebView and fails if it is missing or of another type. unbind clears the field and throws if
 * it is called a second time.
 */
package com.cylelix.lom.home;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.players.browser.TomWebView;

public class CustomHomeFragment_ViewBinding implements Unbinder {
  private CustomHomeFragment target;

  @UiThread
  public CustomHomeFragment_ViewBinding(CustomHomeFragment target, View source) {
    this.target = target;

    target.homeWebView = Utils.findRequiredViewAsType(source, R.id.home_webview, "field 'homeWebView'", TomWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomHomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeWebView = null;
  }
}
