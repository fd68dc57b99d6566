/*
 * Finds the header's four text views by id under a source view and assigns them to the target's
 * fields. unbind nulls them and works only once; a later call throws IllegalStateException.
 */
package com.cylelix.lom.sequences.skillAssessment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class SkillAssessmentResultHeaderView_ViewBinding implements Unbinder {
  private SkillAssessmentResultHeaderView target;

  public SkillAssessmentResultHeaderView_ViewBinding(SkillAssessmentResultHeaderView target) {
    // The view itself is the root searched for the child ids.
    this(target, target);
  }

  public SkillAssessmentResultHeaderView_ViewBinding(SkillAssessmentResultHeaderView target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.skill_assessment_header_caption, "field 'titleTextView'", TextView.class);
    target.resultTextView = Utils.findRequiredViewAsType(source, R.id.skill_assessment_header_title, "field 'resultTextView'", TextView.class);
    target.scoreTextView = Utils.findRequiredViewAsType(source, R.id.skill_assessment_header_score, "field 'scoreTextView'", TextView.class);
    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.skill_assessment_header_message, "field 'messageTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    SkillAssessmentResultHeaderView target = this.target;
    // Nulling target first marks this binding as used, so a second unbind fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.resultTextView = null;
    target.scoreTextView = null;
    target.messageTextView = null;
  }
}
