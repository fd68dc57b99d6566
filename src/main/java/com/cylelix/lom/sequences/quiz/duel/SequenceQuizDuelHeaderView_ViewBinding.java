/*
 * Assigns the header view's title and separator fields from child views found by id, and sets both
 * fields back to null on unbind. With the one-argument constructor the views are searched for
 * inside the target itself.
 */
package com.cylelix.lom.sequences.quiz.duel;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class SequenceQuizDuelHeaderView_ViewBinding implements Unbinder {
  private SequenceQuizDuelHeaderView target;

  public SequenceQuizDuelHeaderView_ViewBinding(SequenceQuizDuelHeaderView target) {
    this(target, target);
  }

  public SequenceQuizDuelHeaderView_ViewBinding(SequenceQuizDuelHeaderView target, View source) {
    this.target = target;

    // A required lookup throws if the id is absent, naming the field in the message, so a layout
    // without these ids fails at construction.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.separatorView = Utils.findRequiredView(source, R.id.separator, "field 'separatorView'");
  }

  @Override
  public void unbind() {
    SequenceQuizDuelHeaderView target = this.target;
    // Unbinding works once; a second call throws because the target reference is already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.separatorView = null;
  }
}
