/*
 * Binds NoDataView's image, title, subtitle and button fields by looking up their ids in a source
 * view, and clears all four on unbind.
 */
package com.cylelix.lom.views;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class NoDataView_ViewBinding implements Unbinder {
  private NoDataView target;

  public NoDataView_ViewBinding(NoDataView target) {
    this(target, target);
  }

  public NoDataView_ViewBinding(NoDataView target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view found is not of the requested class,
    // and the message names the field.
    target.noDataImageView = Utils.findRequiredViewAsType(source, R.id.no_data_image, "field 'noDataImageView'", ImageView.class);
    target.noDataTitleTextView = Utils.findRequiredViewAsType(source, R.id.no_data_title, "field 'noDataTitleTextView'", TextView.class);
    target.noDataSubtitleTextView = Utils.findRequiredViewAsType(source, R.id.no_data_subtitle, "field 'noDataSubtitleTextView'", TextView.class);
    target.noDataButton = Utils.findRequiredViewAsType(source, R.id.no_data_button, "field 'noDataButton'", Button.class);
  }

  @Override
  public void unbind() {
    NoDataView target = this.target;
    // A second unbind throws, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noDataImageView = null;
    target.noDataTitleTextView = null;
    target.noDataSubtitleTextView = null;
    target.noDataButton = null;
  }
}
