/*
 * Connects the views declared by CardEndChallengeView to its layout and routes clicks on its two
 * extra buttons to the view's handlers, on top of what the CardEndGameView binding already
 * connects. The constructor resolves each required view by id and assigns it to the target's
 * field. It keeps the clickable views so that unbind can later detach their listeners. unbind
 * clears the target's fields and listeners and then lets the parent binding clear the inherited
 * ones.
 */
package com.cylelix.lom.cards.end;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class CardEndChallengeView_ViewBinding extends CardEndGameView_ViewBinding {
  private CardEndChallengeView target;

  private View multiCorrectionButtonView;

  private View multiBackButtonView;

  public CardEndChallengeView_ViewBinding(CardEndChallengeView target) {
    // With a single argument, the view itself is the root in which the ids are searched.
    this(target, target);
  }

  public CardEndChallengeView_ViewBinding(final CardEndChallengeView target, View source) {
    // The parent binding runs first, so the inherited fields are bound before these.
    super(target, source);

    this.target = target;

    target.multiButtonLayout = Utils.findRequiredViewAsType(source, R.id.multi_buttons_layout, "field 'multiButtonLayout'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.multi_correction_button, "field 'multiCorrectionButton' and method 'onCorrectionClick'");
    target.multiCorrectionButton = Utils.castView(view, R.id.multi_correction_button, "field 'multiCorrectionButton'", Button.class);
    multiCorrectionButtonView = view;
    // Clicks go through ButterKnife's debouncing listener, which drops a second click arriving in
    // quick succession before calling the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCorrectionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.multi_back_button, "field 'multiBackButton' and method 'onBackClick'");
    target.multiBackButton = Utils.castView(view, R.id.multi_back_button, "field 'multiBackButton'", Button.class);
    multiBackButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    CardEndChallengeView target = this.target;
    // The target is nulled right away, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiButtonLayout = null;
    target.multiCorrectionButton = null;
    target.multiBackButton = null;

    multiCorrectionButtonView.setOnClickListener(null);
    multiCorrectionButtonView = null;
    multiBackButtonView.setOnClickListener(null);
    multiBackButtonView = null;

    // The parent is unbound last, after this class's own fields and listeners are released.
    super.unbind();
  }
}
