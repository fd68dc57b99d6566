/*
 * Finds the banner's title label and colored strip by id in a source view and assigns them to the
 * banner's fields; with one argument the banner itself is searched. unbind clears both fields and
 * throws if called a second time.
 */
package com.cylelix.lom.blocksList.blocks;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class BlockBannerView_ViewBinding implements Unbinder {
  private BlockBannerView target;

  public BlockBannerView_ViewBinding(BlockBannerView target) {
    this(target, target);
  }

  public BlockBannerView_ViewBinding(BlockBannerView target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.banner_view, "field 'bannerView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BlockBannerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.bannerView = null;
  }
}
