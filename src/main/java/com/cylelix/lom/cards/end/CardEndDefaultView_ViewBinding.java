/*
 * Connects the four display views and the back button of CardEndDefaultView to its layout and
 * routes back-button clicks to onBackClick, after the CardEndView binding has done its part.
 * unbind reverses this: it clears each field and the click listener, then defers to the parent
 * binding. Calling unbind a second time throws, because the target reference is dropped on the
 * first call.
 */
package com.cylelix.lom.cards.end;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class CardEndDefaultView_ViewBinding extends CardEndView_ViewBinding {
  private CardEndDefaultView target;

  private View backButtonView;

  public CardEndDefaultView_ViewBinding(CardEndDefaultView target) {
    this(target, target);
  }

  public CardEndDefaultView_ViewBinding(final CardEndDefaultView target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws with the quoted field name if the id is missing or the view has the wrong
    // type.
    target.checkCardImageView = Utils.findRequiredViewAsType(source, R.id.card_check_image_view, "field 'checkCardImageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description_text_view, "field 'descriptionTextView'", TextView.class);
    target.blockMessageLayout = Utils.findRequiredViewAsType(source, R.id.block_message_layout, "field 'blockMessageLayout'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'onBackClick'");
    target.backButton = Utils.castView(view, R.id.back_button, "field 'backButton'", Button.class);
    // Kept so that unbind can remove the click listener from this exact view.
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    CardEndDefaultView target = this.target;
    // Guard against repeated unbinding; the target is cleared before its fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkCardImageView = null;
    target.titleTextView = null;
    target.descriptionTextView = null;
    target.blockMessageLayout = null;
    target.backButton = null;

    backButtonView.setOnClickListener(null);
    backButtonView = null;

    super.unbind();
  }
}
