/*
 * Binds QuizCorrectionFragment's pager and scroll progress view from the fragment's layout and
 * releases them on unbind.
 */
package com.cylelix.lom.sequences.quiz.correction;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.sequences.scroll.SequenceScrollProgressView;

public class QuizCorrectionFragment_ViewBinding implements Unbinder {
  private QuizCorrectionFragment target;

  /**
   * Only a two-argument form exists: a fragment is not a View, so its inflated root must be passed
   * as the source.
   */
  @UiThread
  public QuizCorrectionFragment_ViewBinding(QuizCorrectionFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.fragment_correction_viewPager, "field 'viewPager'", ViewPager.class);
    target.scrollProgressView = Utils.findRequiredViewAsType(source, R.id.scroll_progress_view, "field 'scrollProgressView'", SequenceScrollProgressView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuizCorrectionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields means a repeated unbind throws rather than running
    // again.
    this.target = null;

    target.viewPager = null;
    target.scrollProgressView = null;
  }
}
