/*
 * Connects an EULADialogFragment to the views of its inflated layout. The constructor fills the
 * root layout, title, WebView, checkbox and button fields, sends checkbox changes to onCheckOnBox
 * and button clicks to onAcceptClick, and keeps both views so unbind can remove those listeners.
 * unbind clears all five fields and throws if it runs twice.
 */
package com.cylelix.lom.dialogs.cgu;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class EULADialogFragment_ViewBinding implements Unbinder {
  private EULADialogFragment target;

  /**
   * Holds the checkbox so unbind can remove its checked-change listener.
   */
  private View view2131296452;

  /**
   * Holds the accept button so unbind can remove its click listener.
   */
  private View view2131296415;

  @UiThread
  public EULADialogFragment_ViewBinding(final EULADialogFragment target, View source) {
    this.target = target;

    View view;
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", ViewGroup.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.webview = Utils.findRequiredViewAsType(source, com.cylelix.tom.polesantesaintjean.masterclass.R.id.webview, "field 'webview'", WebView.class);
    view = Utils.findRequiredView(source, R.id.checkbox, "field 'checkBox' and method 'onCheckOnBox'");
    target.checkBox = Utils.castView(view, R.id.checkbox, "field 'checkBox'", AppCompatCheckBox.class);
    view2131296452 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckOnBox();
      }
    });
    view = Utils.findRequiredView(source, R.id.button, "field 'button' and method 'onAcceptClick'");
    target.button = Utils.castView(view, R.id.button, "field 'button'", Button.class);
    view2131296415 = view;
    // Debouncing keeps a rapid double tap from running onAcceptClick twice and posting two
    // acceptance events.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAcceptClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EULADialogFragment target = this.target;
    // A cleared target means unbind was already called.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.titleTextView = null;
    target.webview = null;
    target.checkBox = null;
    target.button = null;

    ((CompoundButton) view2131296452).setOnCheckedChangeListener(null);
    view2131296452 = null;
    view2131296415.setOnClickListener(null);
    view2131296415 = null;
  }
}
