/*
 * Fills the seven shared result-screen fields of an AbstractQuizResultFragment from a source view
 * by resource id, and clears them again on unbind. Subclass bindings call this constructor first
 * and this unbind last. No click listeners are set here; any button handlers come from subclass
 * bindings.
 */
package com.cylelix.lom.sequences.quiz.result;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class AbstractQuizResultFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a subclass binding keeps its own separate reference.
   */
  private AbstractQuizResultFragment target;

  public AbstractQuizResultFragment_ViewBinding(AbstractQuizResultFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the stated class, so a layout
    // missing any of these ids cannot be bound.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.captionTextView = Utils.findRequiredViewAsType(source, R.id.caption_text_view, "field 'captionTextView'", TextView.class);
    target.correctionButton = Utils.findRequiredViewAsType(source, R.id.correction_button, "field 'correctionButton'", Button.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'backButton'", Button.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Local copy lets the fields be cleared after the stored reference is nulled.
    AbstractQuizResultFragment target = this.target;
    // Guards against a second unbind, which would find target already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the fields set by the constructor are cleared; subclass fields are cleared by the
    // subclass binding before it calls this.
    target.titleTextView = null;
    target.captionTextView = null;
    target.correctionButton = null;
    target.backButton = null;
    target.headerLayout = null;
    target.contentLayout = null;
    target.rootLayout = null;
  }
}
