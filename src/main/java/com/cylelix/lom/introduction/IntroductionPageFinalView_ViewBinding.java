/*
 * Binds the final page's continue button on top of the base bindings and sends its clicks to
 * onContinueClick.
 */
package com.cylelix.lom.introduction;

import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class IntroductionPageFinalView_ViewBinding extends IntroductionPageView_ViewBinding {
  private IntroductionPageFinalView target;

  /**
   * Kept so that unbind can detach the click listener from the same view.
   */
  private View continueButtonView;

  public IntroductionPageFinalView_ViewBinding(IntroductionPageFinalView target) {
    this(target, target);
  }

  public IntroductionPageFinalView_ViewBinding(final IntroductionPageFinalView target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.continue_button, "field 'continueButton' and method 'onContinueClick'");
    target.continueButton = Utils.castView(view, R.id.continue_button, "field 'continueButton'", Button.class);
    continueButtonView = view;
    // The debouncing listener ignores further clicks until a re-enable posted to the main thread
    // has run, so a fast double tap calls onContinueClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClick();
      }
    });
  }

  @Override
  public void unbind() {
    IntroductionPageFinalView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.continueButton = null;

    // Removing the listener drops its reference to the target.
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;

    super.unbind();
  }
}
