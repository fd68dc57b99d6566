/*
 * Binds four required layout views of AbstractMainActivity into its fields and clears them again.
 * The one-argument constructor searches the window's decor view, while the two-argument one
 * searches any given root and casts each match to the field's declared type. unbind nulls those
 * fields and the stored target, so a second call throws IllegalStateException.
 */
package com.cylelix.lom;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AbstractMainActivity_ViewBinding implements Unbinder {
  private AbstractMainActivity target;

  @UiThread
  public AbstractMainActivity_ViewBinding(AbstractMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AbstractMainActivity_ViewBinding(AbstractMainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with the quoted field name when the id is missing from the
    // source view or the view has another type.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.rightPanel = Utils.findRequiredViewAsType(source, R.id.right_panel, "field 'rightPanel'", FrameLayout.class);
    target.accountReminderLayout = Utils.findRequiredViewAsType(source, R.id.account_reminder_layout, "field 'accountReminderLayout'", FrameLayout.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AbstractMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerLayout = null;
    target.rightPanel = null;
    target.accountReminderLayout = null;
    target.mainLayout = null;
  }
}
