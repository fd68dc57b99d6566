/*
 * Finds BlockTextImageView's image, zoom, root, main and title views in a hierarchy, assigns them
 * to its fields and routes image taps to its onClick. unbind clears the fields and removes the tap
 * listener. The one-argument constructor searches the target's own hierarchy.
 */
package com.cylelix.lom.blocksList.blocks;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.views.RatioPlaceholderImageView;

public class BlockTextImageView_ViewBinding implements Unbinder {
  private BlockTextImageView target;

  private View ratioImageView;

  @UiThread
  public BlockTextImageView_ViewBinding(BlockTextImageView target) {
    this(target, target);
  }

  @UiThread
  public BlockTextImageView_ViewBinding(final BlockTextImageView target, View source) {
    this.target = target;

    View view;
    // The image view is looked up once and reused: it is cast into the field, kept in
    // ratioImageView for unbind, and given the tap listener. A missing view or wrong type fails
    // with the given description.
    view = Utils.findRequiredView(source, R.id.ratio_image, "field 'imageView' and method 'onClick'");
    target.imageView = Utils.castView(view, R.id.ratio_image, "field 'imageView'", RatioPlaceholderImageView.class);
    ratioImageView = view;
    // Repeat taps in quick succession are dropped by the debouncing listener before they reach
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.zoomButton = Utils.findRequiredViewAsType(source, R.id.zoom, "field 'zoomButton'", ImageView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", ViewGroup.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", LinearLayout.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlockTextImageView target = this.target;
    // Throws when bindings are already cleared, so unbind can succeed only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.zoomButton = null;
    target.rootLayout = null;
    target.mainLayout = null;
    target.titleTextView = null;

    // The listener must be removed from the kept view, because the target's field was nulled
    // above.
    ratioImageView.setOnClickListener(null);
    ratioImageView = null;
  }
}
