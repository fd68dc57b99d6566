/*
 * Finds BlockImageView's image, zoom and root views in a view hierarchy, assigns them to its
 * fields and routes image taps to its onClick; unbind undoes all of this. The one-argument
 * constructor searches the target's own hierarchy.
 */
package com.cylelix.lom.blocksList.blocks;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.views.RatioPlaceholderImageView;

public class BlockImageView_ViewBinding implements Unbinder {
  private BlockImageView target;

  private View ratioImageView;

  @UiThread
  public BlockImageView_ViewBinding(BlockImageView target) {
    this(target, target);
  }

  @UiThread
  public BlockImageView_ViewBinding(final BlockImageView target, View source) {
    this.target = target;

    View view;
    // A missing view or a view of the wrong type fails here with the given field description. The
    // image view is kept in ratioImageView so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.ratio_image, "field 'imageView' and method 'onClick'");
    target.imageView = Utils.castView(view, R.id.ratio_image, "field 'imageView'", RatioPlaceholderImageView.class);
    ratioImageView = view;
    // The debouncing listener drops repeat taps in quick succession. onClick is a virtual call, so
    // a subclass override receives these taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.zoomButton = Utils.findRequiredViewAsType(source, R.id.zoom, "field 'zoomButton'", ImageView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlockImageView target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.zoomButton = null;
    target.rootLayout = null;

    ratioImageView.setOnClickListener(null);
    ratioImageView = null;
  }
}
