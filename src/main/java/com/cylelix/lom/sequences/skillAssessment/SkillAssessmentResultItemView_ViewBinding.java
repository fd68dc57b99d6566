/*
 * Binds the title, score, description and progress bar fields of a SkillAssessmentResultItemView
 * from views found by id, and clears them on unbind; the binding holds its target only until then.
 */
package com.cylelix.lom.sequences.skillAssessment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.views.AppCompatProgressBar;

public class SkillAssessmentResultItemView_ViewBinding implements Unbinder {
  private SkillAssessmentResultItemView target;

  @UiThread
  public SkillAssessmentResultItemView_ViewBinding(SkillAssessmentResultItemView target) {
    // The item view serves as its own source, so its layout must already be inflated into it.
    this(target, target);
  }

  @UiThread
  public SkillAssessmentResultItemView_ViewBinding(SkillAssessmentResultItemView target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.skill_assessment_item_title, "field 'titleTextView'", TextView.class);
    target.scoreTextView = Utils.findRequiredViewAsType(source, R.id.skill_assessment_item_score, "field 'scoreTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.skill_assessment_item_description, "field 'descriptionTextView'", TextView.class);
    // The progress bar must be the app's own AppCompatProgressBar class, not the platform one, or
    // the lookup fails.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.skill_assessment_item_progress, "field 'progressBar'", AppCompatProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SkillAssessmentResultItemView target = this.target;
    // A second unbind throws, as the first nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.scoreTextView = null;
    target.descriptionTextView = null;
    target.progressBar = null;
  }
}
