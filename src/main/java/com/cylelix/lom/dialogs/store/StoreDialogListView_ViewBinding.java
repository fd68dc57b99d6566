/*
 * Fills the four annotated view fields of StoreDialogListView from a source view, and nulls them
 * on unbind.
 */
package com.cylelix.lom.dialogs.store;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class StoreDialogListView_ViewBinding implements Unbinder
{
  private StoreDialogListView target;

  public StoreDialogListView_ViewBinding( StoreDialogListView target )
  {
    this(target, target);
  }

  /**
   * The lookups are required and typed: a missing id or a wrong widget class throws, with the
   * field name in the message. The single-argument constructor binds against the target view
   * itself.
   */
  public StoreDialogListView_ViewBinding( StoreDialogListView target, View source )
  {
    this.target = target;

    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionTextView'", TextView.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentLayout'", LinearLayout.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.mainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContent'", ViewGroup.class);
  }

  @Override
  public void unbind()
  {
    StoreDialogListView target = this.target;
    // A second unbind throws IllegalStateException because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descriptionTextView = null;
    target.contentLayout = null;
    target.loading = null;
    target.mainContent = null;
  }
}
