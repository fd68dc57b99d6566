/*
 * Connects SequenceQuizDuelButtonsHeaderView's fields and click handlers to views found inside a
 * source view. The constructor looks up each required view by id, assigns the matching field, and
 * attaches a DebouncingOnClickListener that calls the handler. unbind reverses this by clearing
 * fields and listeners, and it can succeed only once.
 */
package com.cylelix.lom.sequences.quiz.duel;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class SequenceQuizDuelButtonsHeaderView_ViewBinding implements Unbinder {
  private SequenceQuizDuelButtonsHeaderView target;

  /**
   * Button references kept so unbind can detach their click listeners.
   */
  private View view2131296912;

  private View view2131296793;

  public SequenceQuizDuelButtonsHeaderView_ViewBinding(SequenceQuizDuelButtonsHeaderView target) {
    // Uses the target view itself as the root for id lookups.
    this(target, target);
  }

  public SequenceQuizDuelButtonsHeaderView_ViewBinding(final SequenceQuizDuelButtonsHeaderView target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming the field and method when the id is absent;
    // castView checks the view's type.
    view = Utils.findRequiredView(source, R.id.random_button, "field 'randomButton' and method 'onRandomDuelClick'");
    target.randomButton = Utils.castView(view, R.id.random_button, "field 'randomButton'", Button.class);
    view2131296912 = view;
    // The debouncing listener drops repeat clicks that arrive before the first one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRandomDuelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.opponent_list_button, "field 'opponentListButton' and method 'onOpponentsListClick'");
    target.opponentListButton = Utils.castView(view, R.id.opponent_list_button, "field 'opponentListButton'", Button.class);
    view2131296793 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpponentsListClick();
      }
    });
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    SequenceQuizDuelButtonsHeaderView target = this.target;
    // Calling unbind a second time throws, because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.randomButton = null;
    target.opponentListButton = null;
    target.titleTextView = null;

    // Detaches the listeners so the button views no longer call back into the released target.
    view2131296912.setOnClickListener(null);
    view2131296912 = null;
    view2131296793.setOnClickListener(null);
    view2131296793 = null;
  }
}
