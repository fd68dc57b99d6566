/*
 * Connects MessagePopupFragment's bound fields to views found under a source view. Clicks on the
 * content layout go to the fragment's dismiss method through a debouncing listener. unbind
 * reverses this once: it clears the fragment's view fields and the click listener, and it throws
 * if called again.
 */
package com.cylelix.lom.dialogs.messages;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class MessagePopupFragment_ViewBinding implements Unbinder {
  private MessagePopupFragment target;

  /**
   * Kept so unbind can remove the click listener after the fragment's own field has been cleared.
   */
  private View contentLayoutView;

  public MessagePopupFragment_ViewBinding(final MessagePopupFragment target, View source) {
    this.target = target;

    View view;
    target.background = Utils.findRequiredViewAsType(source, R.id.background_image_view, "field 'background'", ImageView.class);
    // The content layout is both a plain View field and a click target, so it needs no cast and is
    // stored in two places.
    view = Utils.findRequiredView(source, R.id.content_layout, "field 'contentView' and method 'dismiss'");
    target.contentView = view;
    contentLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismiss();
      }
    });
    target.helpImageView = Utils.findRequiredViewAsType(source, R.id.help_image_view, "field 'helpImageView'", ImageView.class);
    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.message_text_view, "field 'messageTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    MessagePopupFragment target = this.target;
    // A second unbind fails loudly rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.background = null;
    target.contentView = null;
    target.helpImageView = null;
    target.messageTextView = null;

    contentLayoutView.setOnClickListener(null);
    contentLayoutView = null;
  }
}
