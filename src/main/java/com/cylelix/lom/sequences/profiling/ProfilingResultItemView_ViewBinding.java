/*
 * Sets ProfilingResultItemView's title, description and progress bar fields from views found by id
 * under a source view, and unbind nulls them.
 */
package com.cylelix.lom.sequences.profiling;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.views.AppCompatProgressBar;

public class ProfilingResultItemView_ViewBinding implements Unbinder {
  private ProfilingResultItemView target;

  @UiThread
  public ProfilingResultItemView_ViewBinding(ProfilingResultItemView target) {
    // Used when the item view itself holds the bound children.
    this(target, target);
  }

  @UiThread
  public ProfilingResultItemView_ViewBinding(ProfilingResultItemView target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type stops binding with an exception that names the
    // field.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description_text_view, "field 'descriptionTextView'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", AppCompatProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfilingResultItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first makes any later unbind throw instead of clearing the fields twice.
    this.target = null;

    target.titleTextView = null;
    target.descriptionTextView = null;
    target.progressBar = null;
  }
}
