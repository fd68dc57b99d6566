/*
 * Connects the popup fragment's fields to the views inside its inflated layout, and routes clicks
 * on the content layout and the close button to its dismiss method. The constructor does all
 * lookups at once; unbind reverses them and may be called only once.
 */
package com.cylelix.lom.dialogs.push;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jrejaud.viewpagerindicator2.CirclePageIndicator;
import com.cylelix.lom.R;

public class PushsDialogFragment_ViewBinding implements Unbinder {
  private PushsDialogFragment target;

  /**
   * The two clickable views are kept so that unbind can remove their listeners after the fragment
   * fields are cleared.
   */
  private View contentLayoutView;
  private View closeButtonView;

  public PushsDialogFragment_ViewBinding(final PushsDialogFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has another type, and names the
    // field in the message.
    target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.background_image_view, "field 'backgroundImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.content_layout, "field 'contentView' and method 'dismiss'");
    target.contentView = view;
    contentLayoutView = view;
    // The debouncing listener drops further clicks that arrive too soon after one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismiss();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_button, "field 'closeButton' and method 'dismiss'");
    // The view was fetched untyped so the listener could be attached, so it is cast separately
    // here.
    target.closeButton = Utils.castView(view, R.id.close_button, "field 'closeButton'", ImageButton.class);
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismiss();
      }
    });
    target.imageView = Utils.findRequiredViewAsType(source, R.id.notification_image_view, "field 'imageView'", ImageView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.pagerIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'pagerIndicator'", CirclePageIndicator.class);
  }

  @Override
  public void unbind() {
    PushsDialogFragment target = this.target;
    // A second call throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backgroundImageView = null;
    target.contentView = null;
    target.closeButton = null;
    target.imageView = null;
    target.viewPager = null;
    target.pagerIndicator = null;

    contentLayoutView.setOnClickListener(null);
    contentLayoutView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
