/*
 * Looks up the title TextView and positive Button of TestLoadingDialogView in a source view, and
 * clears them in unbind.
 */
package com.cylelix.lom.dialogs.store;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class TestLoadingDialogView_ViewBinding implements Unbinder
{
  private TestLoadingDialogView target;

  public TestLoadingDialogView_ViewBinding( TestLoadingDialogView target )
  {
    this(target, target);
  }

  /**
   * Both lookups are required: a missing id or a wrong type throws, with the field name in the
   * message.
   */
  public TestLoadingDialogView_ViewBinding( TestLoadingDialogView target, View source )
  {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.positiveButton = Utils.findRequiredViewAsType(source, R.id.positive_button, "field 'positiveButton'", Button.class);
  }

  @Override
  public void unbind()
  {
    TestLoadingDialogView target = this.target;
    // Clearing target first makes any second unbind call throw IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.positiveButton = null;
  }
}
