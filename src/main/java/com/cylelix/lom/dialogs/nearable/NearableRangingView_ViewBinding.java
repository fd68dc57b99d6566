/*
 * Connects the ranging view to its layout. It looks up each bound view by id, assigns it to the
 * target's fields and routes button clicks to onCancelButtonClick. unbind clears those fields and
 * the click listener, and it throws IllegalStateException if called a second time.
 */
package com.cylelix.lom.dialogs.nearable;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class NearableRangingView_ViewBinding implements Unbinder {
  private NearableRangingView target;

  /**
   * Holds the button view so that unbind can detach its click listener after the target's fields
   * are cleared.
   */
  private View view2131296415;

  public NearableRangingView_ViewBinding(NearableRangingView target) {
    // The view is both the binding target and the root to search, since it inflates its layout
    // into itself.
    this(target, target);
  }

  public NearableRangingView_ViewBinding(final NearableRangingView target, View source) {
    this.target = target;

    View view;
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionTextView'", TextView.class);
    target.circle1 = Utils.findRequiredView(source, R.id.circle1, "field 'circle1'");
    target.circle2 = Utils.findRequiredView(source, R.id.circle2, "field 'circle2'");
    target.circle3 = Utils.findRequiredView(source, R.id.circle3, "field 'circle3'");
    view = Utils.findRequiredView(source, R.id.button, "field 'button' and method 'onCancelButtonClick'");
    target.button = Utils.castView(view, R.id.button, "field 'button'", Button.class);
    view2131296415 = view;
    // Clicks go through a debouncing listener, which ignores rapid repeat clicks before calling
    // onCancelButtonClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelButtonClick();
      }
    });
    target.circlesLayout = Utils.findRequiredViewAsType(source, R.id.circles_layout, "field 'circlesLayout'", FrameLayout.class);
    target.okImage = Utils.findRequiredViewAsType(source, R.id.ok_image, "field 'okImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    NearableRangingView target = this.target;
    // A null target means unbind already ran, so a second call fails instead of clearing bindings
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.descriptionTextView = null;
    target.circle1 = null;
    target.circle2 = null;
    target.circle3 = null;
    target.button = null;
    target.circlesLayout = null;
    target.okImage = null;

    view2131296415.setOnClickListener(null);
    view2131296415 = null;
  }
}
