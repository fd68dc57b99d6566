/*
 * Binds the configuration view's fields to views found under a source view. It wires four buttons
 * (validate, cancel, period plus and period minus) to their handler methods through debouncing
 * click listeners. The single-argument constructor uses the view itself as the search root, which
 * fits a view that inflates its own layout. Each clicked view is also kept here so unbind can
 * detach its listener. unbind clears every bound field and listener once, and it throws if called
 * a second time.
 */
package com.cylelix.lom.dialogs.microLearning;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class MicroLearningConfigurationView_ViewBinding implements Unbinder {
  private MicroLearningConfigurationView target;

  /**
   * Each of the four button-view fields holds a clicked view found for a handler, kept only so
   * unbind can remove its listener.
   */
  private View positiveButtonView;

  private View negativeButtonView;

  private View periodPlusButtonView;

  private View periodMinusButtonView;

  public MicroLearningConfigurationView_ViewBinding(MicroLearningConfigurationView target) {
    // The view serves as both the target and the root that is searched.
    this(target, target);
  }

  public MicroLearningConfigurationView_ViewBinding(final MicroLearningConfigurationView target,
      View source) {
    this.target = target;

    View view;
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.resultTextView = Utils.findRequiredViewAsType(source, R.id.result, "field 'resultTextView'", TextView.class);
    // Looked up as a View, then cast to Button for the field; the uncast View is kept for unbind.
    view = Utils.findRequiredView(source, R.id.yes_button, "field 'positiveButton' and method 'onValidateClick'");
    target.positiveButton = Utils.castView(view, R.id.yes_button, "field 'positiveButton'", Button.class);
    positiveButtonView = view;
    // Debounced, so taps arriving together trigger onValidateClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onValidateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.no_button, "field 'negativeButton' and method 'onCancelClick'");
    target.negativeButton = Utils.castView(view, R.id.no_button, "field 'negativeButton'", Button.class);
    negativeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    target.weekendTextView = Utils.findRequiredViewAsType(source, R.id.weekend_label, "field 'weekendTextView'", TextView.class);
    target.weekendSwitch = Utils.findRequiredViewAsType(source, R.id.weekend_switch, "field 'weekendSwitch'", SwitchCompat.class);
    target.periodTextView = Utils.findRequiredViewAsType(source, R.id.period_label, "field 'periodTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.period_plus_button, "field 'periodPlusButton' and method 'onIncreasePeriodClick'");
    target.periodPlusButton = Utils.castView(view, R.id.period_plus_button, "field 'periodPlusButton'", Button.class);
    periodPlusButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIncreasePeriodClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.period_minus_button, "field 'periodMinusButton' and method 'onDecreasePeriodClick'");
    target.periodMinusButton = Utils.castView(view, R.id.period_minus_button, "field 'periodMinusButton'", Button.class);
    periodMinusButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDecreasePeriodClick();
      }
    });
    // The spacer is a plain View field, so it needs no cast.
    target.spacer = Utils.findRequiredView(source, R.id.spacer, "field 'spacer'");
  }

  @Override
  public void unbind() {
    MicroLearningConfigurationView target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.resultTextView = null;
    target.positiveButton = null;
    target.negativeButton = null;
    target.weekendTextView = null;
    target.weekendSwitch = null;
    target.periodTextView = null;
    target.periodPlusButton = null;
    target.periodMinusButton = null;
    target.spacer = null;

    // Listeners are removed through the kept views because the target's button fields were already
    // nulled above.
    positiveButtonView.setOnClickListener(null);
    positiveButtonView = null;
    negativeButtonView.setOnClickListener(null);
    negativeButtonView = null;
    periodPlusButtonView.setOnClickListener(null);
    periodPlusButtonView = null;
    periodMinusButtonView.setOnClickListener(null);
    periodMinusButtonView = null;
  }
}
