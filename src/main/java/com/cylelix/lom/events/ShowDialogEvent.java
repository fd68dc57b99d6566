/*
 * Wraps one androidx DialogFragment in a public field set by the constructor.
 */
package com.cylelix.lom.events;

import androidx.fragment.app.DialogFragment;

@SuppressWarnings("unused")
public class ShowDialogEvent {
    public DialogFragment dialogFragment;

    public ShowDialogEvent(DialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }
}
