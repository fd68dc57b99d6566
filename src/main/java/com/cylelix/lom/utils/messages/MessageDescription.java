/*
 * Base type for queued messages: subclasses fill their fields in static factories and override
 * showMessage to display them.
 */
package com.cylelix.lom.utils.messages;

import android.content.Context;
import android.content.DialogInterface;

public class MessageDescription {

    /**
     * MessageQueue uses this key to replace duplicates.
     */
    protected String uid;

    protected MessageDescription() {
    }

    public void showMessage(Context context, DialogInterface.OnDismissListener dismissListener) {
        throw new IllegalStateException("Method showMessage should be overridden in subclasses");
    }

}
