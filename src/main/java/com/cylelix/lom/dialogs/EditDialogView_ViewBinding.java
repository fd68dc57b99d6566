/*
 * Adds the edit field to the parent binding. The parent constructor binds the shared views first,
 * so a missing id in either set fails the bind.
 */
package com.cylelix.lom.dialogs;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class EditDialogView_ViewBinding extends AlertDialogView_ViewBinding {
  private EditDialogView target;

  public EditDialogView_ViewBinding(EditDialogView target) {
    this(target, target);
  }

  public EditDialogView_ViewBinding(EditDialogView target, View source) {
    super(target, source);

    this.target = target;

    target.editTextView = Utils.findRequiredViewAsType(source, R.id.edit, "field 'editTextView'", EditText.class);
  }

  /**
   * Clears the edit field before the parent fields; the check on this class's own target makes a
   * repeated unbind throw before the parent's unbind is reached.
   */
  @Override
  public void unbind() {
    EditDialogView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editTextView = null;

    super.unbind();
  }
}
