/*
 * Looks up the result screen's pager, tab bar and question label under the fragment's root view
 * and stores them in SequenceTagCloudResultFragment's fields, then nulls them again on unbind.
 * There is only the two-argument constructor, so the caller supplies the root to search, and
 * unbind may run once per binding.
 */
package com.cylelix.lom.sequences.tagCloud.result;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.views.NonSwipeableViewPager;
import com.google.android.material.tabs.TabLayout;

public class SequenceTagCloudResultFragment_ViewBinding implements Unbinder {
  private SequenceTagCloudResultFragment target;

  @UiThread
  public SequenceTagCloudResultFragment_ViewBinding(SequenceTagCloudResultFragment target, View source) {
    this.target = target;

    // The id must hold the app's NonSwipeableViewPager itself, not just any ViewPager, or the
    // typed lookup throws.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", NonSwipeableViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'tabLayout'", TabLayout.class);
    target.questionTextView = Utils.findRequiredViewAsType(source, R.id.question, "field 'questionTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SequenceTagCloudResultFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
    target.questionTextView = null;
  }
}
