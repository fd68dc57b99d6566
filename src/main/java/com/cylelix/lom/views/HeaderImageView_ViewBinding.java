/*
 * Binds HeaderImageView's four view fields by looking up their ids in a source view, and clears
 * them again on unbind. The one-argument constructor uses the target view itself as the source.
 */
package com.cylelix.lom.views;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.lom.R;

public class HeaderImageView_ViewBinding implements Unbinder {
  private HeaderImageView target;

  public HeaderImageView_ViewBinding(HeaderImageView target) {
    this(target, target);
  }

  public HeaderImageView_ViewBinding(HeaderImageView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, and the message
    // names the field.
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", SimpleDraweeView.class);
    target.blurImage = Utils.findRequiredViewAsType(source, R.id.blur, "field 'blurImage'", SimpleDraweeView.class);
    target.leftSpacer = Utils.findRequiredView(source, R.id.spacer_left, "field 'leftSpacer'");
    target.rightSpacer = Utils.findRequiredView(source, R.id.spacer_right, "field 'rightSpacer'");
  }

  @Override
  public void unbind() {
    HeaderImageView target = this.target;
    // The first unbind sets target to null, so any later call throws instead of clearing the
    // fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.blurImage = null;
    target.leftSpacer = null;
    target.rightSpacer = null;
  }
}
