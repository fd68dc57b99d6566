/*
 * Binds CardSliderView's views after the superclass has bound the shared card views. It looks up
 * the answer text, the seekbar and the OK button as required views, casts each to its expected
 * type, and wires a debounced click to onValidateClick. unbind undoes this for one binding only.
 */
package com.cylelix.lom.cards.question;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.cards.simple.CardSimpleView_ViewBinding;
import com.cylelix.lom.views.SegmentedSeekbar;

public class CardSliderView_ViewBinding extends CardSimpleView_ViewBinding {
  private CardSliderView target;

  private View validationButtonClick;

  public CardSliderView_ViewBinding(CardSliderView target) {
    // CardSliderView is itself a View, so it serves as both the target and the root that views are
    // searched under.
    this(target, target);
  }

  public CardSliderView_ViewBinding(final CardSliderView target, View source) {
    super(target, source);

    this.target = target;

    target.answerTextView = Utils.findRequiredViewAsType(source, R.id.answer, "field 'answerTextView'", TextView.class);
    target.segmentedSeekbar = Utils.findRequiredViewAsType(source, R.id.segmented_seekbar, "field 'segmentedSeekbar'", SegmentedSeekbar.class);
    View view;
    // The button is looked up once and serves as both the field and the click source. It is also
    // kept in validationButtonClick so unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.button, "field 'validationButton' and method 'onValidateClick'");
    target.validationButton = Utils.castView(view, R.id.button, "field 'validationButton'", Button.class);
    validationButtonClick = view;
    // ButterKnife's debouncing listener ignores a further click that arrives while a previous one
    // is still being handled, so rapid taps do not validate twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onValidateClick();
      }
    });
  }

  @Override
  public void unbind() {
    CardSliderView target = this.target;
    // A second unbind throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.answerTextView = null;
    target.segmentedSeekbar = null;
    target.validationButton = null;

    // Removing the listener keeps a later tap from calling onValidateClick on a view whose fields
    // are now null.
    validationButtonClick.setOnClickListener(null);
    validationButtonClick = null;

    // The superclass clears its own bindings last, after this class's fields are released.
    super.unbind();
  }
}
